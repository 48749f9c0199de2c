/*
 * Five anchor constants, CENTER through RIGHT, holding int codes 0 to 4.
 */
package com.galmelor.tuna;

public enum AnchorPosition {
	CENTER(0),
	TOP(1),
	BOTTOM(2),
	LEFT(3),
	RIGHT(4);

	final int value;
	AnchorPosition(int i) { value = i; }
}
