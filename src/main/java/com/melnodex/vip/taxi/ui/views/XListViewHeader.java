/*
 * Pull-to-refresh header for XListView. Its inflated content sits in a container whose height the
 * list sets during a drag, and it is anchored to the bottom so the content is revealed from below.
 * setState switches between normal, ready and refreshing; it turns the arrow with rotation
 * animations and replaces it with a progress bar while refreshing.
 */
package com.melnodex.vip.taxi.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnodex.vip.taxi.R;

/**
 * 下拉刷新视图
 * 
 */
public class XListViewHeader extends LinearLayout {

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}

	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		// Height 0 makes the header start fully collapsed.
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT, 0);

		container = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.xlistview_header, null);
		addView(container, lp);
		// Bottom gravity keeps the content at the lower edge while the container grows.
		setGravity(Gravity.BOTTOM);

		arrowView = (ImageView) findViewById(R.id.iv_listview_header_arrow);
		hintView = (TextView) findViewById(R.id.tv_listview_header_hint);
		progressView = (ProgressBar) findViewById(R.id.pb_listview_header_progress);

		rotateUp = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		// fillAfter keeps the arrow at its final angle after each 180 ms rotation instead of
		// letting it snap back.
		rotateUp.setDuration(animationDuration);
		rotateUp.setFillAfter(true);
		rotateDown = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDown.setDuration(animationDuration);
		rotateDown.setFillAfter(true);
	}

	/**
	 * 获取可见高度
	 * 
	 * @return
	 */
	public final int getVisibleHeight() {
		// Reports the height from the last layout pass, so right after setVisibleHeight it still
		// returns the old value until the container is laid out again.
		return container.getHeight();
	}

	/**
	 * 设置状态
	 * 
	 * @param state
	 *            状态
	 */
	public final void setState(int state) {
		// Setting the current state again returns early, so an animation is not restarted on every
		// move event.
		if (state == this.state) {
			return;
		}

		if (state == STATE_REFRESHING) {
			// 显示进度
			arrowView.clearAnimation();
			arrowView.setVisibility(View.INVISIBLE);
			progressView.setVisibility(View.VISIBLE);
		} else {
			arrowView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.INVISIBLE);
		}

		switch (state) {
		case STATE_NORMAL:
			// Going from ready to normal turns the arrow back down; coming from refreshing, any
			// leftover animation is cleared instead.
			if (this.state == STATE_READY) {
				arrowView.startAnimation(rotateDown);
			}
			if (this.state == STATE_REFRESHING) {
				arrowView.clearAnimation();
			}
			hintView.setText(R.string.xlistview_header_hint_normal);
			break;
		case STATE_READY:
			if (this.state != STATE_READY) {
				arrowView.clearAnimation();
				arrowView.startAnimation(rotateUp);
				hintView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case STATE_REFRESHING:
			hintView.setText(R.string.xlistview_header_hint_loading);
			break;
		default:
		}

		// Stored last because the branches above compare against the previous state.
		this.state = state;
	}

	/**
	 * 设置可见高度
	 * 
	 * @param height
	 *            高度
	 */
	public final void setVisibleHeight(int height) {
		// Negative heights are clamped to zero, for example -15 becomes 0.
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		lp.height = height;
		container.setLayoutParams(lp);
	}

	/** 正常状态 */
	public final static int STATE_NORMAL = 0;
	/** 准备状态 */
	public final static int STATE_READY = 1;
	/** 刷新中状态 */
	public final static int STATE_REFRESHING = 2;

	/** 当前状态 */
	private int state = STATE_NORMAL;

	/** 容器 */
	private LinearLayout container;
	/** 图标 */
	private ImageView arrowView;
	/** 进度 */
	private ProgressBar progressView;
	/** 提示 */
	private TextView hintView;

	/** 动画持续时间 */
	private final int animationDuration = 180;
	private Animation rotateUp;
	private Animation rotateDown;
}
