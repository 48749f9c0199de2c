/*
 * Binds a list of HistoryOrder records to recycled item_histoty rows of a ListView. The list
 * starts empty and setItems swaps it whole. getView caches each row's child views in an
 * OrderInfoHolder kept as the row tag. It then fills in the order number, time, start and
 * destination, a status tag with the price, an optional note tag and an optional props tag.
 * setItems does not refresh the list, so callers call notifyDataSetChanged afterwards.
 */
package com.melnodex.vip.taxi.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnodex.driver.data.parsers.HistoryOrder;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.views.ViewCustomTextTag;
import com.melnodex.vip.taxi.ui.views.ViewCustomTextViewImg;

import java.util.ArrayList;
import java.util.List;

public final class OrderInfoAdapter extends BaseAdapter {
	private Context context = null;

	private LayoutInflater inflater = null;

	private List<HistoryOrder> items = null;

	public OrderInfoAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		items = new ArrayList<HistoryOrder>();
	}

	/**
	 * Keeps the caller's list by reference, so later changes to it appear after the next
	 * notifyDataSetChanged; a null list counts as zero rows in getCount.
	 */
	public final void setItems(List<HistoryOrder> items) {
		this.items = items;
	}

	@Override
	public final int getCount() {
		return null != items ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		OrderInfoHolder holder;
		// A new row inflates the layout once and caches its child views in a holder on the tag;
		// recycled rows reuse that holder, so the values below are set on every call to replace
		// those of the row's previous order.
		if (convertView == null) {
			holder = new OrderInfoHolder(this);
			convertView = inflater.inflate(R.layout.item_histoty, null);
			holder.orderIdView = (TextView) convertView.findViewById(R.id.view_info_order_id);
			holder.priceView = (TextView) convertView.findViewById(R.id.view_info_pricing);
			holder.appointTimeView = (TextView) convertView.findViewById(R.id.view_info_time);
			holder.startView = (ViewCustomTextViewImg) convertView.findViewById(R.id.view_info_start);
			holder.destView = (ViewCustomTextViewImg) convertView.findViewById(R.id.view_info_end);
			holder.statusTag = (ViewCustomTextTag) convertView.findViewById(R.id.view_info_pay);
			holder.noteTag = (ViewCustomTextTag) convertView.findViewById(R.id.view_info_note);
			holder.destLayout = convertView.findViewById(R.id.item_end_layout);
			holder.propsTag = (ViewCustomTextTag) convertView.findViewById(R.id.view_info_props);
			convertView.setTag(holder);
		} else {
			holder = (OrderInfoHolder) convertView.getTag();
		}
		// Example: orderId 1024 is shown as No.1024.
		holder.orderIdView.setText("No." + items.get(position).orderId);
		holder.appointTimeView.setText(items.get(position).appointTime);
		holder.startView.setLabelText(items.get(position).startLoc.addr);
		holder.startView.setLabelSingleLine();

		final String end = items.get(position).destLoc.addr;
		// An empty or null destination address hides both the destination layout and its label
		// view; otherwise both are made visible again, since a recycled row may have hidden them.
		if (TextUtils.isEmpty(end)) {
    		holder.destLayout.setVisibility(View.GONE);
    		holder.destView.setVisibility(View.GONE);
		} else {
    		holder.destLayout.setVisibility(View.VISIBLE);
			holder.destView.setVisibility(View.VISIBLE);
			holder.destView.setLabelText(end);
    		holder.destView.setIconBackground();
    		holder.destView.setLabelSingleLine();
    	}

		int status = items.get(position).status;
		// Status 70 hides the price; status 44 and every other status show realPrice through
		// Double.toString, so 25 is shown as 25.0.
		if (status == 70) {
			holder.statusTag.setTagText(R.string.tip_cancel);
			holder.statusTag.setTagBackground(R.drawable.tag_cancel);
			holder.priceView.setVisibility(View.GONE);
		} else if (status == 44) {
			holder.priceView.setVisibility(View.VISIBLE);
			holder.statusTag.setTagText(R.string.tag_paid);
			holder.statusTag.setTagBackground(R.drawable.tag_cancel);
			holder.priceView.setText(Double.toString(items.get(position).realPrice));
		} else {
			holder.statusTag.setTagBackground(R.drawable.tag_wait);
			holder.statusTag.setTagText(R.string.tag_unpaid);
			holder.priceView.setText(Double.toString(items.get(position).realPrice));
			holder.priceView.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(items.get(position).orderNote)) {
			holder.noteTag.setVisibility(View.GONE);
		} else {
			holder.noteTag.setVisibility(View.VISIBLE);
			holder.noteTag.setTagBackground(R.drawable.tag_orange);
			holder.noteTag.setTagText(R.string.tag_note);;
		}

		// Only the bit with value 2 of orderProps is tested: orderProps 6 gives 6 & 2 = 2 and
		// shows the props tag, while 5 gives 0 and hides it. When the tag is shown, statuses 51
		// and 70 each pick their own text, and every other status uses the plain text and
		// background.
		int toExchange = items.get(position).orderProps & 2;
		if(toExchange != 2){
			holder.propsTag.setVisibility(View.GONE);
		}else{
			holder.propsTag.setVisibility(View.VISIBLE);
			if (items.get(position).status == 51) {
				holder.propsTag.setTagText(R.string.tag_to_up_daijia);
				holder.propsTag.setTagBackground(R.drawable.tag_up_daijia);
			} else if (items.get(position).status == 70) {
				holder.propsTag.setTagText(R.string.tag_to_down_daijia);
				holder.propsTag.setTagBackground(R.drawable.tag_up_daijia);
			} else {
				holder.propsTag.setTagText(R.string.tag_daijia);
				holder.propsTag.setTagBackground(R.drawable.tag_daijia);
			}
		}
		return convertView;
	}

}
