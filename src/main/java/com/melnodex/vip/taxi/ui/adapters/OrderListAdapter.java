/*
 * Shows live incoming orders, each wrapped in OrderItemData, as styled OrderNewItem rows in a
 * ListView. New orders go to the top through addOrder, which also registers the adapter on the
 * order. removeOrder, clear and filterByStatus shrink the list and call the OnEmptyListener
 * whenever it ends up empty. While a row's order has a non-empty tag, getView posts a delayed
 * message to an OrderExpireHandler, which later calls removeOrder if the order is still listed.
 * notifyDataSetChanged is overridden to also toggle the last child of the optional ListView.
 */
package com.melnodex.vip.taxi.ui.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnodex.driver.common.TimeFormatter;
import com.melnodex.driver.common.NonceGenerator;
import com.melnodex.driver.common.UiHelper;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.OrderItemData;
import com.melnodex.driver.state.DriverConfig;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.views.OrderNewItem;

import java.util.ArrayList;
import java.util.List;

public final class OrderListAdapter extends BaseAdapter {
	private Context context = null;

	private LayoutInflater inflater = null;

	/**
	 * Package-private so OrderExpireHandler can check membership; filterByStatus replaces this
	 * list with a new one, so a list obtained earlier from getOrders no longer tracks the adapter.
	 */
	List<OrderItemData> items = null;

	/**
	 * While false, a product type 3 order with a flight number gets that number appended to its
	 * start name in getView.
	 */
	private boolean compactNames = false;

	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the adapter; each of its messages names the order to remove.
	 */
	private Handler expireHandler = new OrderExpireHandler(this);
	
	/**
	 * Set only by the two-argument constructor; notifyDataSetChanged skips its extra work while
	 * this is null.
	 */
	private ListView listView;

	public OrderListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		items = new ArrayList<OrderItemData>();
	}

    public OrderListAdapter(Context context, ListView listView) {
		this(context);
		this.listView = listView;
	}
    
	public final OrderItemData getOrder(int position){
		return items.get(position);
	}

	public final ArrayList<OrderItemData> getOrders() {
		// Returns the adapter's live list rather than a copy, so changes the caller makes alter
		// the rows shown.
		return (ArrayList<OrderItemData>) items;
	}

	public final synchronized void addOrder(OrderItemData data) {
		if(null == items )
			items  = new ArrayList<OrderItemData>();

		// Index 0 puts the newest order at the top; the adapter is registered on the order before
		// the refresh.
		items.add(0, data);
		data.addListener(this);

		notifyDataSetChanged();
	}

	private OnEmptyListener emptyListener;

	public final void setEmptyListener(OnEmptyListener listener) {
		this.emptyListener = listener;
	}

	public final void clear(){
		items.clear();
		
		if(null == items || items.size() != 0)
			items  = new ArrayList<OrderItemData>();
		
		notifyDataSetChanged();
		
		// After clearing, the list is empty, so a set listener is notified on every call.
		if(items.size()==0 && null!=emptyListener){
			emptyListener.onOrderListEmpty();
		}
	}
	
	public final void filterByStatus(int status) {
		ArrayList<OrderItemData> orderfilters = new ArrayList<OrderItemData>();
		// Filter 2 keeps orders of orderType 1 and filter 3 keeps orderType 2. Both replace the
		// list, so the dropped orders are gone until added again. Filter 4 clears everything, and
		// any other value changes nothing. Example: types [1, 2, 1] under filter 2 leave two
		// orders.
		switch(status){
			case 2:
				for(OrderItemData data :  items){
					if(1 == data.getOrder().orderType){
						orderfilters.add(data);
					}
				}
				
				items = orderfilters;
				
				notifyDataSetChanged();
				
				if(items.size()==0 && null!=emptyListener){
					emptyListener.onOrderListEmpty();
				}
				break;
			case 3:
				for(OrderItemData data : items){
					if(2 == data.getOrder().orderType){
						orderfilters.add(data);
					}
				}
				
				items = orderfilters;
				notifyDataSetChanged();
				
				if(items.size()==0 && null!=emptyListener){
					emptyListener.onOrderListEmpty();
				}
				break;
				
			case 4:
				clear();
				break;
			default:
				break;
		}
	}

	/**
	 * Synchronized like addOrder; the empty listener fires after every call that leaves zero
	 * orders, even when the order was not in the list.
	 */
	public final synchronized void removeOrder(OrderItemData order) {
		items.remove(order);
		notifyDataSetChanged();

		if(items.size()==0 && null!=emptyListener){
			emptyListener.onOrderListEmpty();
		}
	}

	@Override
	public final int getCount() {
		return null != items ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return getOrder(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		OrderListHolder holder;
		// A new row is inflated once and its views are cached in an OrderListHolder on the tag;
		// recycled rows reuse that holder.
		if (null == convertView) {
			holder = new OrderListHolder(this);
			convertView = inflater.inflate(R.layout.item_order, null);
			holder.orderView = (OrderNewItem) convertView.findViewById(R.id.new_order_item_view);
			holder.statusText = (TextView) convertView.findViewById(R.id.last_status_text);
			convertView.setTag(holder);
		} else {
			holder = (OrderListHolder) convertView.getTag();
		}

		// Reset on every bind because a recycled row may have been hidden or may show another
		// order's status text.
		convertView.setVisibility(View.VISIBLE);
		holder.statusText.setVisibility(View.GONE);

		int orderType = items.get(position).getOrder().orderType;
		int prodType = items.get(position).getOrder().prodType;
		String start = items.get(position).getOrder().startLoc.name;
		String end = items.get(position).getOrder().destLoc.name;
		
		// Example: with compactNames false, prodType 3, start name T2 and flight number CA123, the
		// top text becomes T2(CA123); in every other case the plain start name is used.
		if (!compactNames) {
			final String flightNo = items.get(position).getOrder().flightNo;
			if (!TextUtils.isEmpty(flightNo) && (prodType == 3)) {
				start = start + "(" + flightNo + ")";
			} else {
				start = items.get(position).getOrder().startLoc.name;
			}
		} else{
			start = items.get(position).getOrder().startLoc.name;
		}
		
		holder.orderView.setTopText(start);
		holder.orderView.setTipText(end);
		holder.orderView.setBottomIcon();
		// The remaining seconds are passed as plain decimal text, so 45 becomes "45".
		holder.orderView.setPriceHtml(""+items.get(position).remainingSeconds);

		// The casts drop fractions, so an estimated fee of 35.8 is passed on as 35.
		int fee = (int) items.get(position).getOrder().estFee;
		int tip = (int) items.get(position).getOrder().orderTip;
		holder.orderView.setCount(fee);
		holder.orderView.setDistance(fee, tip,items.get(position).getOrder().subsidyPer);
		holder.orderView.setExtraValue(fee, tip, items.get(position).getOrder().subsidyPer);

		final String appointTime = items.get(position).getOrder().appointTime;
		// orderType 1 shows a fixed label and the distance with its unit. orderType 2 shows the
		// appointment date as MM-dd plus the weekday, parsed with the yyyy-MM-dd HH:mm:ss pattern,
		// and the time as HH:mm. Other types set neither text.
		switch (orderType) {
		case 1:
			holder.orderView.setAddressText(DriverApplication.getAppContext().getString(R.string.label_simple_order));
			holder.orderView.setPhoneText(DriverApplication.getAppContext().getString(R.string.distance_prefix) + 
					NonceGenerator.formatDistance(items.get(position).getOrder().distance) + 
					NonceGenerator.getDistanceUnit(items.get(position).getOrder().distance));
			break;
		case 2:
			String tmpDate = TimeFormatter.formatDate(appointTime, "MM-dd");
			String tmpWeek = TimeFormatter.formatDateTime(appointTime, "yyyy-MM-dd HH:mm:ss", "EEEE");
			holder.orderView.setAddressText(tmpDate +" "+tmpWeek);
			String tmpTime = TimeFormatter.formatDate(appointTime,"HH:mm");
			holder.orderView.setPhoneText(tmpTime);
			break;
		default:
			break;
		}

		// Product type 5 shows a total label followed by the formatted orderTimeUsage; all other
		// types show the event name.
		if(prodType == 5){
			holder.orderView.setRemark(context.getString(R.string.order_total) + TimeFormatter.formatDuration(items.get(position).getOrder().orderTimeUsage));
		}else{
			holder.orderView.setRemark(items.get(position).getOrder().eventName);
		}
		
		// Product types 1 to 6 each set an icon, colors, backgrounds and a name; type 6 reuses the
		// type 1 look with the taxi name. Any other type only shows a toast, once on every bind of
		// that row.
		switch (prodType) {
		case 1:
			holder.orderView.setIconResource(R.drawable.bus);
			holder.orderView.setHeaderBackground(R.color.product_bus);
			holder.orderView.setLeftBackground(R.drawable.order_start_bg_1);
			holder.orderView.setNameText(DriverApplication.getAppContext().getString(R.string.order_bus_name));
			holder.orderView.setPriceBackground(R.drawable.order_price_bg_1);
			holder.orderView.setExtraBackground(R.drawable.order_end_bg_1);
			break;
		case 2:
			holder.orderView.setIconResource(R.drawable.airport);
			holder.orderView.setHeaderBackground(R.color.product_air);
			holder.orderView.setLeftBackground(R.drawable.order_start_bg_2);
			holder.orderView.setNameText(DriverApplication.getAppContext().getString(R.string.order_air_name));
			holder.orderView.setPriceBackground(R.drawable.order_price_bg_2);
			holder.orderView.setExtraBackground(R.drawable.order_end_bg_2);
			break;
		case 3:
			holder.orderView.setIconResource(R.drawable.shunfeng);
			holder.orderView.setHeaderBackground(R.color.product_tour);
			holder.orderView.setLeftBackground(R.drawable.order_start_bg_3);
			holder.orderView.setNameText(DriverApplication.getAppContext().getString(R.string.order_star_name));
			holder.orderView.setPriceBackground(R.drawable.order_price_bg_3);
			holder.orderView.setExtraBackground(R.drawable.order_end_bg_3);
			break;
		case 4:
			holder.orderView.setIconResource(R.drawable.shuttle);
			holder.orderView.setHeaderBackground(R.color.product_shuttle);
			holder.orderView.setLeftBackground(R.drawable.order_start_bg_4);
			holder.orderView.setNameText(DriverApplication.getAppContext().getString(R.string.order_shnt_name));
			holder.orderView.setPriceBackground(R.drawable.order_price_bg_4);
			holder.orderView.setExtraBackground(R.drawable.order_end_bg_4);
			break;
		case 5:
			holder.orderView.setIconResource(R.drawable.img_order_type_lease);
			holder.orderView.setHeaderBackground(R.color.product_ddz);
			holder.orderView.setLeftBackground(R.drawable.order_start_bg_5);
			holder.orderView.setNameText(DriverApplication.getAppContext().getString(R.string.order_driver_name));
			holder.orderView.setPriceBackground(R.drawable.order_price_bg_5);
			holder.orderView.setExtraBackground(R.drawable.order_end_bg_5);
			break;
		case 6:
			holder.orderView.setIconResource(R.drawable.bus);
			holder.orderView.setHeaderBackground(R.color.product_bus);
			holder.orderView.setLeftBackground(R.drawable.order_start_bg_1);
			holder.orderView.setNameText(DriverApplication.getAppContext().getString(R.string.order_taxi_name));
			holder.orderView.setPriceBackground(R.drawable.order_price_bg_1);
			holder.orderView.setExtraBackground(R.drawable.order_end_bg_1);
			
			break;
		default:
			Toast.makeText(context, DriverApplication.getAppContext().getString(R.string.invalid_order), Toast.LENGTH_SHORT).show();
			break;
		}
		
		// The start name compared here may already carry the flight-number suffix added above.
		String altName = items.get(position).getOrder().startLoc.altName;
		// The extra line appears only when UiHelper.shouldShowNote accepts it together with the name;
		// otherwise it is set to an empty string.
		final String startExtra = UiHelper.shouldShowNote(start, altName)?altName:"";
		holder.orderView.setTopTextValue(startExtra);
		
		altName = items.get(position).getOrder().destLoc.altName;
		final String destExtra = UiHelper.shouldShowNote(end, altName)?altName:"";
		holder.orderView.setBottomText(destExtra);
		// The row view receives the whole OrderItemData in addition to the separate texts set
		// above.
		holder.orderView.setItemData(items.get(position));

		String status = items.get(position).getOrder().tag;
		
		// Each bind of a tagged order posts another expiry message, so scrolling can queue several
		// for one order; the first one to run removes it and the rest find it gone. Example: an
		// orderExpireSeconds of 30 gives a 30000 ms delay.
		if (!TextUtils.isEmpty(status)) {
			holder.statusText.setText(items.get(position).getOrder().tag);
			holder.statusText.setVisibility(View.VISIBLE);
			final Message message = Message.obtain();
			message.obj = items.get(position);
			expireHandler.sendMessageDelayed(message, (int) DriverConfig.orderExpireSeconds * 1000);
		} else {
			holder.statusText.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		
		if(listView== null || items==null || listView.getChildCount() == 0){
		    return;
		}
		
		// The last child is shown only while more than one order is listed; before the list's
		// first layout it has no children to toggle.
		if(items.size()>1){
		    listView.getChildAt(listView.getChildCount()-1).setVisibility(View.VISIBLE);
		}else{
		    listView.getChildAt(listView.getChildCount()-1).setVisibility(View.INVISIBLE);
		}
	}
}
