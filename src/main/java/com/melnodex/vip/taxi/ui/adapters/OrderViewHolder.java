/*
 * Holds one OrderNewItem row view and keeps a reference to its PendingOrderAdapter.
 */
package com.melnodex.vip.taxi.ui.adapters;

import com.melnodex.vip.taxi.ui.views.OrderNewItem;

public final class OrderViewHolder {

	public OrderNewItem itemView = null;

	final PendingOrderAdapter adapter;

	public OrderViewHolder(PendingOrderAdapter adapter) {
		super();
		this.adapter = adapter;
	}

}
