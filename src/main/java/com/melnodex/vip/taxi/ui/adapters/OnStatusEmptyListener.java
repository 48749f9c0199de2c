/*
 * Callback fired once the last status row is removed.
 */
package com.melnodex.vip.taxi.ui.adapters;

public interface OnStatusEmptyListener {
	void onEmpty();
}
