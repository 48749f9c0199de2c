/*
 * Click handler for the detail text of a status row: for the captured order it opens a
 * NavigationFragment dialog through the fragment manager of the adapter's activity. The order is
 * fixed when the listener is built, so each bind of the row creates a new listener for the current
 * item.
 */
package com.melnodex.vip.taxi.ui.adapters;

import android.view.View;
import android.widget.Toast;

import com.melnodex.driver.data.parsers.Order;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.billing.NavigationFragment;

final class ViewDetailClickListener implements View.OnClickListener {

	final OrderStatusAdapter adapter;
	
	/**
	 * Captured at bind time and handed to the fragment through setOrder.
	 */
	final Order order;

	ViewDetailClickListener(OrderStatusAdapter adapter, Order order) {
		this.adapter = adapter;
		this.order = order;
	}

	@Override
	public final void onClick(View v) {
		// orderType 1 and 2 open the same NavigationFragment under TAG; any other type only
		// shows a toast.
		if (order.orderType == 1) {
			NavigationFragment fragment = NavigationFragment.newInstance();
			fragment.setOrder(order);
			DialogUtils.showDialogFragment(adapter.activity.getSupportFragmentManager(), fragment, NavigationFragment.TAG);
		} else if (order.orderType == 2) {
			NavigationFragment fragment = NavigationFragment.newInstance();
			fragment.setOrder(order);
			DialogUtils.showDialogFragment(adapter.activity.getSupportFragmentManager(), fragment, NavigationFragment.TAG);
		} else {
			Toast.makeText(adapter.activity, R.string.invalid_order_type, Toast.LENGTH_SHORT).show();
		}
	}
}
