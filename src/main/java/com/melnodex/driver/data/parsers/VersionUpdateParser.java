/*
 * Reads update info; the download address comes from the downLoadUrl key, and missing keys give 0
 * or empty strings.
 */
package com.melnodex.driver.data.parsers;

import org.json.JSONObject;

public final class VersionUpdateParser extends BaseJsonParser {
	
	public int upType;
	public String downloadUrl;
	public String log;
	public String newVersion;

	public final void parseJson(JSONObject jsonObj) {
		upType = jsonObj.optInt("upType");
		downloadUrl = jsonObj.optString("downLoadUrl");
		log = jsonObj.optString("log");
		newVersion = jsonObj.optString("newVersion");
	}
}
