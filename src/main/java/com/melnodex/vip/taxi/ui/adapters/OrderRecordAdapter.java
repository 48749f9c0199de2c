/*
 * Binds FeedbackItem records to recycled item_record rows, showing the send time, the order
 * number, start and destination names with their details, and an operation status label. The list
 * starts empty. setItems swaps it by reference without refreshing, so callers call
 * notifyDataSetChanged afterwards.
 */
package com.melnodex.vip.taxi.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnodex.driver.data.parsers.FeedbackItem;
import com.melnodex.vip.taxi.R;

import java.util.ArrayList;
import java.util.List;

public final class OrderRecordAdapter extends BaseAdapter{
	private Context context = null;

	private LayoutInflater inflater = null;

	private ArrayList<FeedbackItem> items;
	
	public OrderRecordAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.items = new ArrayList<FeedbackItem>();
	}

	/**
	 * The argument is cast, so it must be an ArrayList or null; the list is kept by reference, not
	 * copied.
	 */
	public final void setItems(List<FeedbackItem> items) {
		this.items = (ArrayList<FeedbackItem>) items;
	}

	@Override
	public final int getCount() {
		return items.size();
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

		RecordHolder holder = null;
		// A new row inflates the layout once and caches its text views in a RecordHolder on the
		// tag; recycled rows reuse that holder.
		if (convertView == null) {
			holder = new RecordHolder(this);
			convertView = inflater.inflate(R.layout.item_record, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.view_time_title);
			holder.orderNoView = (TextView)convertView.findViewById(R.id.view_record_orderno);
			holder.startNameView = (TextView)convertView.findViewById(R.id.view_start);
			holder.startAddrView = (TextView)convertView.findViewById(R.id.view_start_detail);
			holder.destNameView = (TextView)convertView.findViewById(R.id.view_end);
			holder.destAddrView = (TextView)convertView.findViewById(R.id.view_end_detail);
			holder.statusView = (TextView) convertView.findViewById(R.id.view_record_status);
			convertView.setTag(holder);
		} else {
			holder = (RecordHolder) convertView.getTag();
		}
		FeedbackItem item = items.get(position);
		holder.titleView.setText(item.formatSendTime());
		holder.orderNoView.setText("NO."+item.orderId);
		// The compound drawables are cleared and the text color is set on every bind, so neither
		// depends on the row's earlier use.
		holder.orderNoView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		holder.orderNoView.setTextColor(-10066330);
		holder.startNameView.setText(item.startLocation.addr);
		holder.startAddrView.setText(item.startLocation.addr2);
		holder.destNameView.setText(item.destLocation.addr);
		holder.destAddrView.setText(item.destLocation.addr2);
		// opStatus 1 selects the first fixed label with style_export; every other value, 0
		// included, selects the second label with style_import.
		if(1==item.opStatus){
			holder.statusView.setText("有接");
			holder.statusView.setTextAppearance(context, R.style.style_export);
		}else{
			holder.statusView.setText("拒接");
			holder.statusView.setTextAppearance(context, R.style.style_import);
		}
		return convertView;
	}

}
