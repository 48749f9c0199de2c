/*
 * Updates the fragment's countdown text once per second from orderItem.remainingSeconds, and
 * closes the dialog through onFinish when the value is 1 or less. The value is only read here,
 * never changed.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.os.Handler;
import android.os.Message;

final class CountdownHandler extends Handler {
    final BiddingFragment fragment;
    CountdownHandler(BiddingFragment biddingFragment) {
        this.fragment = biddingFragment;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
            case 100200001:
                this.fragment.setCountdownText(Integer.toString(this.fragment.orderItem.remainingSeconds));

                // Ticks go on while the value is above 1. At 2, "(2)秒" is shown and one more tick
                // is scheduled; at 1, the dialog closes.
                if(this.fragment.orderItem.remainingSeconds > 1) {
                    this.sendEmptyMessageDelayed(100200001, 1000);
                } else {
                    this.fragment.onFinish();
                }
                break;
            default:
                break;
        }
    }
}
