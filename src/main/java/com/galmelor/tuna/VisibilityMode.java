/*
 * Enum of EDGE, ALWAYS and NONE, holding int codes 0 to 2.
 */
package com.galmelor.tuna;

public enum VisibilityMode {
	EDGE(0),
	ALWAYS(1),
	NONE(2);

	final int value;
	VisibilityMode(int i) { value = i; }
}
