/*
 * Enum of CENTER and LEFT, holding int codes 0 and 1.
 */
package com.galmelor.tuna;

public enum Alignment {
	CENTER(0),
	LEFT(1);

	final int value;
	Alignment(int i) { value = i; }
}
