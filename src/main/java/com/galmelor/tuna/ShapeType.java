/*
 * Enum of CUSTOM and CIRCLE, holding int codes 0 and 1.
 */
package com.galmelor.tuna;

public enum ShapeType {
	CUSTOM(0),
	CIRCLE(1);

	final int value;
	ShapeType(int i) { value = i; }
}
