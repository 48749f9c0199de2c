/*
 * Static logging helpers that write to Logcat and can append error text to a file on external
 * storage. One shared static flag switches all output on or off.
 */
package com.base.log;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;

public final class Logger {
	/**
	 * Shared by all callers; setEnabled(false) silences both debug and error logging.
	 */
	private static boolean enabled = true;
	public static void debug(String TAG,String info) {

		if (enabled ) {
			// Every debug call uses the fixed Logcat tag "APP_LOG" and puts the caller's TAG into
			// the message text.
			Log.d("APP_LOG", TAG+" :"+info);
		}
		
	}
	
	public static void debugWithTag(String from, String TAG, String info) {

		if (enabled) {
			Log.d(from, TAG+" :"+info);
		}
	}
	
	public static void setEnabled(boolean flag){
		enabled = flag;
	}

    // Logs the error and appends the message to a log file on external storage
    public static void logError(String TAG,String info) {

        if (enabled ) {
            Log.e("APP_LOG", TAG+" :"+info);
            try {

                File f = new File(Environment.getExternalStorageDirectory() + "/DHF/Cache" + "/TmpFile" + "/LOG");
                if (!f.exists()) {
                    // mkdirs also creates any missing parent directories.
                    f.mkdirs();
                }
                File file = new File(Environment.getExternalStorageDirectory() + "/DHF/Cache" + "/TmpFile" + "/LOG/Log.txt");
                if (!file.exists()) {
                    file.createNewFile();

                }
                // Opened in append mode, so each call adds to the file; the text goes in with the
                // default charset and no separator or newline.
                FileOutputStream fos = new FileOutputStream(file,true);
                try {
                    fos.write(info.getBytes());
                    fos.flush();
                } finally {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }



}
