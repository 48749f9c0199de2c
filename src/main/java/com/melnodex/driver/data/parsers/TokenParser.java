/*
 * Reads token and secret strings from one object; missing keys give empty strings.
 */
package com.melnodex.driver.data.parsers;

import org.json.JSONObject;

public final class TokenParser extends BaseJsonParser {
		
	public String token;
	public String secret;

	public final void parseJson(JSONObject jsonObj) {
		token = jsonObj.optString("token");
		secret = jsonObj.optString("secret");
	}

}
