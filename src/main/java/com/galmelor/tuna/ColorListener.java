/*
 * Callback receiving one chosen color as an int from the wheel.
 */
package com.galmelor.tuna;

public interface ColorListener {
	void onColorSelected(int color);
}
