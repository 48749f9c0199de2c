package com.melnodex.vip.taxi.ui.container;

import android.content.DialogInterface;

import com.melnodex.driver.update.ApkUpdater;

final class ShowNoteDialogListener implements DialogInterface.OnClickListener {
    ShowNoteDialogListener(DriverMainActivity activity, String message) {
        super();
        this.activity = activity;
        this.message = message;
    }

    final String  message;
    final DriverMainActivity activity;

    /**
     * Any dialog button starts the download, and each click creates a new ApkUpdater with the
     * stored message.
     */
    public void onClick(DialogInterface dialog, int which) {
        ApkUpdater task = new ApkUpdater(activity, message);
        task.startDownload();
    }
}
