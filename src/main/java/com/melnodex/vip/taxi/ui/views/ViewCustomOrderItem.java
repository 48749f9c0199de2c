/*
 * Order-detail row that inflates a title text view and a value text view, and lets callers set the
 * text of each.
 */
package com.melnodex.vip.taxi.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.vip.taxi.R;

/**
 * 订单信息列表项
 * 
 */
public class ViewCustomOrderItem extends LinearLayout {

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public ViewCustomOrderItem(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflating with this view as the root makes the title and value views children of this
		// LinearLayout, so findViewById below can find them.
		inflater.inflate(R.layout.view_custom_order_item, this);

		titleView = (TextView) findViewById(R.id.tv_custom_order_item_title);
		valueView = (TextView) findViewById(R.id.tv_custom_order_item_value);
	}

	/**
	 * 设置文本
	 * 
	 * @param title
	 *            标题
	 */
	public final void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * 设置值
	 * 
	 * @param value
	 *            值
	 */
	public final void setValue(String value) {
		valueView.setText(value);
	}

	/** 标题控件 */
	private TextView titleView;
	/** 值控件 */
	private TextView valueView;
}
