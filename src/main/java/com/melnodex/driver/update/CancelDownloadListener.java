/*
 * Cancels, with interrupt, whichever task the owning ApkUpdater currently holds once the progress
 * dialog is dismissed.
 */
package com.melnodex.driver.update;

import android.content.DialogInterface;

final class CancelDownloadListener implements DialogInterface.OnDismissListener {
    final DownloadTask task;

    CancelDownloadListener(DownloadTask task) {
        this.task = task;
    }

    public final void onDismiss(DialogInterface dialog) {
        task.owner.task.cancel(true);
    }
}
