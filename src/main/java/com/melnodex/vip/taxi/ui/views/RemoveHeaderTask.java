/*
 * Posted by XListView.removeHeader to drop the pull-to-refresh header from the list.
 */
package com.melnodex.vip.taxi.ui.views;

final class RemoveHeaderTask implements Runnable {

	RemoveHeaderTask(XListView listView) {
		this.listView = listView;
	}

	@Override
	public final void run() {
		// 没有适配器时先设置空适配器再移除头部
		if (listView.getAdapter() == null) {
			// This goes through XListView.setAdapter, which also adds the footer if footerAdded is
			// still false.
			listView.setAdapter(null);
		}
		listView.removeHeaderView(listView.header);
	}

	/** 作用视图 */
	final XListView listView;
}
