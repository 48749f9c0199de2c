package com.melnodex.vip.taxi.ui.adapters;

import android.widget.TextView;

/**
 * Caches one item_record row's views. The adapter fills the fields and stores it as the row's tag.
 */
final class RecordHolder {

	final OrderRecordAdapter adapter;

	RecordHolder(OrderRecordAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	TextView titleView;
	TextView orderNoView;
	TextView startNameView;
	TextView startAddrView;
	TextView destNameView;
	TextView destAddrView;
	TextView statusView;
}
