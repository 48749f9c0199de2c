/*
 * Runs the offer's timers on the main looper for OrderForceFragment, reading and changing its
 * package-private fields directly. Message 1 counts down once a second and, at zero, stops the
 * alert, shows a continue-listen dialog and asks the server for listen status 4 as request 18.
 * Message 4 pulses the ripple every two seconds, and message 6 records the order as shown.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.melnodex.driver.common.AppUtil;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.driver.state.AppState;
import com.melnodex.vip.taxi.R;

import java.util.HashMap;

final class OrderForceHandler extends Handler {
    final OrderForceFragment fragment;

    OrderForceHandler(OrderForceFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0x1:
                fragment.countdownSeconds--;
                fragment.tvCountdown.setText(fragment.countdownSeconds+"s");
                // In the last five seconds (5 down to 1) the ripple switches to a fixed color.
                if (fragment.countdownSeconds < 6) {
                    fragment.countdownRipple.setColor(Color.parseColor("#f56860"));
                }
                if (fragment.countdownSeconds <= 0) {
                    if (fragment.alertPlayer != null) {
                        fragment.alertPlayer.stop();
                        fragment.alertPlayer.release();
                        fragment.alertPlayer = null;
                    }

                    // The dialog has no cancel button, so its only way out is the confirm button,
                    // which sends value 6 to the fragment's onCall.
                    ActionDialogFragment resumeDialog = ActionDialogFragment.newInstance();
                    resumeDialog.setTitleWithValue(DriverApplication.getAppContext()
                            .getString(R.string.msg_order_wait_for_respond), 6);
                    resumeDialog.setConfirmListener(fragment);
                    resumeDialog.setConfirmText(DriverApplication.getAppContext()
                            .getString(R.string.dlgbtn_continue_listen_order));
                    resumeDialog.disableCancelButton();
                    DialogUtils
                            .showDialogFragment(fragment.getChildFragmentManager(), resumeDialog, ActionDialogFragment.TAG);

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("from_status", AppState.pushMode);
                    params.put("to_status", 4);
                    new RequestTask().execute(params, 18,
                            fragment, "/driver/updteDriverListenStatus");
                    // No new tick is queued on this path, so the countdown stops for good.
                    fragment.countdownHandler.removeMessages(1);
                } else {
                    fragment.countdownHandler.sendEmptyMessageDelayed(0x1, 1000);
                }
                break;
            case 0x4:
                // update ripple every 2s
                fragment.countdownRipple.ripple();
                // Re-posts itself without end; only onDestroy removes message 4.
                fragment.countdownHandler.sendEmptyMessageDelayed(0x4, 2000);
                break;
            case 0x6:
                // order pushed
                AppUtil.saveForceOrder(fragment.getActivity(), fragment.order, 0);
                break;
        }
    }
}
