/*
 * Starts an APK download for one URL: startDownload creates a DownloadTask that shares this
 * object's context and progressDialog and writes to APK_FILE_NAME in the cache directory.
 */
package com.melnodex.driver.update;

import android.app.ProgressDialog;
import android.content.Context;

public final class ApkUpdater {
    static String APK_FILE_NAME = "melnodex.apk";
    Context context;
    DownloadTask task;
    private String apkUrl;
    ProgressDialog progressDialog = null;

    public ApkUpdater(Context context, String apkUrl) {
        this.context = context;
        this.apkUrl = apkUrl;
    }

    public final void startDownload() {
        task = new DownloadTask(this);
        task.execute(new String[]{apkUrl});
    }
}
