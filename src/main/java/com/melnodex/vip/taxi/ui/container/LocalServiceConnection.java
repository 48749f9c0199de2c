/*
 * Binds DriverMainActivity to the local service. On connect it stores the service in the activity,
 * registers the activity as a listener and marks it bound; on disconnect it undoes both steps.
 */
package com.melnodex.vip.taxi.ui.container;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.base.services.LocalBinder;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.data.CommandData;
import de.greenrobot.event.EventBus;

final class LocalServiceConnection implements ServiceConnection {
    LocalServiceConnection(DriverMainActivity activity) {
        super();
        this.activity = activity;
    }

    private final DriverMainActivity activity;

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // Throws ClassCastException if the bound service returns a binder that is not a
        // LocalBinder.
        LocalBinder binder = (LocalBinder) service;
        activity.localService = binder.getService();
        // localService has to be assigned first, since the listener is added through that field.
        activity.localService.addListener(activity);
        activity.serviceBound = true;
        // CommandData 30022 is posted only when AppState already holds a valid location at connect
        // time.
        if (AppState.locationInfo.hasValidLocation()) {
            EventBus.getDefault().post(new CommandData(30022));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        activity.localService.removeListener(activity);
        activity.serviceBound = false;
    }
}
