/*
 * Enum of CENTER and LEFT, holding int codes 0 and 1.
 */
package com.galmelor.tuna;

public enum TextAlignment {
	CENTER(0),
	LEFT(1);

	final int value;
	TextAlignment(int i) { value = i; }
}
