/*
 * Forwards clicks on the retry button of a ViewCustomLoadFail to that view's retry listener, and
 * does nothing while no listener is set.
 */
package com.melnodex.vip.taxi.ui.views;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {

	RetryClickListener(ViewCustomLoadFail loadFailView) {
		this.loadFailView = loadFailView;
	}

	@Override
	public final void onClick(View v) {
		if (loadFailView.retryListener != null) {
			loadFailView.retryListener.onRetry();
		}
	}

	/** 作用视图 */
	final ViewCustomLoadFail loadFailView;

}
