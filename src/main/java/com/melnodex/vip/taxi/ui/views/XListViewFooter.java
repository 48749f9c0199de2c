/*
 * Load-more footer for XListView: a content box holding a hint text and a progress view, inflated
 * from a layout. setState decides which of them show and what the hint says. XListView changes the
 * content box's bottom margin and height to stretch, collapse or expand the footer during and
 * after a pull.
 */
package com.melnodex.vip.taxi.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.vip.taxi.R;

public class XListViewFooter extends LinearLayout {

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 设置状态
	 * 
	 * @param state
	 *            状态
	 */
	public final void setState(int state) {
		// Every state starts with the content shown and both views hidden, so each branch only
		// turns on what it needs.
		contentBox.setVisibility(View.VISIBLE);
		hintView.setVisibility(View.INVISIBLE);
		progressView.setVisibility(View.INVISIBLE);
		if (state == XListViewFooter.STATE_READY) {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_ready);
		} else if (state == XListViewFooter.STATE_LOADING) {
			hintView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.VISIBLE);
			// The footer reuses the header's loading string.
			hintView.setText(R.string.xlistview_header_hint_loading);
		} else if (state == XListViewFooter.STATE_NOLOADING) {
			// Only this state hides contentBox; the other states show it again.
			contentBox.setVisibility(View.INVISIBLE);
			hintView.setVisibility(View.INVISIBLE);
			progressView.setVisibility(View.INVISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_normal);
		} else {
			hintView.setVisibility(View.VISIBLE);
			hintView.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	/**
	 * 设置底部外边距
	 * 
	 * @param bottomMargin
	 *            外边距
	 */
	public final void setBottomMargin(int bottomMargin) {
		// Negative margins are ignored rather than clamped; for example, a call with -10 leaves an
		// existing margin of 30 unchanged.
		if (bottomMargin < 0) {
			return;
		}
		// LayoutParams here is LinearLayout's, so this cast requires contentBox to sit inside a
		// LinearLayout.
		LayoutParams lp = (LayoutParams)contentBox.getLayoutParams();
		lp.bottomMargin = bottomMargin;
		contentBox.setLayoutParams(lp);
	}

	/**
	 * 获取底部外边距
	 * 
	 * @return
	 */
	public final int getBottomMargin() {
		LayoutParams lp = (LayoutParams)contentBox.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * 收起内容（高度设为0）
	 */
	public final void collapse() {
		LayoutParams lp = (LayoutParams)contentBox.getLayoutParams();
		// Height 0 hides the content while the footer row stays in the list.
		lp.height = 0;
		contentBox.setLayoutParams(lp);
	}

	/**
	 * 展开内容（高度自适应）
	 */
	public final void expand() {
		LayoutParams lp = (LayoutParams)contentBox.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		contentBox.setLayoutParams(lp);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		this.context = context;
		// Inflated with no parent, so the layout root's own layout_ attributes are dropped; the
		// params set just below replace them.
		LinearLayout moreView = (LinearLayout)LayoutInflater.from(this.context)
				.inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		contentBox = moreView.findViewById(R.id.xlistview_footer_content);
		progressView = moreView.findViewById(R.id.xlistview_footer_progressbar);
		hintView = (TextView)moreView.findViewById(R.id.xlistview_footer_hint_textview);
	}

	/** 普通状态 */
	public final static int STATE_NORMAL = 0;
	/** 就绪状态 */
	public final static int STATE_READY = 1;
	/** 加载状态 */
	public final static int STATE_LOADING = 2;
	/** 无可加载内容 */
	public final static int STATE_NOLOADING = 3;

	/** 上下文 */
	private Context context;
	/** 内容区域 */
	private View contentBox;
	/** 进度视图 */
	private View progressView;
	/** 提示 */
	private TextView hintView;
}
