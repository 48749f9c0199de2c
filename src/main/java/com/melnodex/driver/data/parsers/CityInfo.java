/*
 * Serializable record of one city, filled by CityListParser, with its center location nested
 * inside.
 */
package com.melnodex.driver.data.parsers;

import java.io.Serializable;

public final class CityInfo implements Serializable {
	public int cityId;
	public String name;
	public String enName;
	public String abbr;
	public CenterLocation centerLocation;
	public String gdCode;
	public String bdCode;

}
