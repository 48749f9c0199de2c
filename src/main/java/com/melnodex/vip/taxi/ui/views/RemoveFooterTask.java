/*
 * Posted by XListView.removeFooter to take the load-more footer out of the list.
 */
package com.melnodex.vip.taxi.ui.views;

final class RemoveFooterTask implements Runnable {

	RemoveFooterTask(XListView listView) {
		this.listView = listView;
	}

	@Override
	public final void run() {
		// 重置标记，下次设置适配器时会重新添加尾部
		listView.footerAdded = false;
		listView.removeFooterView(listView.footer);
	}

	/** 作用视图 */
	final XListView listView;
}
