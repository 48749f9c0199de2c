package com.melnodex.vip.taxi.ui.adapters;

import android.view.View;
import android.widget.TextView;

import com.melnodex.vip.taxi.ui.views.ViewCustomTextTag;
import com.melnodex.vip.taxi.ui.views.ViewCustomTextViewImg;

/**
 * Caches one item_histoty row's views. The adapter fills the fields and stores it as the row's tag.
 */
final class OrderInfoHolder {

	final OrderInfoAdapter adapter;

	OrderInfoHolder(OrderInfoAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	TextView orderIdView;
	TextView priceView;
	TextView appointTimeView;
	ViewCustomTextViewImg startView;
	ViewCustomTextViewImg destView;
	ViewCustomTextTag statusTag;
	ViewCustomTextTag noteTag;
	ViewCustomTextTag propsTag;
	View destLayout;
}
