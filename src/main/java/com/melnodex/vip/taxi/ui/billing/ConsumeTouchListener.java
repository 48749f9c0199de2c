/*
 * Touch listener that consumes every touch on its view by returning true; it stores the owner
 * fragment but does not use it.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    final UserCenterFragment owner;

    ConsumeTouchListener(UserCenterFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
