/*
 * Single callback, onFinish, for the moment a countdown ends.
 */
package com.melnodex.vip.taxi.ui.views;

public interface CountdownListener {
	/**
	 * 倒计时完成
	 */
	void onFinish();
}
