/*
 * Click handler that passes the APK that ApkUpdater saved in the cache directory under
 * APK_FILE_NAME to the system installer, then dismisses the dialog and clears AppState.isBusy.
 */
package com.melnodex.driver.update;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.melnodex.driver.state.AppState;

import java.io.File;

/**
 * Opens the package installer on the downloaded APK.
 */
final class InstallConfirmListener implements DialogInterface.OnClickListener {
    final ApkUpdater owner;

    InstallConfirmListener(ApkUpdater owner) {
        this.owner = owner;
    }

    public final void onClick(DialogInterface dialog, int which) {
        File apk = new File(owner.context.getCacheDir(), ApkUpdater.APK_FILE_NAME);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android-package-archive");
        // Lets the start succeed even when owner.context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        owner.context.startActivity(intent);
        dialog.dismiss();
        AppState.isBusy = false;
    }
}
