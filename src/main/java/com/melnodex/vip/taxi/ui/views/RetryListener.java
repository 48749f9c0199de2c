/*
 * Callback that ViewCustomLoadFail fires when its retry button is clicked.
 */
package com.melnodex.vip.taxi.ui.views;

public interface RetryListener {
	/**
	 * 重试事件
	 */
	void onRetry();
}
