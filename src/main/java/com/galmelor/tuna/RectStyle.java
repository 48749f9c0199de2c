/*
 * Enum of RECT_CUSTOM and RECT_CLASSIC, holding int codes 0 and 1.
 */
package com.galmelor.tuna;

public enum RectStyle {
	RECT_CUSTOM(0),
	RECT_CLASSIC(1);

	final int value;
	RectStyle(int i) { value = i; }
}
