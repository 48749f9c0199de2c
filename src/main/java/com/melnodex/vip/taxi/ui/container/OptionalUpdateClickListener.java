package com.melnodex.vip.taxi.ui.container;

import android.content.DialogInterface;

import com.melnodex.driver.update.ApkUpdater;

final class OptionalUpdateClickListener implements DialogInterface.OnClickListener {
    OptionalUpdateClickListener(DriverMainActivity activity, String apkUrl) {
        super();
        this.activity = activity;
        this.apkUrl = apkUrl;
    }

    final String  apkUrl;
    final DriverMainActivity activity;
    
    public void onClick(DialogInterface dialog, int which) {
        // Every button press creates a fresh ApkUpdater for the stored URL and starts its
        // download.
        new ApkUpdater(activity, apkUrl).startDownload();
    }
}
