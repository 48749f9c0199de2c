/*
 * Removes an order from its OrderListAdapter when a delayed message carrying that order arrives;
 * messages for orders no longer listed change nothing.
 */
package com.melnodex.vip.taxi.ui.adapters;

import android.os.Handler;
import android.os.Message;

import com.melnodex.driver.data.OrderItemData;

final class OrderExpireHandler extends Handler {

	final OrderListAdapter adapter;

	OrderExpireHandler(OrderListAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	public final void handleMessage(Message msg) {
		final OrderItemData order = (OrderItemData) msg.obj;
		
		if(adapter.items.contains(order)){
			adapter.removeOrder(order);
		}
	}
	}
