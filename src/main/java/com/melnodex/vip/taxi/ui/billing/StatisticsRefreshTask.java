/*
 * Posted by OrderFeedbackFragment after its statistics load; it requests the feedback page at
 * pageIndex with the loading panel shown.
 */
package com.melnodex.vip.taxi.ui.billing;

final class StatisticsRefreshTask implements Runnable {

	final OrderFeedbackFragment feedback;

	StatisticsRefreshTask(OrderFeedbackFragment feedback) {
		this.feedback = feedback;
	}

	@Override
	public final void run() {
		feedback.requestFeedbacks(true, feedback.pageIndex);
	}
}
