/*
 * Shows the driver's weekly order statistics and a paged list of feedback items. onCreateView
 * sends the statistics request (command 24) and fills the week labels from the device clock. A
 * successful statistics reply fills the counts, recomputes the week from the server time and posts
 * a StatisticsRefreshTask, which fetches feedback pages (command 25, ten per page) through
 * requestFeedbacks. Each page advances pageIndex and is appended to items. Load-more and retry
 * both reuse pageIndex, and onError shows the full-screen failure view only while the first page
 * is still missing.
 */
package com.melnodex.vip.taxi.ui.billing;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.log.Logger;
import com.d.a.inject.ViewInjector;
import com.d.a.inject.annotation.ViewInject;
import com.melnodex.driver.data.parsers.ApiResponse;
import com.melnodex.driver.data.parsers.FeedbackItem;
import com.melnodex.driver.data.parsers.FeedbackListParser;
import com.melnodex.driver.dialog.DialogUtils;
import com.melnodex.driver.http.RequestCallback;
import com.melnodex.driver.http.RequestError;
import com.melnodex.driver.http.RequestTask;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.adapters.OrderRecordAdapter;
import com.melnodex.vip.taxi.ui.views.LoadMoreListener;
import com.melnodex.vip.taxi.ui.views.RetryListener;
import com.melnodex.vip.taxi.ui.views.ViewCustomLoadFail;
import com.melnodex.vip.taxi.ui.views.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的好评率
 */
public class OrderFeedbackFragment extends BaseTaxiDialog implements
		RequestCallback, RetryListener, LoadMoreListener {

	/**
	 * Views are injected by ViewInjector.inject in onCreateView. They are null before that call.
	 */
	@ViewInject(viewId = R.id.theweek)
	private TextView weekLabel;
	@ViewInject(viewId = R.id.weekrang)
	private TextView rangeLabel;
	@ViewInject(viewId = R.id.tv_got)
	private TextView receivedView;
	@ViewInject(viewId = R.id.tv_rob)
	private TextView robbedView;
	@ViewInject(viewId = R.id.tv_feedback)
	private TextView rateView;
	@ViewInject(viewId = R.id.comment_list)
	private XListView listView;
	@ViewInject(viewId = R.id.feedback_load_fail)
	private ViewCustomLoadFail loadFailView;
	/**
	 * Created in onViewCreated and only appended to, so feedback pages accumulate in request
	 * order.
	 */
	private ArrayList<FeedbackItem> items;
	private OrderRecordAdapter adapter;
	// 请求第page页
	int pageIndex = 1;
	/**
	 * Cleared for good once a page comes back short, after which onLoadMore only shows a toast.
	 */
	private boolean hasMore = true;

	/**
	 * Writes year, zero-padded month and week of month to weekLabel, then the Monday-to-Sunday
	 * range containing the time to rangeLabel. A serverTime below the threshold, such as the 0
	 * passed from onCreateView, falls back to the device clock.
	 */
	@SuppressLint("SimpleDateFormat") 
	private void updateWeekRange(long serverTime) {
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		calendar.setTimeInMillis(serverTime < 1427817600000L ? System.currentTimeMillis() : serverTime);
		StringBuilder sb = new StringBuilder();
		sb.append(calendar.get(Calendar.YEAR)).append(".");
		// Calendar.MONTH is zero-based, so indexes 0 to 8 (January to September) get a leading
		// zero; for example, index 2 prints "03".
		if (9 > calendar.get(Calendar.MONTH)) {
			sb.append(0);
		}
		sb.append(calendar.get(Calendar.MONTH) + 1);
		sb.append("第").append(calendar.get(Calendar.WEEK_OF_MONTH)).append("周");
		weekLabel.setText(sb);
		sb.delete(0, sb.length());
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		// Calendar numbers Sunday as 1, before Monday, so a Sunday is first moved back to Saturday
		// to keep it in the week that started the previous Monday.
		if (Calendar.SUNDAY == calendar.get(Calendar.DAY_OF_WEEK)) {
			calendar.add(Calendar.DAY_OF_MONTH, -1);
		}
		calendar.setFirstDayOfWeek(Calendar.MONDAY);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		// Moves back to Monday. For a Wednesday, DAY_OF_WEEK is 4, so it adds 2 - 4 = -2 days. For
		// a Sunday already shifted to Saturday (7), it adds 2 - 7 = -5. Adding 6 then gives the
		// Sunday.
		calendar.add(Calendar.DAY_OF_MONTH,
				calendar.getFirstDayOfWeek() - dayOfWeek);
		sb.append(format.format(calendar.getTime())).append("— ");
		calendar.add(Calendar.DAY_OF_MONTH, 6);
		sb.append(format.format(calendar.getTime()));
		rangeLabel.setText(sb);
	}

	/**
	 * Appends a parsed page to items and pushes the whole list to the adapter; a null page changes
	 * nothing.
	 */
	private void appendItems(ArrayList<FeedbackItem> offerItems) {
		if (null != offerItems) {
			for (FeedbackItem item : offerItems) {
				items.add(item);
			}
			// If the accumulated list is still empty after appending, a toast is shown instead of
			// refreshing the adapter.
			if (null == items || 0 == items.size()) {
				showToastRes(R.string.msg_can_not_fetch_feedback_data);
			} else {
				adapter.setItems(items);
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		ViewInjector.inject(this, inflater.inflate(R.layout.layout_feedback_history, getMainContainer(), true));
		viewHolder.titleText.setText(R.string.msg_title_history_feedback);
		viewHolder.rightButton.setVisibility(View.GONE);
		viewHolder.backLayout.setVisibility(View.VISIBLE);
		viewHolder.backButton.setOnClickListener(this);

		listView.disablePullRefresh();
		listView.enableLoadMore();
		listView.setRefreshListener(this);
		listView.removeHeader();
		listView.removeFooter();
		adapter = new OrderRecordAdapter(getActivity());
		listView.setAdapter(adapter);

		loadFailView.setVisibility(View.GONE);
		loadFailView.setRetryListener(this);
		// The loading panel stays up until onSuccess or onError for command 24 hides it.
		showPanel();
		new RequestTask().execute(new HashMap<String, Object>(), 24, OrderFeedbackFragment.this,
                "/driver/getOrderStatistic");
		// Fills the week labels from the device clock right away; the server time replaces them
		// once the statistics reply arrives.
		updateWeekRange(0);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Runs after onCreateView has started the statistics request; the feedback list that uses
		// this field is requested only after that reply, through the handler post.
		items = new ArrayList<FeedbackItem>();
		super.onViewCreated(view, savedInstanceState);
	}

	 @Override
	public final void onSuccess(int commdID, ApiResponse respData, Object obj) {
		Logger.debugWithTag("SHOOT_TEST", "notifyData == respData.rspStatus.msgCode = ", "" + (respData.ret.code + "   , commdID = " + commdID));
		switch (commdID) {
		// Statistics reply. Any exception while parsing is routed to onError with the same id,
		// which resets the counts to 0 and the rate to 100%.
		case 24: {
			try {
				hidePanel();
				if (respData.ret.code == 0) {
					Logger.debugWithTag("SHOOT_TEST", "respData = ", "" + new JSONObject(respData.getData()));
					JSONObject json = new JSONObject(respData.getData());
					int got = json.optInt("receivedCount", 0);
					int robbed = json.optInt("robbedCount", 0);
					long current = json.optLong("current");
					receivedView.setText(Integer.toString(got));
					robbedView.setText(Integer.toString(robbed));
					// With no received orders the rate shows 100%. Otherwise integer division
					// truncates: received 8 and robbed 6 give 600 / 8 = 75, so "75%". A negative
					// count leaves the previous text.
					if (got == 0) {
						rateView.setText("100%");
					} else if (got > 0) {
						int rate = robbed * 100 / got;
						rateView.setText(rate + "%");
					}
					updateWeekRange(current);
					// The first feedback page is requested only after the statistics succeed,
					// through the dialog's handler.
					handler.post(new StatisticsRefreshTask(this));
				}
			} catch (Exception e) {
				e.printStackTrace();
				onError(commdID, null);
			}
			break;
		}
		// Feedback page reply. Parsing errors are routed to onError with id 25.
		case 25: {
			hidePanel();
			try {
				if (respData.ret.code == 0) {
					loadFailView.setVisibility(View.GONE);
					listView.stopLoadMore();
					Logger.debugWithTag("SHOOT_TEST", "respData = ", ""  + new JSONObject(respData.getData()));
					FeedbackListParser parser = new FeedbackListParser();
					parser.parseJson(new JSONObject(respData.getData()));
					// Advanced before the size check, so the next load-more or retry asks for the
					// following page.
					pageIndex++;
					ArrayList<FeedbackItem> result = parser.feedbacks;
					// The page size sent is 10, so any short page ends paging: 7 items stop it and
					// 10 or 20 keep it going. A null result also stops it and skips the append.
					if (result == null || result.size() < 10 || result.size() % 10 != 0) {
						hasMore = false;
						listView.removeFooter();
					} else {
						listView.enableLoadMore();
					}
					appendItems(result);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onError(commdID, null);
			}
			break;
		}
		}
	}

	 @Override
	public final void onError(int commdID, RequestError error) {
		Logger.debugWithTag("SHOOT_TEST", "notifyError  commdID = ", ""  + commdID);
		switch (commdID) {
		case 24:{
			hidePanel();
			receivedView.setText("0");
			robbedView.setText("0");
			rateView.setText("100%");
			showToastRes(R.string.net_err_msg);
			// pageIndex still at 1 means no page has loaded yet, so the full-screen failure view
			// with its retry is shown; otherwise only the list's load-more indicator is stopped.
			if (pageIndex == 1) {
				loadFailView.setVisibility(View.VISIBLE);
			} else {
				listView.stopLoadMore();
			}
			break;
		}
		case 25:{
			hidePanel();
			showToastRes(R.string.net_err_msg);
			if (pageIndex == 1) {
				loadFailView.setVisibility(View.VISIBLE);
			} else {
				listView.stopLoadMore();
			}
			break;
		}
		}
	}

	/**
	 * Sends the feedback request for one page of 10. The panel is shown only when isShowLoading is
	 * set, which StatisticsRefreshTask does for the first fetch. Load-more and retry pass false.
	 */
	void requestFeedbacks(boolean isShowLoading, int page) {
		if (isShowLoading) {
			showPanel();
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("page", page);
		params.put("size", 10);
		new RequestTask().execute(params, 25, this , "/driver/getOrderDriverFeedbacks");
	}

	@Override
	public final void onRefresh() {
		// Pull refresh is disabled on this list.
	}

	/**
	 * Called by the list's load-more; it requests the page at pageIndex until a short page has
	 * cleared hasMore.
	 */
	@Override
	public final void onLoadMore() {
		if (hasMore) {
			requestFeedbacks(false, pageIndex);
		} else {
			showToastRes(R.string.no_more_data);
		}
	}
	
	/**
	 * Falls back to removing the dialog through DialogUtils under its simple class name when
	 * dismiss throws.
	 */
	private void dismissSafely() {
		try {
			dismiss();
		} catch (Exception e) {
			DialogUtils.removeDialogFragment(getFragmentManager(), OrderFeedbackFragment.class.getSimpleName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismissSafely();
			break;
		}

	}

	 @Override
	public final void onRetry() {
		// Retries with the current pageIndex, so a failed first page is requested again as page 1.
		requestFeedbacks(false, pageIndex);
		loadFailView.setVisibility(View.GONE);
	}

}
