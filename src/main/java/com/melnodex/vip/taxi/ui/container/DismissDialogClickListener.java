package com.melnodex.vip.taxi.ui.container;

import android.content.DialogInterface;

final class DismissDialogClickListener implements DialogInterface.OnClickListener {

    DismissDialogClickListener(DriverMainActivity activity) {
        super();
        this.activity = activity;
    }

    final DriverMainActivity activity;

    @Override
    public final void onClick(DialogInterface arg0, int arg1) {
        // Closes activity.updateDialog; the dialog passed in and the button index are ignored.
        activity.updateDialog.dismiss();
    }
}
