/*
 * Enum with the single constant CUSTOM, whose int code is 0.
 */
package com.galmelor.tuna;

public enum SingleMode {
	CUSTOM(0);

	final int value;
	SingleMode(int i) { value = i; }
}
