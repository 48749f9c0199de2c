package com.melnodex.vip.taxi.ui.container;

import android.content.DialogInterface;

final class FinishDialogClickListener implements DialogInterface.OnClickListener {
    FinishDialogClickListener(DriverMainActivity activity) {
        super();
        this.activity = activity;
    }

    final DriverMainActivity activity;

    public void onClick(DialogInterface dialog, int which) {
        // Dismisses activity.updateDialog rather than the dialog argument, then finishes the
        // activity.
        activity.updateDialog.dismiss();
        activity.finish();
    }
}
