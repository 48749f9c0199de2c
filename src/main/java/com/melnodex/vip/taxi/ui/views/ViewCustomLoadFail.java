/*
 * Load-failure view with a message and a retry button, inflated from its own layout. Clicks on the
 * button reach the listener given to setRetryListener through RetryClickListener.
 */
package com.melnodex.vip.taxi.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnodex.vip.taxi.R;

/**
 * 加载失败提示
 * 
 */
public class ViewCustomLoadFail extends LinearLayout {

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public ViewCustomLoadFail(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.view_custom_loadfail, this);

		messageView = (TextView) findViewById(R.id.tv_custom_loadfail);
		retryButton = (Button) findViewById(R.id.btn_custom_retry);

		retryButton.setOnClickListener(new RetryClickListener(this));
	}

	/**
	 * 设置重试事件监听
	 * 
	 * @param listener
	 */
	public final void setRetryListener(RetryListener listener) {
		// Null is accepted; a retry click then does nothing.
		retryListener = listener;
	}

	/** 提示文字控件 */
	private TextView messageView;
	/** 重试按钮 */
	private Button retryButton;

	/** 重试事件监听 */
	RetryListener retryListener;
}
