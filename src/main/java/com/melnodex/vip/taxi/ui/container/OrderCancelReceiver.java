/*
 * Closes NaviCustomActivity when a frag_change broadcast carries flag bits that mark a cancelled
 * order.
 */
package com.melnodex.vip.taxi.ui.container;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OrderCancelReceiver extends BroadcastReceiver {
    OrderCancelReceiver(NaviCustomActivity activity) {
        super();
        this.activity = activity;
    }

    final NaviCustomActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.duodu.vip.base.frag_change")) {
            int flag = intent.getIntExtra("flag", 0);
            // Bit 256 finishes the screen whatever the order. Bit 8 finishes it only when the
            // orderid extra matches the current order. Example: flag 264 (256 + 8) takes the first
            // branch with no id check, while flag 8 with another order's id leaves the screen
            // open.
            if ((flag & 256) == 256) {
                activity.finish();
            } else if ((flag & 8) == 8) {
                String orderId = intent.getStringExtra("orderid");
                if (activity.orderInfo.orderId.equals(orderId)) {
                    activity.finish();
                }
            }
        }
    }
}
