/*
 * The two sides, right and left, that OnSideSelectedListener reports.
 */
package com.melnodex.vip.taxi.ui.views;

public enum Side {
	RIGHT, LEFT
}
