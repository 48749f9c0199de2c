/*
 * Turns the server's citys array into CityInfo records, each with its own CenterLocation, and
 * appends them to cities.
 */
package com.melnodex.driver.data.parsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CityListParser extends BaseJsonParser {
	public ArrayList<CityInfo> cities;

	public String status;

	public CityListParser() {
		super();

		cities = new ArrayList<CityInfo>();
		// parseJson never changes status, so it keeps this initial "0".
		status = "0";
	}

	public final void parseJson(JSONObject json) throws JSONException {
		// getJSONArray throws JSONException when citys is missing; entries are appended, so a
		// second call adds to the earlier cities.
		JSONArray jArray = json.getJSONArray("citys");
		int len = jArray.length();
		for (int i = 0; i < len; i++) {
			JSONObject item = (JSONObject) jArray.get(i);

			CityInfo city = new CityInfo();
			city.cityId = item.optInt("cityId");
			city.name = item.optString("name");
			city.enName = item.optString("enName");
			city.abbr = item.optString("abbr");
			city.gdCode = item.optString("gdCode", "");
			city.bdCode = item.optString("bdCode", "");

			// centerLoc is read as text and reparsed, so a nested object or a string holding JSON
			// both work; a missing key gives an empty string that the constructor rejects, which
			// ends the loop with earlier cities already added.
			JSONObject centerLocObj = new JSONObject(
					item.optString("centerLoc"));
			CenterLocation loc = new CenterLocation();
			// Missing lat or lng read as NaN.
			loc.lat = centerLocObj.optDouble("lat");
			loc.lng = centerLocObj.optDouble("lng");
			loc.address = centerLocObj.optString("addr");
			loc.address2 = centerLocObj.optString("addr2");
			city.centerLocation = loc;

			cities.add(city);
		}
	}
}
