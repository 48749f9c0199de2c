// Stand-in for iFlytek's com.iflytek.cloud.speech.SpeechListener (SDK not available): callbacks of a
// request to the speech service, such as the login.
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {
    void onEvent(int eventType, Bundle params);

    void onData(byte[] data);

    void onCompleted(SpeechError error);
}
