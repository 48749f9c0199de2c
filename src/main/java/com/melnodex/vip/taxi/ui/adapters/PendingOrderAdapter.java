/*
 * Binds a list of Order objects to order_list_center_item_new rows backed by an OrderNewItem view.
 * setItems swaps in the caller's list, and getView reads it position by position, recycling rows
 * through an OrderViewHolder stored as the view tag. Each bound row gets its addresses,
 * appointment date and time, a remark, product styling chosen by prodType, a status label chosen
 * by status, and flags taken from orderProps and orderNote. A row whose order lacks a start or
 * destination location is returned without being bound.
 */
package com.melnodex.vip.taxi.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.melnodex.driver.common.TimeFormatter;
import com.melnodex.driver.common.UiHelper;
import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.parsers.Order;
import com.melnodex.vip.taxi.R;
import com.melnodex.vip.taxi.ui.views.OrderNewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for order rows. How each row looks depends on the prodType and status of the Order at
 * that position.
 */
public final class PendingOrderAdapter extends BaseAdapter {
	/**
	 * Used for the duration label and the unsupported-type toast. Other strings come from
	 * DriverApplication's application context.
	 */
	private Context context = null;
	/**
	 * Created once in the constructor so getView does not look it up for each row.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Starts as an empty list, so getCount is 0 before setItems. After setItems it is the caller's
	 * own list, so the caller's later changes show up on the next notifyDataSetChanged.
	 */
	private List<Order> items = null;

	public PendingOrderAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
		this.items = new ArrayList<Order>();
	}

	/**
	 * Keeps the given list without copying it and does not refresh the list. Passing null makes
	 * getCount report 0.
	 */
	public final void setItems(List<Order> items) {
		this.items = items;
	}

	@Override
	public final int getCount() {
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		// There is no null or range check: after setItems(null) this throws NullPointerException,
		// and a position outside the list throws IndexOutOfBoundsException.
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The id is just the position, so ids change whenever the list is replaced.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		// A new row inflates the layout and stores its OrderNewItem in a fresh holder set as the
		// tag. A recycled row takes the holder back from the tag, so every field it binds must be
		// overwritten here.
		if (convertView == null) {
			holder = new OrderViewHolder(this);
			// With a null root, the item root's layout_ attributes are not applied.
			convertView = this.inflater.inflate(
					R.layout.order_list_center_item_new, null);
			holder.itemView = (OrderNewItem) convertView
					.findViewById(R.id.items_left);
			convertView.setTag(holder);
		} else {
			holder = (OrderViewHolder) convertView.getTag();
		}

		// Only orders that have both a start and a destination location get bound.
		if (items.get(position).startLoc != null
				&& items.get(position).destLoc != null) {
			holder.itemView.showBottomLayout();

			String startNameSub;
			String destNameSub;

			// prodType drives three choices below: the flight suffix on the start name (3), the
			// remark (5), and the icon, colours and name in the switch.
			int prodType = items.get(position).prodType;
			startNameSub = items.get(position).startLoc.name;
			destNameSub = items.get(position).destLoc.name;
			String flightNo = items.get(position).flightNo;

			String startAddress;
			String destAddress;
			// For prodType 3 with a flight number, the number is appended with no separator. For
			// example, "Terminal 2" and "CA1234" give "Terminal 2CA1234".
			if (!TextUtils.isEmpty(flightNo)
					&& prodType == 3) {
				startAddress = startNameSub + flightNo;
			} else {
				startAddress = items.get(position).startLoc.name;
			}
			// Unlike startAddress, the destination never gets a flight number, so its note check
			// compares against the plain name.
			destAddress = destNameSub;

			holder.itemView.setTopText(startAddress);
			holder.itemView.setTipText(destNameSub);
			holder.itemView.setBottomIcon();

			// 预约日期和时间
			String appointTime = items.get(position).appointTime;
			// The MM-dd part and the weekday name are joined directly. The weekday parse expects
			// appointTime in yyyy-MM-dd HH:mm:ss.
			String orderDate = TimeFormatter.formatDate(
					appointTime, "MM-dd")
					+ TimeFormatter.formatDateTime(appointTime,
							"yyyy-MM-dd HH:mm:ss", "EEEE");
			// Only the hour and minute go into the phone slot. The date and weekday go into the
			// address slot.
			String orderTime = TimeFormatter.formatDate(
					appointTime, "HH:mm");

			holder.itemView.setAddressText(orderDate);
			holder.itemView.setPhoneText(orderTime);

			// 预约时长
			if (prodType == 5) {
				// The remark is the reservation_duration label followed by
				// formatDuration(orderTimeUsage). Every other type shows eventName as the remark.
				String hours = this.context
						.getString(R.string.reservation_duration);
				holder.itemView.setRemark(hours
						+ TimeFormatter.formatDuration(items.get(position).orderTimeUsage));
			} else {
				holder.itemView.setRemark(items.get(position).eventName);
			}

			// 设置产品类型图标
			switch (prodType) {
			// Cases 1 and 6 use the same icon, header colour and frame. Only the name string tells
			// them apart.
			case 1:
				holder.itemView.setIconResource(R.drawable.new_quick);
				holder.itemView.setHeaderBackground(R.color.color_a7a1af);
				holder.itemView.setLeftBackground(R.drawable.frame_order_quick);
				holder.itemView.setNameText(DriverApplication.getAppContext()
						.getString(R.string.txt_quick_bill));
				break;
			case 2:
				holder.itemView.setIconResource(R.drawable.new_airport);
				holder.itemView.setHeaderBackground(R.color.color_c6c0d5);
				holder.itemView
						.setLeftBackground(R.drawable.frame_order_airport);
				holder.itemView.setNameText(DriverApplication.getAppContext()
						.getString(R.string.txt_charter_airport));
				break;
			case 3:
				holder.itemView.setIconResource(R.drawable.new_special);
				holder.itemView.setHeaderBackground(R.color.color_e7631c);
				holder.itemView
						.setLeftBackground(R.drawable.frame_order_special);
				holder.itemView.setNameText(DriverApplication.getAppContext()
						.getString(R.string.txt_specials));
				break;
			case 4:
				holder.itemView.setIconResource(R.drawable.order_person_icon);
				holder.itemView.setHeaderBackground(R.color.color_9e6117);
				holder.itemView
						.setLeftBackground(R.drawable.frame_order_person);
				holder.itemView.setNameText(DriverApplication.getAppContext()
						.getString(R.string.txt_person_bill));
				break;
			case 5:
				holder.itemView.setIconResource(R.drawable.new_mediation);
				holder.itemView.setHeaderBackground(R.color.color_c08e60);
				holder.itemView
						.setLeftBackground(R.drawable.frame_order_mediation);
				holder.itemView.setNameText(DriverApplication.getAppContext()
						.getString(R.string.txt_mediation_bill));
				break;
			case 6:
				holder.itemView.setIconResource(R.drawable.new_quick);
				holder.itemView.setHeaderBackground(R.color.color_a7a1af);
				holder.itemView.setLeftBackground(R.drawable.frame_order_quick);
				holder.itemView.setNameText(DriverApplication.getAppContext()
						.getString(R.string.txt_quick_bill2));
				break;
			// An unknown prodType only shows a toast, on every bind of that row, and leaves the
			// icon, header, frame and name as the row view already had them.
			default:
				Toast.makeText(this.context,
						DriverApplication.getAppContext().getString(R.string.txt_not_support_other_busn), Toast.LENGTH_SHORT)
						.show();
				break;
			}

			// 设置起点、终点的详细信息
			String strStartDesc = items.get(position).startLoc.altName;
			// A description that UiHelper.shouldShowNote rejects is replaced by an empty string rather
			// than skipped, so the field is always overwritten.
			strStartDesc = UiHelper.shouldShowNote(startAddress, strStartDesc) ? strStartDesc
					: "";
			holder.itemView.setTopTextValue(strStartDesc);

			String strDestDesc = items.get(position).destLoc.altName;
			strDestDesc = UiHelper.shouldShowNote(destAddress, strDestDesc) ? strDestDesc
					: "";
			holder.itemView.setBottomText(strDestDesc);

			// 设置订单状态
			switch (items.get(position).status) {
			// Statuses 35 and 37 share color_e14141, and 39 and 41 share color_999999. Every other
			// status, for example 40, gets the finish label in color_119fa4.
			case 35:
				holder.itemView.setActionColor(DriverApplication.getAppContext().getResources().getColor(R.color.color_e14141));
				holder.itemView.setActionText(R.string.order_list_states_online);
				break;
			case 37:
				holder.itemView.setActionColor(DriverApplication.getAppContext().getResources().getColor(R.color.color_e14141));
				holder.itemView.setActionText(R.string.order_list_states_arrived);
				break;
			case 39:
				holder.itemView.setActionColor(DriverApplication.getAppContext().getResources().getColor(R.color.color_999999));
				holder.itemView.setActionText(R.string.order_list_states_waitForRobbing);
				break;
			case 41:
				holder.itemView.setActionColor(DriverApplication.getAppContext().getResources().getColor(R.color.color_999999));
				holder.itemView.setActionText(R.string.order_list_states_playOrder);
				break;
			default:
				holder.itemView.setActionColor(DriverApplication.getAppContext().getResources().getColor(R.color.color_119fa4));
				holder.itemView.setActionText(R.string.order_list_states_finish);
				break;
			}

			// 根据订单属性显示状态
			if (items.get(position).orderProps == 1) {
				// Only orderProps exactly 1 shows the status tag. Any other value, such as 0 or 2,
				// hides it, so recycled rows are reset.
				holder.itemView.showStatus();
				holder.itemView.setStatusText();
			} else {
				holder.itemView.hideStatus();
			}

			// 设置备注提示
			if (TextUtils.isEmpty(items.get(position).orderNote)) {
				// A null or empty note hides the hint. Any non-empty note shows it with
				// txt_hint_appointnment.
				holder.itemView.hideActionHint();
			} else {
				holder.itemView.showActionHint();
				if (!TextUtils.isEmpty(items.get(position).orderNote)) {
					holder.itemView
							.setActionHintText(R.string.txt_hint_appointnment);
				} else {
					holder.itemView
							.setActionHintText(R.string.txt_hint_quick_bill);
				}
			}
		}

		// Returned even when the order lacked a location, so the row then shows the layout
		// defaults or, if recycled, the previous order's content.
		return convertView;
	}
}
