package com.melnodex.util;

import com.melnodex.driver.common.DebugLog;

/**
 * Debug log of the web page bridge.
 */
public final class LogUtil {

    private LogUtil() {
    }

    public static void log(String message) {
        DebugLog.debug(message);
    }
}
