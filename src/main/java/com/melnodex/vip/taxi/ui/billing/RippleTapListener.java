/*
 * Handles a tap on the offer's ripple as accepting the order. It marks the fragment accepted,
 * stops the countdown tick and records state 1. It then sends a bid with the order id and the last
 * known position as request 5, whose reply OrderForceFragment.onSuccess handles.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.view.View;

import com.melnodex.driver.common.AppUtil;
import com.melnodex.driver.data.parsers.Order;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.LocationInfo;
import com.galmelor.tuna.TouchUpListener;
import com.melnodex.vip.taxi.R;

import java.util.HashMap;

final class RippleTapListener implements TouchUpListener {
    final OrderForceFragment fragment;

    RippleTapListener(OrderForceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onTouchUp(View v) {
        Order order = fragment.order;
        fragment.accepted = true;

        // Only the tick is removed; the ripple keeps pulsing.
        if (fragment.countdownHandler.hasMessages(1)) {
            fragment.countdownHandler.removeMessages(1);
        }
        AppUtil.saveForceOrder(fragment.getActivity(), fragment.order, 1);

        LocationInfo lastloc = AppState.locationInfo;

        // Without a valid location, or with a null order, a locating toast shows and no bid is
        // sent, though the countdown has already stopped.
        if (!lastloc.hasValidLocation()) {
            fragment.showToastRes(R.string.msg_locating);
        } else {
            if (order == null) {
                fragment.showToastRes(R.string.msg_locating);
            } else {
                // The panel stays up until onSuccess hides it.
                fragment.showPanel();
                HashMap<String, Object> params = new HashMap<>();
                params.put("order_id", order.orderId);
                params.put("lat", lastloc.getLatitude());
                params.put("lng",lastloc.getLongitude());
                new RequestTask().execute(params, 5, fragment, "/driver/bidding");
            }
        }
    }
}
