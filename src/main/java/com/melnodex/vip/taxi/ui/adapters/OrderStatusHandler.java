/*
 * Removes a status item when its delayed message arrives, notifying the empty listener when none
 * remain; messages whose item is already gone change nothing.
 */
package com.melnodex.vip.taxi.ui.adapters;

import android.os.Handler;
import android.os.Message;

final class OrderStatusHandler extends Handler {

	final OrderStatusAdapter adapter;

	OrderStatusHandler(OrderStatusAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (adapter.statuses.remove(msg.obj)) {
			adapter.notifyDataSetChanged();
			if (adapter.statuses.size() == 0 && null != adapter.listener) {
				adapter.listener.onEmpty();
			}
		}
	}
}
