/*
 * Plain serializable holder for a city's center address and coordinates.
 */
package com.melnodex.driver.data.parsers;

import java.io.Serializable;

public final class CenterLocation implements Serializable {
	public String address;
	public String address2;
	public double lat;
	public double lng;
}
