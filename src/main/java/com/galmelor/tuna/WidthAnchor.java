/*
 * Enum of WIDTH_TOP, WIDTH_CENTER and WIDTH_BOTTOM, holding int codes 0 to 2.
 */
package com.galmelor.tuna;

public enum WidthAnchor {
	WIDTH_TOP(0),
	WIDTH_CENTER(1),
	WIDTH_BOTTOM(2);

	final int value;
	WidthAnchor(int i) { value = i; }
}
