/*
 * Enum of CONNECT and CURRENT, holding int codes 0 and 1.
 */
package com.galmelor.tuna;

public enum ConnectMode {
	CONNECT(0),
	CURRENT(1);

	final int value;
	ConnectMode(int i) { value = i; }
}
