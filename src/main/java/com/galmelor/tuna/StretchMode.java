/*
 * Enum of TENSILE and ORIGINAL, holding int codes 0 and 1.
 */
package com.galmelor.tuna;

public enum StretchMode {
	TENSILE(0),
	ORIGINAL(1);

	final int value;
	StretchMode(int i) { value = i; }
}
