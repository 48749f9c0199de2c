package com.melnodex.driver.state;

import android.content.Context;

import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SynthesizerListener;
import com.melnodex.driver.common.TtsPlayer;
import com.melnodex.driver.data.CommandData;

import de.greenrobot.event.EventBus;

/**
 * Speaks the order and status prompts through TtsPlayer, the one speech engine of the app, and
 * posts CommandData(30001) when one of its texts has been spoken.
 */
public final class TtsManager implements SynthesizerListener {

    private static TtsManager instance;
    private TtsPlayer player;

    private TtsManager() {
    }

    public static synchronized TtsManager getInstance() {
        if (instance == null) {
            instance = new TtsManager();
        }
        return instance;
    }

    public void initEngine(Context context) {
        player = TtsPlayer.getInstance(context.getApplicationContext());
        player.init();
    }

    /** Dropped until initEngine has run, and while TtsPlayer is still speaking. */
    public void speak(String text) {
        if (player != null) {
            player.speak(text, this);
        }
    }

    public void stop() {
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void onSpeakBegin() {
        player.onSpeakBegin();
    }

    @Override
    public void onCompleted(SpeechError error) {
        player.onCompleted(error);
        EventBus.getDefault().post(new CommandData(30001));
    }

    @Override
    public void onBufferProgress(int progress, int beginPos, int endPos, String info) {
    }

    @Override
    public void onSpeakPaused() {
    }

    @Override
    public void onSpeakResumed() {
    }

    @Override
    public void onSpeakProgress(int progress, int beginPos, int endPos) {
    }
}
