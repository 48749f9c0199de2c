/*
 * Static logcat wrapper whose tags name the calling code: each level method checks its flag, finds
 * the caller's frame, builds a tag and writes through android.util.Log unless a listener is set.
 * setEnabled switches all six level flags at once.
 */
package com.melnodex.driver.common;

import android.text.TextUtils;
import android.util.Log;

public final class DebugLog {
  public static String   tag            = "";
  public static boolean debugEnabled   = Boolean.valueOf(true);
  public static boolean errorEnabled   = Boolean.valueOf(true);
  public static boolean infoEnabled    = Boolean.valueOf(true);
  public static boolean verboseEnabled = Boolean.valueOf(true);
  public static boolean warnEnabled    = Boolean.valueOf(true);
  public static boolean traceEnabled   = Boolean.valueOf(true);
  /**
   * Mirrors the last setEnabled argument; the log methods read the per-level flags, not this
   * field.
   */
  public static Boolean enabled        = Boolean.valueOf(true);
  public static LogCallback listener;

  private static StackTraceElement getCallerStackTraceElement() {
    // Four frames deep on Android; a thread's run() on a desktop VM has fewer, so the last one
    // stands in.
    StackTraceElement[] trace = Thread.currentThread().getStackTrace();
    return trace[Math.min(4, trace.length - 1)];
  }

  private static String buildTag(StackTraceElement targetStackTraceElement) {
    String clsName = targetStackTraceElement.getClassName();
    StringBuilder buf = new StringBuilder();
    buf.append(String.format("%s.%s(L:%d)", clsName.substring(clsName.lastIndexOf(".") + 1),
        targetStackTraceElement.getMethodName(), targetStackTraceElement.getLineNumber()));
    return TextUtils.isEmpty(tag) ? buf.toString() : tag + ":" + buf.toString();
  }

  public static void debug(String mesg) {

    if (debugEnabled) {
        // This local tag shadows the static field of the same name inside the method, so below it
        // means the built tag.
        String tag = buildTag(getCallerStackTraceElement());
        // with a listener set, nothing is written to logcat
        if (listener == null) {
            Log.d(tag, mesg);
        }
    }
  }

  public static void error(String mesg) {
    if (errorEnabled) {
        String tag = buildTag(getCallerStackTraceElement());
        if (listener == null) {
            Log.e(tag, mesg);
        }
    }
  }

  public static void errorWithThrowable(String mesg, Throwable t) {
    if (errorEnabled) {
      String tag = buildTag(getCallerStackTraceElement());
        if (listener == null) {
            Log.e(tag, mesg, t);
        }
    }
  }

  public static void info(String mesg) {
    if (infoEnabled) {
        String tag = buildTag(getCallerStackTraceElement());
        if (listener == null) {
            Log.i(tag, mesg);
        }
    }
  }

  /**
   * Overwrites any per-level flag set earlier, so setEnabled(true) turns debug back on after
   * debugEnabled was set false.
   */
  public static void setEnabled(boolean enabled) {
    DebugLog.enabled = Boolean.valueOf(enabled);
    debugEnabled = DebugLog.enabled.booleanValue();
    errorEnabled = DebugLog.enabled.booleanValue();
    infoEnabled = DebugLog.enabled.booleanValue();
    verboseEnabled = DebugLog.enabled.booleanValue();
    warnEnabled = DebugLog.enabled.booleanValue();
    traceEnabled = DebugLog.enabled.booleanValue();
  }
}
