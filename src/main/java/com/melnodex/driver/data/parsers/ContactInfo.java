/*
 * Copies the string values under keys "80" and "83" from a JSON object; an absent key gives an
 * empty string.
 */
package com.melnodex.driver.data.parsers;

import org.json.JSONObject;

public final class ContactInfo extends BaseJsonParser {

	public String primary;
	public String secondary;
	
	@Override
	public final void parseJson(JSONObject json) {
		primary = json.optString("80");
		secondary = json.optString("83");
	}

}
