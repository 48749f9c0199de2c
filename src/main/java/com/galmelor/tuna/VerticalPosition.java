/*
 * Enum of TOP and BOTTOM, holding int codes 0 and 1.
 */
package com.galmelor.tuna;

public enum VerticalPosition {
	TOP(0),
	BOTTOM(1);

	final int value;
	VerticalPosition(int i) { value = i; }
}
