/*
 * Callback that receives the new on or off state of a toggle.
 */
package com.melnodex.vip.taxi.ui.views;

public interface OnToggleListener {
	public void onToggle(boolean on);
}
