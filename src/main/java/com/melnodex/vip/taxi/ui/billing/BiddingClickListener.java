package com.melnodex.vip.taxi.ui.billing;

import android.view.View;

import com.melnodex.driver.common.AppUtil;
import com.melnodex.driver.data.parsers.Order;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.driver.state.AppState;
import com.melnodex.driver.state.LocationInfo;
import com.melnodex.vip.taxi.R;
import com.galmelor.tuna.TouchUpListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles a tap on the ripple view by sending a bid for the order with the current location.
 */
final class BiddingClickListener implements TouchUpListener {
	final OrderForceFragment2 fragment;

	BiddingClickListener(final OrderForceFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onTouchUp(final View v) {
		// The countdown stops and state 1 is saved on any tap, even when no bid is sent below.
		this.fragment.isAccepted = true;
		this.fragment.countdownHandler.removeMessages(1);

		AppUtil.saveForceOrder(this.fragment.getActivity(),this.fragment.order, 1);

		final Order order = this.fragment.order;

		final LocationInfo locationInfo = AppState.locationInfo;

		// No bid is sent without a valid location or an order, and both cases show the locating
		// message.
		if (!locationInfo.hasValidLocation()) {
			this.fragment.showToastRes(R.string.msg_locating);
		} else if (order == null) {
			this.fragment.showToastRes(R.string.msg_locating);
		} else {

			// The panel is hidden again in the fragment's onSuccess.
			this.fragment.showPanel();

			final Map<String, Object> params = new HashMap<String, Object>();
			params.put("order_id", order.orderId);
			params.put("lat", locationInfo.getLatitude());
			params.put("lng", locationInfo.getLongitude());

			new RequestTask().execute(params, 5, this.fragment, "/driver/bidding");

		}
	}
}
