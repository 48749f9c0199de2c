/*
 * Four sides; TOP holds code 0, while BOTTOM, LEFT and RIGHT each hold 1.
 */
package com.galmelor.tuna;

public enum Side {
	TOP(0),
	BOTTOM(1),
	LEFT(1),
	RIGHT(1);

	final int value;
	Side(int i) { value = i; }
}
