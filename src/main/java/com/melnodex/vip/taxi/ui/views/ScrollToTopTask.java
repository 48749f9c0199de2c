package com.melnodex.vip.taxi.ui.views;

/**
 * Run by XListView.scrollToTop through post.
 */
final class ScrollToTopTask implements Runnable {

	ScrollToTopTask(XListView listView) {
		this.listView = listView;
	}

	@Override
	public final void run() {
		listView.setSelection(0);
	}

	/** 作用列表 */
	final XListView listView;
}
