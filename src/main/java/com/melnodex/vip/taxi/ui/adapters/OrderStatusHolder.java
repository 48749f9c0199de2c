/*
 * Caches the container, title, detail text and progress bar of one status row, stored as the row's
 * view tag.
 */
package com.melnodex.vip.taxi.ui.adapters;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class OrderStatusHolder {
	
	final OrderStatusAdapter adapter;
	
	public OrderStatusHolder(OrderStatusAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	LinearLayout container;
	TextView titleText;
	TextView detailText;
	ProgressBar progress;
}
