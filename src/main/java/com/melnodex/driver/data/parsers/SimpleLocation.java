/*
 * Reads an address string and coordinates from JSON; missing coordinates become NaN, and a missing
 * address becomes empty.
 */
package com.melnodex.driver.data.parsers;

import org.json.JSONObject;

public final class SimpleLocation extends BaseJsonParser {
	
	public String addr;
	public double lat;
	public double lng;

	@Override
	public final void parseJson(JSONObject json) {
		addr = json.optString("addr");
		lat = json.optDouble("lat");
		lng = json.optDouble("lng");
	}

}
