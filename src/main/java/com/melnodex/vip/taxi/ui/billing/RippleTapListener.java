package com.melnodex.vip.taxi.ui.billing;

import android.view.View;

import com.melnodex.driver.common.AppUtil;
import com.melnodex.driver.data.parsers.Order;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.LocationInfo;
import com.galmelor.tuna.bi;
import com.melnodex.vip.taxi.R;

import java.util.HashMap;

final class RippleTapListener implements bi {
    final OrderForceFragment outer;

    RippleTapListener(OrderForceFragment f) {
        outer = f;
    }

    @Override
    public final void a(View v) {
        Order order = outer.order;
        outer.accepted = true;

        if (outer.handler2.hasMessages(1)) {
            outer.handler2.removeMessages(1);
        }
        AppUtil.saveForceOrder(outer.getActivity(), outer.order, 1);

        LocationInfo lastloc = AppState.locationInfo;

        if (!lastloc.hasValidLocation()) {
            outer.showToastRes(R.string.msg_locating);
        } else {
            if (order == null) {
                outer.showToastRes(R.string.msg_locating);
            } else {
                outer.showPanel();
                HashMap<String, Object> params = new HashMap<>();
                params.put("order_id", order.orderId);
                params.put("lat", lastloc.getLatitude());
                params.put("lng",lastloc.getLongitude());
                new RequestTask().execute(params, 5, outer, "/driver/bidding");
            }
        }
    }
}
