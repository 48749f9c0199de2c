/*
 * Reads the XListView header content's height after layout and stores it as the list's
 * pull-to-refresh threshold, so that later layouts do not change it.
 */
package com.melnodex.vip.taxi.ui.views;

import android.view.ViewTreeObserver;

final class HeaderHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

	HeaderHeightListener(XListView listView) {
		this.listView = listView;
	}

	@Override
	public final void onGlobalLayout() {
		listView.headerHeight = listView.headerContent.getHeight();
		// 获取高度后移除监听
		listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	/** 作用列表 */
	final XListView listView;
}
