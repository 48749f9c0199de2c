/*
 * Address and coordinates read from one object, used for feedback start and destination points;
 * missing lat or lng become NaN.
 */
package com.melnodex.driver.data.parsers;

import org.json.JSONObject;

public final class LocationInfo extends BaseJsonParser {
	
	public String addr;
	public String addr2;
	public double lat;
	public double lng;
	public String district;

	public LocationInfo() {
		super();
	}

	public final void parseJson(JSONObject js) {
		addr = js.optString("addr");
		addr2 = js.optString("addr2");
		lat = js.optDouble("lat");
		lng = js.optDouble("lng");
		district = js.optString("district");
	}
}
