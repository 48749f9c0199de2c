/*
 * Row made of an icon, a primary text and a secondary text, inflated from its own layout. Callers
 * set the icon and the texts, or show and hide the secondary text. applyDefaultLayout switches the
 * row to a single-line arrangement with fixed text sizes and an icon aligned to the top.
 */
package com.melnodex.vip.taxi.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnodex.vip.taxi.R;

/**
 * 图标加主次文本的控件封装
 * 
 */
public class ViewCustomTextViewDoubleImg extends LinearLayout {

	/**
	 * 构造器
	 * 
	 * @param context
	 */
	public ViewCustomTextViewDoubleImg(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.view_custom_text_content_doubleimg, this);

		iconView = (ImageView) findViewById(R.id.iv_custom_text_content_doubleimg_icon);
		primaryView = (TextView) findViewById(R.id.tv_custom_text_content_doubleimg_label);
		secondaryView = (TextView) findViewById(R.id.tv_custom_text_content_doubleimg_value);

		DisplayMetrics md = context.getResources().getDisplayMetrics();
		// scaledDensity includes the user's font-size setting and converts sp to pixels; for
		// example, 12sp at a scaledDensity of 2.0 is 24px.
		density = md.scaledDensity;
	}

	/**
	 * 应用单行默认的UI布局
	 */
	public final void applyDefaultLayout() {
		// setTextSize with one argument uses sp units, so these sizes follow the user's font
		// scale.
		primaryView.setTextSize(20);
		secondaryView.setTextSize(16);
		secondaryView.setVisibility(View.GONE);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Margins are raw pixels with no density scaling: 10px above the icon and 20px to its
		// right.
		lp.setMargins(0, 10, 20, 0);
		// addRule only has an effect when the icon's parent is a RelativeLayout, and these new
		// params replace any rules the layout file gave the icon.
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		iconView.setLayoutParams(lp);
	}

	/**
	 * 设置显示图标
	 * 
	 * @param resId
	 *            图标资源ID
	 */
	public final void setIconResource(int resId) {
		// Applied as the background, so the image stretches to the view's bounds.
		iconView.setBackgroundResource(resId);
	}

	/**
	 * 设置主要显示的文本（如主要是给出选项标题则为标题，若主要是进行信息展示则为信息内容）
	 * 
	 * @param text
	 *            文本字符串
	 */
	public final void setPrimaryText(String text) {
		primaryView.setText(text);
	}

	/**
	 * 获取第二种显示文本控件对象
	 * 
	 * @return
	 */
	public final TextView getSecondaryView() {
		// Gives callers the view itself for changes the setters do not cover.
		return secondaryView;
	}

	/**
	 * 设置次要文本视图可见性
	 * 
	 * @param visibility
	 *            可见性
	 */
	public final void setSecondaryVisibility(int visibility) {
		secondaryView.setVisibility(visibility);
	}

	/**
	 * 设置次要文本文字内容
	 * 
	 * @param text
	 *            次要文本文字内容
	 */
	public final void setSecondaryText(String text) {
		secondaryView.setText(text);
	}

	/**
	 * 放大主要文本的字号
	 */
	public final void enlargePrimaryText() {
		// 25sp, larger than the 20sp that applyDefaultLayout sets.
		primaryView.setTextSize(25);
	}

	/** 转换比率 */
	float density = 1;

	/** 图标 */
	private ImageView iconView;
	/** 主要文本，总是显示 */
	private TextView primaryView;
	/** 次要文本，只有在需要的时候显示 */
	private TextView secondaryView;
}
