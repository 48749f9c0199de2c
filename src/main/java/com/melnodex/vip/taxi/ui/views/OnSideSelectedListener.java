/*
 * Callback that reports which Side was selected, together with a position.
 */
package com.melnodex.vip.taxi.ui.views;

public interface OnSideSelectedListener {
	public void onSideSelected(Side side, int position);
}
