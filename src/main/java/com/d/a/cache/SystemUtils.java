/*
 * Static helpers: free space in a directory, the stack frame Logger uses for its tags, and
 * installing a TLS socket factory as the HTTPS default.
 */
package com.d.a.cache;

import android.os.StatFs;

import java.io.File;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class SystemUtils {
  private static SSLSocketFactory sslSocketFactory;

  public static long getAvailableBytes(File dir) {
    try {
      StatFs sf = new StatFs(dir.getPath());
      long blockSize = sf.getBlockSize();
      long availCount = sf.getAvailableBlocks();

      // Long operands avoid int overflow, so 1,000 blocks of 4,096 bytes give 4,096,000; any
      // failure is logged and returns -1.
      return availCount * blockSize;
    } catch (Throwable t) {
      Logger.error(t.getMessage(), t);
      return -1;
    }
  }

  public static StackTraceElement getCallerStackTraceElement() {
    // On Android index 4 skips the stack walk itself, this method and the Logger method, giving
    // Logger's caller; a shorter stack throws here.
    return Thread.currentThread().getStackTrace()[4];
  }

  public static void installDefaultTls() {
    // Built once; if building fails the field stays null, the current default is left as it is and
    // the next call retries.
    if (sslSocketFactory == null) {
      try {
        SSLContext context = SSLContext.getInstance("TLS");

        context.init(null, null, null);
        sslSocketFactory = context.getSocketFactory();
      } catch (Throwable t) {
        Logger.error(t.getMessage(), t);
      }
    }

    if (sslSocketFactory != null) {
      HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
    }
  }
}
