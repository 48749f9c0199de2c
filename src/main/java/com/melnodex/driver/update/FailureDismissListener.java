/*
 * Closes the failure alert, finishes the updater's context (which must be an Activity for the
 * cast), and clears the AppState.isBusy flag set when the download began.
 */
package com.melnodex.driver.update;

import android.app.Activity;
import android.content.DialogInterface;

import com.melnodex.driver.state.AppState;

final class FailureDismissListener implements DialogInterface.OnClickListener {
    final ApkUpdater owner;

    FailureDismissListener(ApkUpdater owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ((Activity) owner.context).finish();
        AppState.isBusy = false;
    }
}
