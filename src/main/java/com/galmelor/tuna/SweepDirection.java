/*
 * Enum of CLOCKWISE, UPWARD and UPDOWN, holding int codes 0 to 2.
 */
package com.galmelor.tuna;

public enum SweepDirection {
	CLOCKWISE(0),
	UPWARD(1),
	UPDOWN(2);

	final int value;
	SweepDirection(int i) { value = i; }
}
