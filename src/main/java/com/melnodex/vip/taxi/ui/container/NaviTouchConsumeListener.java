/*
 * Keeps touches on the navigation note panel from reaching the map underneath by always returning
 * true, whatever the event or view.
 */
package com.melnodex.vip.taxi.ui.container;

import android.view.MotionEvent;
import android.view.View;

final class NaviTouchConsumeListener implements View.OnTouchListener {
    final NaviCustomActivity activity;

    NaviTouchConsumeListener(NaviCustomActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent event) {
        return true;
    }
}
