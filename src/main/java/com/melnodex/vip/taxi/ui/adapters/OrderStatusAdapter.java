/*
 * Shows short-lived status rows (OrderInfoParser items) in DriverMainActivity and removes each one
 * after a delay. getView styles a row by the item's orderType and posts a delayed message carrying
 * the item to an OrderStatusHandler. The handler deletes the item, refreshes the list, and calls
 * the OnStatusEmptyListener once the list is empty. A type 2 row also wires its detail text to a
 * ViewDetailClickListener for the item's order. The statuses list, activity and listener are
 * package-private because the handler and the click listener read them.
 */
package com.melnodex.vip.taxi.ui.adapters;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnodex.driver.common.DebugLog;
import com.melnodex.driver.common.UiHelper;
import com.melnodex.driver.data.parsers.Order;
import com.melnodex.driver.data.parsers.OrderInfoParser;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.container.DriverMainActivity;

import java.util.ArrayList;

/**
 * display the order status before order accept or finish
 * 
 */
public final class OrderStatusAdapter extends BaseAdapter {

	/**
	 * Used as the inflater context, and by ViewDetailClickListener for the fragment manager and
	 * for toasts.
	 */
	DriverMainActivity activity = null;

	private LayoutInflater inflater = null;

	ArrayList<OrderInfoParser> statuses = null;

	/**
	 * Runs on the looper of the thread that creates the adapter; each message's obj is the status
	 * item to remove.
	 */
	private Handler statusHandler = new OrderStatusHandler(this);

	OnStatusEmptyListener listener;

	public OrderStatusAdapter(DriverMainActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
		statuses = new ArrayList<OrderInfoParser>();
	}

	public final void setListener(OnStatusEmptyListener listener) {
		this.listener = listener;
	}

	/**
	 * Replaces the list by reference without refreshing; a pending message only acts if its item
	 * is also in the new list.
	 */
	public final void setStatuses(ArrayList<OrderInfoParser> statuses) {
		this.statuses = statuses;
	}

	@Override
	public final int getCount() {
		return statuses.size();
	}

	@Override
	public final Object getItem(int position) {
		return statuses.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(final int position, View convertView, ViewGroup parent) {

		OrderStatusHolder holder;
		if (null == convertView) {
			holder = new OrderStatusHolder(this);
			convertView = inflater.inflate(R.layout.item_status, null);
			holder.titleText = (TextView) convertView.findViewById(R.id.order_status_title);
			holder.detailText = (TextView) convertView.findViewById(R.id.order_status_detail);
			holder.container = (LinearLayout) convertView.findViewById(R.id.order_status_container);
			holder.progress = (ProgressBar) convertView.findViewById(R.id.order_status_progress);
			convertView.setTag(holder);
		} else {
			holder = (OrderStatusHolder) convertView.getTag();
		}
		final OrderInfoParser statusInfo = statuses.get(position);
		// The progress bar is hidden on every bind and shown again only for type 1.
		holder.progress.setVisibility(View.GONE);

		int status = statusInfo.orderType;
		DebugLog.debug("----= OrderStatusAdapter.status = " + status);
		// Type 1 rows stay for 240000 ms, which is four minutes; types 2, 3 and 4 stay for 5000
		// ms. Each bind posts another message, and later duplicates find the item gone.
		// message.what repeats the type, but OrderStatusHandler does not read it.
		switch (status) {
		case 1:
			holder.container.setBackgroundResource(R.drawable.tag_orange);
			holder.detailText.setVisibility(View.GONE);
			holder.titleText.setText("您正在参与抢单，请耐心等待分配...");
			holder.progress.setVisibility(View.VISIBLE);
			holder.titleText.setCompoundDrawables(null, null, null, null);

			final Message message = Message.obtain();
			message.obj = statusInfo;
			message.what = 1;

			statusHandler.sendMessageDelayed(message, 240000L);
			break;

		case 2:
			holder.container.setBackgroundResource(R.drawable.tag_wait);
			holder.detailText.setVisibility(View.VISIBLE);
			holder.titleText.setText("抢单成功!");
			UiHelper.setCompoundDrawable(holder.titleText, R.drawable.ico_alert_ok, 1);
			
			// A new click listener is attached on each bind and replaces the one from the row's
			// previous bind.
			final Order order = statuses.get(position).order;
			holder.detailText.setOnClickListener(new ViewDetailClickListener(this, order));

			final Message successMessage = Message.obtain();
			successMessage.obj = statusInfo;
			successMessage.what = 2;
			statusHandler.sendMessageDelayed(successMessage, 5000L);
			break;

		case 3:
			holder.container.setBackgroundResource(R.drawable.tag_cancel);
			holder.detailText.setVisibility(View.GONE);
			holder.titleText.setText(R.string.order_status_err);
			UiHelper.setCompoundDrawable(holder.titleText, R.drawable.ico_alert_error, 1);

			final Message errorMessage = Message.obtain();
			errorMessage.obj = statusInfo;
			errorMessage.what = 3;
			statusHandler.sendMessageDelayed(errorMessage, 5000L);
			break;

		case 4:
			holder.container.setBackgroundResource(R.drawable.tag_cancel);
			holder.detailText.setVisibility(View.GONE);
			holder.titleText.setText(R.string.order_status_busy);
			UiHelper.setCompoundDrawable(holder.titleText, R.drawable.ico_alert_error, 1);

			final Message busyMessage = Message.obtain();
			busyMessage.obj = statusInfo;
			busyMessage.what = 4;
			statusHandler.sendMessageDelayed(busyMessage, 5000L);
			break;

		default:
			break;
		}
		return convertView;
	}
}
