package com.melnodex.vip.taxi.ui.container;

import android.content.DialogInterface;

import com.melnodex.driver.update.ApkUpdater;

final class ForcedUpdateClickListener implements DialogInterface.OnClickListener {
    ForcedUpdateClickListener(DriverMainActivity activity, String apkUrl) {
        super();
        this.activity = activity;
        this.apkUrl = apkUrl;
    }

    final String  apkUrl;
    final DriverMainActivity activity;

    /**
     * Any dialog button starts the download, and each click creates a new ApkUpdater with the
     * stored URL.
     */
    public void onClick(DialogInterface dialog, int which) {
        new ApkUpdater(activity, apkUrl).startDownload();
    }
}
