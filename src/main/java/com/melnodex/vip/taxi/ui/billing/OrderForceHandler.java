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
    final OrderForceFragment activity;

    OrderForceHandler(OrderForceFragment activity) {
        super();

        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0x1:
                activity.countdownSeconds--;
                activity.tvCountdown.setText(activity.countdownSeconds+"s");
                if (activity.countdownSeconds < 6) {
                    activity.countdownRipple.a(Color.parseColor("#f56860"));
                }
                if (activity.countdownSeconds <= 0) {
                    if (activity.alertPlayer != null) {
                        activity.alertPlayer.stop();
                        activity.alertPlayer.release();
                        activity.alertPlayer = null;
                    }

                    ActionDialogFragment resumeDialog = ActionDialogFragment.newInstance();
                    resumeDialog.setTitleWithValue(DriverApplication.getAppContext()
                            .getString(R.string.msg_order_wait_for_respond), 6);
                    resumeDialog.setConfirmListener(activity);
                    resumeDialog.setConfirmText(DriverApplication.getAppContext()
                            .getString(R.string.dlgbtn_continue_listen_order));
                    resumeDialog.disableCancelButton();
                    DialogUtils
                            .showDialogFragment(activity.getChildFragmentManager(), resumeDialog, ActionDialogFragment.TAG);

                    HashMap<String, Object> params = new HashMap<>();
                    params.put("from_status", AppState.pushMode);
                    params.put("to_status", 4);
                    new RequestTask().execute(params, 18,
                            activity, "/driver/updteDriverListenStatus");
                    activity.handler2.removeMessages(1);
                } else {
                    activity.handler2.sendEmptyMessageDelayed(0x1, 1000);
                }
                break;
            case 0x4:
                // update ripple every 2s
                activity.countdownRipple.a();
                activity.handler2.sendEmptyMessageDelayed(0x4, 2000);
                break;
            case 0x6:
                // order pushed
                AppUtil.saveForceOrder(activity.getActivity(), activity.order, 0);
                break;
        }
    }
}
