/*
 * Tag label that inflates one text view and lets callers set its background and its text from
 * resource ids.
 */
package com.melnodex.vip.taxi.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.vip.taxi.R;

/**
 * 实现不同标签效果的组件封装
 * 
 */
public class ViewCustomTextTag extends LinearLayout {

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public ViewCustomTextTag(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.view_custom_text_tag, this);

		tagView = (TextView) findViewById(R.id.tv_custom_text);
	}

	/**
	 * 设置标签背景
	 * 
	 * @param resId
	 *            背景图片资源ID
	 */
	public final void setTagBackground(int resId) {
		tagView.setBackgroundResource(resId);
	}

	/**
	 * 设置标签文本
	 * 
	 * @param resId
	 *            文本资源ID
	 */
	public final void setTagText(int resId) {
		// Takes a string resource id, not literal text.
		tagView.setText(resId);
	}

	/** 标签控件 */
	private TextView tagView;
}
