package com.melnodex.driver.common;

import android.os.SystemClock;

/**
 * Guards list and menu taps against a second tap that follows the first within half a second.
 * Each check answers true when the tap must be ignored, and otherwise records it.
 */
public final class SessionChecker {

    private static final long MIN_INTERVAL_MS = 500;
    private static long lastTap = -MIN_INTERVAL_MS;

    private SessionChecker() {
    }

    public static synchronized boolean shouldBlock() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastTap < MIN_INTERVAL_MS) {
            return true;
        }
        lastTap = now;
        return false;
    }

}
