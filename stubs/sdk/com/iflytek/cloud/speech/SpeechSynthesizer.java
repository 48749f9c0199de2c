// Stand-in for iFlytek's speech synthesizer com.iflytek.cloud.speech.SpeechSynthesizer (SDK and
// speech service not available): makes no sound; it keeps each text it is asked to speak in
// `spoken` and reports the start at once and the end after the time that reading it takes at the
// "speed" parameter (0-100, 50 = 4 characters a second), on the main thread.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechSynthesizer {
    private static SpeechSynthesizer synthesizer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<String, String>();
    public final List<String> spoken = new ArrayList<String>();

    public static synchronized SpeechSynthesizer createSynthesizer(Context context) {
        if (synthesizer == null) {
            synthesizer = new SpeechSynthesizer();
        }
        return synthesizer;
    }

    public static SpeechSynthesizer getSynthesizer() {
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    /** Cuts off what is being spoken, as a new utterance does. */
    public void startSpeaking(String text, final SynthesizerListener listener) {
        stopSpeaking();
        spoken.add(text);
        String speed = parameters.get("speed");
        long millisPerChar = 12500 / Math.max(1, speed == null ? 50 : Integer.parseInt(speed.trim()));
        handler.post(listener::onSpeakBegin);
        handler.postDelayed(() -> listener.onCompleted(null), text.length() * millisPerChar);
    }

    public void stopSpeaking() {
        handler.removeCallbacksAndMessages(null);
    }
}
