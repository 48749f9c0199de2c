// Stand-in for a part of SinoVoice's hcicloud SDK that can't be had here: its log, written to
// logcat.
package com.velvalia.hcicloudsdk.common.utils;

import android.util.Log;

public final class CloudLog {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
