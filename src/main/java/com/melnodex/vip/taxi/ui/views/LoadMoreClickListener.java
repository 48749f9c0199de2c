package com.melnodex.vip.taxi.ui.views;

import android.view.View;

/**
 * Set on the footer by XListView.enableLoadMore: a tap loads the next page.
 */
final class LoadMoreClickListener implements View.OnClickListener {

	LoadMoreClickListener(XListView listView) {
		this.listView = listView;
	}

	@Override
	public final void onClick(View v) {
		listView.startLoadMore();
	}

	/** 作用列表 */
	final XListView listView;
}
