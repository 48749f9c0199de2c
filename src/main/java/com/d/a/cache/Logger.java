/*
 * Logcat wrapper whose tags name the calling code: each level method checks its static flag, asks
 * SystemUtils for the caller's stack frame, formats a tag from it and writes through
 * android.util.Log while no delegate is set.
 */
package com.d.a.cache;

import android.text.TextUtils;
import android.util.Log;

public final class Logger {

  public static String      tagPrefix      = "";
  public static boolean     debugEnabled   = true;
  public static boolean     errorEnabled   = true;
  public static boolean     infoEnabled    = true;
  public static boolean     verboseEnabled = true;
  public static boolean     warnEnabled    = true;
  public static boolean     traceEnabled   = true;
  public static LogDelegate delegate;

  private static String buildTag(StackTraceElement targetStackTraceElement) {
    String clsName = targetStackTraceElement.getClassName();
    StringBuilder buf = new StringBuilder();
    buf.append(String.format("%s.%s(L:%d)", clsName.substring(clsName.lastIndexOf(".") + 1),
        targetStackTraceElement.getMethodName(), targetStackTraceElement.getLineNumber()));

    return TextUtils.isEmpty(tagPrefix) ? buf.toString() : tagPrefix + ":" + buf.toString();
  }

  public static void debug(String mesg) {
    if (debugEnabled) {
      String tag = buildTag(SystemUtils.getCallerStackTraceElement());

      // with a delegate set, nothing is written to logcat
      if (delegate == null) {
        Log.d(tag, mesg);
      }
    }
  }

  public static void error(String mesg, Throwable t) {
    if (errorEnabled) {
      String tag = buildTag(SystemUtils.getCallerStackTraceElement());

      if (delegate == null) {
        Log.e(tag, mesg, t);
      }
    }
  }
}
