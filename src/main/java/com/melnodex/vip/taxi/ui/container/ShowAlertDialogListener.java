package com.melnodex.vip.taxi.ui.container;

import android.content.DialogInterface;

import com.melnodex.driver.update.ApkUpdater;

final class ShowAlertDialogListener implements DialogInterface.OnClickListener {
    ShowAlertDialogListener(DriverMainActivity activity, String message) {
        super();
        this.activity = activity;
        this.message = message;
    }

    final String  message;
    final DriverMainActivity activity;
    
    public void onClick(DialogInterface dialog, int which) {
        // Every button press creates a fresh ApkUpdater for the stored message and starts its
        // download.
        ApkUpdater task = new ApkUpdater(activity, message);
        task.startDownload();
    }
}
