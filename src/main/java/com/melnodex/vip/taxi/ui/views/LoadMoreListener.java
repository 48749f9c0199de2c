package com.melnodex.vip.taxi.ui.views;

/**
 * XListView's listener: onRefresh when a pulled-open header is released past its height, onLoadMore
 * when the footer is tapped or pulled up past its threshold.
 */
public interface LoadMoreListener {

	void onRefresh();

	void onLoadMore();
}
