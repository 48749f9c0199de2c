/*
 * Set as a touch listener in DriverMainActivity, it reports every touch as handled and never reads
 * the activity or the event.
 */
package com.melnodex.vip.taxi.ui.container;

import android.view.MotionEvent;
import android.view.View;

final class MainTouchConsumeListener implements View.OnTouchListener {
    final DriverMainActivity activity;

    MainTouchConsumeListener(DriverMainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        // 消耗本View的触摸事件，防止传递到下层的View
        return true;
    }
}
