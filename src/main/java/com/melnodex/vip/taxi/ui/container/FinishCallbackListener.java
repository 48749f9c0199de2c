/*
 * Finishes DriverMainActivity on every DriverCallListener callback, whatever the call type or
 * result.
 */
package com.melnodex.vip.taxi.ui.container;

import com.melnodex.vip.taxi.ui.billing.DriverCallListener;

final class FinishCallbackListener implements DriverCallListener {
    FinishCallbackListener(DriverMainActivity activity) {
        super();
        this.activity = activity;
    }

    final DriverMainActivity activity;

    @Override
    public void onCall(int callType, int callResult) {
        activity.finish();
    }
}
