/*
 * A compound order row. The constructor inflates one layout into this LinearLayout and caches its
 * child views. Each setter then fills one part of the row or toggles its visibility, and most of
 * them hide a part when the value given is empty. Two setters parse a price entry shaped as
 * distance#/#fee to show a distance, an extra-fee label and a computed total. setItemData keeps
 * the order data on the row and leaves the rest to a message posted to the handler built with this
 * view.
 */
package com.melnodex.vip.taxi.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.driver.app.DriverApplication;
import com.melnodex.driver.data.OrderItemData;
import com.melnodex.vip.taxi.R;

public class OrderNewItem extends LinearLayout {
	/**
	 * Built with this row; setItemData posts message 1002 to it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new CountdownHandler(this);
	private ViewCustomTextViewDoubleImg topTextView;
	private ViewCustomTextViewDoubleImg bottomTextView;
	private ImageView iconImage;
	private TextView countText;
	private TextView nameText;
	private TextView addressText;
	private TextView phoneText;
	private TextView remarkText;
	private TextView priceText;
	private TextView distanceText;
	private TextView extraText;
	private TextView tipText;
	private LinearLayout distanceLayout;
	private LinearLayout headerLayout;
	private LinearLayout leftLayout;
	private LinearLayout countLayout;
	private LinearLayout mainLayout;
	private ImageView arrowImage;
	private View divider;
	private LinearLayout extraLayout;
	private TextView extraValueText;
	private LinearLayout bottomLayout;
	private TextView statusText;
	private TextView actionText;
	private TextView actionHintText;

	/**
	 * Each id looked up here must exist in the inflated layout, because later setters use these
	 * fields without null checks. A missing id leaves its field null, and the setter that uses it
	 * throws.
	 */
	public OrderNewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_order_item_new, this);
		topTextView = (ViewCustomTextViewDoubleImg)findViewById(R.id.top_custom_txt);
		bottomTextView = (ViewCustomTextViewDoubleImg)findViewById(R.id.bottom_custom_txt);
		iconImage = (ImageView)findViewById(R.id.header_left_image);
		countText = (TextView)findViewById(R.id.header_count_txt);
		nameText = (TextView)findViewById(R.id.name_txt);
		addressText = (TextView)findViewById(R.id.address_txt);
		phoneText = (TextView)findViewById(R.id.phone_txt);
		remarkText = (TextView)findViewById(R.id.remark_txt);
		priceText = (TextView)findViewById(R.id.price_txt);
		distanceText = (TextView)findViewById(R.id.distance_value_txt);
		extraText = (TextView)findViewById(R.id.extra_txt);
		tipText = (TextView)findViewById(R.id.tip_txt);
		distanceLayout = (LinearLayout)findViewById(R.id.distance_layout);
		headerLayout = (LinearLayout)findViewById(R.id.header_layout);
		leftLayout = (LinearLayout)findViewById(R.id.left_layout);
		countLayout = (LinearLayout)findViewById(R.id.header_count_layout);
		mainLayout = (LinearLayout)findViewById(R.id.main_layout);
		arrowImage = (ImageView)findViewById(R.id.small_right_arrow);
		divider = findViewById(R.id.divider);
		extraLayout = (LinearLayout)findViewById(R.id.extra_layout);
		extraValueText = (TextView)findViewById(R.id.extra_value_txt);
		bottomLayout = (LinearLayout)findViewById(R.id.button_layout);
		statusText = (TextView)findViewById(R.id.status_txt);
		actionText = (TextView)findViewById(R.id.action_txt);
		actionHintText = (TextView)findViewById(R.id.action_hint_txt);
	}
	
	/**
	 * A null or empty value hides the secondary part of the top view rather than showing blank
	 * text; setTopText fills the primary part separately.
	 */
	public final void setTopTextValue(String value){
		if(TextUtils.isEmpty(value)){
			topTextView.setSecondaryVisibility(GONE);
		}else{
			topTextView.setSecondaryVisibility(VISIBLE);
			topTextView.setSecondaryText(value);
		}
	}
	
	public final void setTopText(String value){
		topTextView.setPrimaryText(value);
	}
	
	public final void setPhoneText(String value){
		this.phoneText.setText(value);
	}
	
	public final void setNameText(String value){
		this.nameText.setText(value);
	}
	
	/**
	 * The count is truncated toward zero, so 0.9 gives 0 and hides the badge, while 2.7 shows 2.
	 */
	public final void setCount(double value){
		int count = (int) value;

		if (count <= 0) {
			countLayout.setVisibility(GONE);
		} else {
			countLayout.setVisibility(VISIBLE);
			countText.setText(Integer.toString(count));
		}
	}
	
	public final void setIconResource(int res){
		iconImage.setImageResource(res);
	}
	
	public final void setAddressText(String value){
		this.addressText.setText(value);
	}
	
	/**
	 * The price entry must hold a number on each side of the separator, or the parsing throws.
	 * When it is present, the distance is shown with its unit and the extra-fee label is shown or
	 * hidden. When it is absent, the label is always hidden.
	 */
	public final void setDistance(int base, int price, String priceItem){
		if (!TextUtils.isEmpty(priceItem)) {
			distanceLayout.setVisibility(VISIBLE);
			
			// split takes a regular expression, but these characters have no special meaning in
			// one, so it splits on the literal text.
			String[] prices = priceItem.split("#/#");
			// The fee is parsed as a double and then truncated, so 20.9 becomes 20.
			int fee = (int) (Double.parseDouble(prices[1]));
			double distance = Double.parseDouble(prices[0]);
			distanceText.setText(Double.toString(distance)
					+ DriverApplication.getAppContext().getString(
							R.string.item_distance_value));
			extraText.setText(String.format(DriverApplication.getAppContext()
					.getString(R.string.extra_fee_prefix), fee));
			
			if (base <= 0) {
				extraText.setVisibility(VISIBLE);
			} else {
				// For 3.5#/#20 with base 10, (3.5 - 1) * 10 = 25 > 20, so the label shows; with a
				// fee of 30 it hides. A base of zero or less always shows it.
				if ((distance - 1.0) * base > fee) {
					extraText.setVisibility(VISIBLE);
				} else {
					extraText.setVisibility(GONE);
				}
			}
			
		} else {
			extraText.setVisibility(GONE);
			// Without a price entry, a positive price is shown as a plain number with no unit;
			// zero or less hides the whole distance block.
			if(price>0){
				distanceLayout.setVisibility(VISIBLE);
				distanceText.setText(Integer.toString(price));
			}else{
				distanceLayout.setVisibility(GONE);
			}
		}
	}
	
	/**
	 * Html.fromHtml interprets any markup in the value, and a small S is appended after it.
	 */
	public final void setPriceHtml(String value){
		priceText.setText(Html.fromHtml(value
				+ "<small>S</small>"));
	}
	
	public final void setRemark(String value){
		if (!TextUtils.isEmpty(value)) {
			remarkText.setVisibility(View.VISIBLE);
			remarkText.setText(value);
		} else {
			remarkText.setVisibility(View.GONE);
		}
	}
	
	public final void setBottomIcon(){
		bottomTextView.setIconResource(R.drawable.small_right_arrow);
	}

	public final void setBottomText(String value) {
		if (TextUtils.isEmpty(value)) {
			bottomTextView.setSecondaryVisibility(GONE);
		} else {
			bottomTextView.setSecondaryVisibility(VISIBLE);
			bottomTextView.setSecondaryText(value);
		}
	}
	
	/**
	 * The total is the smaller of base+fee and distance*base, because (distance-1)*base > fee is
	 * the same test as distance*base > base+fee. For "3.5#/#20" with base 10, 35 > 30 gives 30.
	 * With a fee of 30, 35 <= 40 gives 35. A base of zero or less hides the layout.
	 */
	public final void setExtraValue(int base, int price, String priceItem) {
		if(base<=0){
			extraLayout.setVisibility(GONE);
		}else{
			int extra = 0;
			if (!TextUtils.isEmpty(priceItem)) {
				String[] prices = priceItem.split("#/#");
				int fee = (int) (Double.parseDouble(prices[1]));
				double distance = Double.parseDouble(prices[0]);

				if ((distance - 1.0) * base > fee) {
					extra = base + fee;
				} else {
					// The product is truncated, so a distance of 3.33 with base 10 gives 33.
					extra = (int) (distance * base);
				}
			} else {
				// Without a price entry, the total is simply base plus price.
				extra = base + price;
			}
			
			extraLayout.setVisibility(VISIBLE);
			extraValueText.setText(extra + "");
		}
	}
	
	public final void showStatus(){
		statusText.setVisibility(VISIBLE);
	}
	
	/**
	 * INVISIBLE rather than GONE keeps the status's space, so the row does not shift as it
	 * toggles.
	 */
	public final void hideStatus(){
		statusText.setVisibility(INVISIBLE);
	}
	
	public final void setActionText(int res){
		actionText.setText(res);
	}

	public final void setActionHintText(int res){
		actionHintText.setText(res);
	}
	
	public final void setActionColor(int val){
		actionText.setTextColor(val);
	}
	
	public final void showActionHint() {
		actionHintText.setVisibility(VISIBLE);
	}
	
	public final void hideActionHint(){
		actionHintText.setVisibility(GONE);
	}
	
	public final void setStatusText() {
		statusText.setText(R.string.order_status_seller_paid);
	}

	/**
	 * No method in this class shows the main section again once it has been swapped out.
	 */
	public final void showBottomLayout() {
		mainLayout.setVisibility(GONE);
		bottomLayout.setVisibility(VISIBLE);
	}

	/**
	 * The tip goes into the bottom view's primary text, not into tipText. The tip label, divider,
	 * arrow and bottom view are shown or hidden together.
	 */
	public final void setTipText(String value) {
		if (TextUtils.isEmpty(value)) {
			tipText.setVisibility(GONE);
			divider.setVisibility(GONE);
			arrowImage.setVisibility(GONE);
			bottomTextView.setVisibility(GONE);
		} else {
			divider.setVisibility(VISIBLE);
			arrowImage.setVisibility(VISIBLE);
			bottomTextView.setVisibility(VISIBLE);
			bottomTextView.setPrimaryText(value);
			tipText.setVisibility(VISIBLE);
		}
	}
	
	public final void setHeaderBackground(final int background){
		headerLayout.setBackgroundResource(background);
	}
	
	public final void setLeftBackground(final int background) {
		leftLayout.setBackgroundResource(background);
	}
	
	public final void setExtraBackground(final int background) {
		extraLayout.setBackgroundResource(background);
	}
	
	public final void setPriceBackground(final int background) {
		priceText.setBackgroundResource(background);
	}
	
	/**
	 * These fields are package-private and are written only by setItemData; itemCallback is
	 * cleared there and not set anywhere in this class.
	 */
	OrderItemData itemData;
	CountdownListener itemCallback;
	
	/**
	 * The callback is cleared before the new data is stored. The view is updated later, when the
	 * handler processes message 1002, not during this call; a countdown already queued gives way
	 * to it, so one countdown runs per row.
	 */
	public final void setItemData(OrderItemData data){
		itemCallback = null;
		this.itemData = data;
		handler.removeMessages(1002);
		handler.sendEmptyMessage(1002);
	}
}
