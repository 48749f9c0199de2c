/*
 * Opens the system location-source settings from DriverMainActivity. If no activity handles that
 * screen, it falls back to the general settings page.
 */
package com.melnodex.vip.taxi.ui.container;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

final class OpenLocationSettingsRunnable implements Runnable {

    OpenLocationSettingsRunnable(DriverMainActivity activity) {
        super();
        this.activity = activity;
    }

    final DriverMainActivity activity;

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context and not from an Activity.
        intent.setFlags((Intent.FLAG_ACTIVITY_NEW_TASK));
        try {
            activity.getApplicationContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
// 没有定位设置页面时，转到系统设置页面
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                activity.getApplicationContext().startActivity(intent);
            } catch (Exception ee) {
            }
        }
    }
}
