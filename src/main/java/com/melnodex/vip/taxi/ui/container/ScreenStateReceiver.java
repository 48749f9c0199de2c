package com.melnodex.vip.taxi.ui.container;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melnodex.driver.state.AppState;

final class ScreenStateReceiver extends BroadcastReceiver {

    ScreenStateReceiver(DriverMainActivity activity) {
        super();
        this.activity = activity;
    }

    final DriverMainActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Screen off re-enables the keyguard and sets AppState.isScreenOff. Only an unlock
        // (ACTION_USER_PRESENT) clears it, not turning the screen on.
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            AppState.isScreenOff = true;
            activity.keyguardLock.reenableKeyguard();
        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            AppState.isScreenOff = false;
        }
    }
}
