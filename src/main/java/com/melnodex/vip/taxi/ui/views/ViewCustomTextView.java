/*
 * Title-and-content block that inflates its layout and looks up the two text views; it has no
 * setters, so the text shown comes from the layout.
 */
package com.melnodex.vip.taxi.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.vip.taxi.R;

/**
 * 标题加内容的文本自定义控件
 * 
 */
public class ViewCustomTextView extends LinearLayout {

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public ViewCustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.view_custom_text_content, this);

		titleView = (TextView) findViewById(R.id.tv_custom_text_content_title);
		contentView = (TextView) findViewById(R.id.tv_custom_text_content_content);
	}

	/** 标题控件 */
	private TextView titleView;
	/** 内容控件 */
	private TextView contentView;
}
