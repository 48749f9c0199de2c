// Stand-in for iFlytek's com.iflytek.cloud.speech.SpeechUser (sign-in to the speech service, not
// available): every login succeeds, reported on the main thread.
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUser {
    private static final SpeechUser user = new SpeechUser();

    public static SpeechUser getUser() {
        return user;
    }

    public boolean login(Context context, String userName, String password, String params, final SpeechListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onCompleted(null));
        return true;
    }
}
