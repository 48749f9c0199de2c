// Stand-in for iFlytek's com.iflytek.cloud.speech.SynthesizerListener (SDK not available): callbacks
// of one utterance.
package com.iflytek.cloud.speech;

public interface SynthesizerListener {
    void onSpeakBegin();

    void onBufferProgress(int progress, int beginPos, int endPos, String info);

    void onSpeakPaused();

    void onSpeakResumed();

    void onSpeakProgress(int progress, int beginPos, int endPos);

    void onCompleted(SpeechError error);
}
