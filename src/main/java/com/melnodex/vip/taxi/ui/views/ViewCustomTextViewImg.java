/*
 * Text-with-icon row that inflates an icon and a label. Callers set the label text, force the
 * label onto one line, or apply the fixed home-address icon.
 */
package com.melnodex.vip.taxi.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.vip.taxi.R;

/**
 * 文本加图标控件封装
 * 
 */
public class ViewCustomTextViewImg extends LinearLayout {

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public ViewCustomTextViewImg(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.view_custom_text_content_img, this);

		iconView = (ImageView) findViewById(R.id.iv_custom_text_content_img_addr);
		labelView = (TextView) findViewById(R.id.tv_custom_text_content_img_location);
	}

	/**
	 * 设置图标背景
	 */
	public final void setIconBackground() {
		// Always sets the same drawable; callers cannot choose another.
		iconView.setBackgroundResource(R.drawable.icon_home_address);
	}

	/**
	 * 设置显示文本
	 * 
	 * @param text
	 *            文本字符串
	 */
	public final void setLabelText(String text) {
		labelView.setText(text);
	}

	/**
	 * 设置文字显示为单行
	 */
	public final void setLabelSingleLine() {
		// Single-line mode stops long text from wrapping, so the row does not grow taller.
		labelView.setSingleLine();
	}

	/** 图标 */
	private ImageView iconView;

	/** 显示文本 */
	private TextView labelView;
}
