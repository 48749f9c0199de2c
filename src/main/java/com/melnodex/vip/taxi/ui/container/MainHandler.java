/*
 * Runs on the activity's behalf through two message codes: 100 hides the overlay view, and 101
 * releases the media player if one exists and then calls DriverMainActivity.onMediaFinished. It
 * ignores every other code.
 */
package com.melnodex.vip.taxi.ui.container;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class MainHandler extends Handler {
    MainHandler(DriverMainActivity activity) {
        super();
        this.activity = activity;
    }

    final DriverMainActivity activity;

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 100:
            activity.overlayView.setVisibility(View.GONE);
            break;
        case 101:
            if (activity.mediaPlayer != null) {
                activity.mediaPlayer.release();
            }
            DriverMainActivity.onMediaFinished(activity);
            break;
        }
    }
}
