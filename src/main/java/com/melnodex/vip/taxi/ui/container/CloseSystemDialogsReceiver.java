package com.melnodex.vip.taxi.ui.container;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for ACTION_CLOSE_SYSTEM_DIALOGS: when the Home or recent-apps key closes the system
 * dialogs, the app's task goes to the back, as the Back key does.
 */
final class CloseSystemDialogsReceiver extends BroadcastReceiver {

    CloseSystemDialogsReceiver(DriverMainActivity activity) {
        super();
        this.activity = activity;
    }

    final DriverMainActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
            activity.moveAppToBack();
        }
    }
}
