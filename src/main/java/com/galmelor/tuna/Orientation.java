/*
 * Enum of HORIZONTAL and VERTICAL, holding int codes 0 and 1.
 */
package com.galmelor.tuna;

public enum Orientation {
	HORIZONTAL(0),
	VERTICAL(1);

	final int value;
	Orientation(int i) { value = i; }
}
