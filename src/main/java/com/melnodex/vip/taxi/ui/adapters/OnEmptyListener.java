/*
 * Callback fired when the adapter's order list becomes empty.
 */
package com.melnodex.vip.taxi.ui.adapters;

public interface OnEmptyListener {

	void onOrderListEmpty();

}
