/*
 * Enum of NONE, SAME and REVERSE, holding int codes 0 to 2.
 */
package com.galmelor.tuna;

public enum RepeatMode {
	NONE(0),
	SAME(1),
	REVERSE(2);

	final int value;
	RepeatMode(int i) { value = i; }
}
