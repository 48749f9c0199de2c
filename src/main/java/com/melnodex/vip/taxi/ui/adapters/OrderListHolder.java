/*
 * Caches the order view and status text of one OrderListAdapter row, stored as the row's tag.
 */
package com.melnodex.vip.taxi.ui.adapters;

import android.widget.TextView;

import com.melnodex.vip.taxi.ui.views.OrderNewItem;

public final class OrderListHolder {
	final OrderListAdapter adapter;

	public TextView statusText;
	public OrderNewItem orderView = null;

	public OrderListHolder(OrderListAdapter adapter) {
		super();
		this.adapter = adapter;
	}
}
