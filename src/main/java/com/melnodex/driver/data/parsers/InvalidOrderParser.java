/*
 * Reads orderId, invalidType and invalidMsg from one object; missing keys give 0 or empty strings,
 * and nothing throws.
 */
package com.melnodex.driver.data.parsers;

import org.json.JSONObject;

public final class InvalidOrderParser extends BaseJsonParser {
	
	public String orderId;
	
	public int invalidType;
	
	public String invalidMsg;
	
	public final void parseJson(JSONObject js) {
		orderId = js.optString("orderId");
		invalidType = js.optInt("invalidType");
		invalidMsg = js.optString("invalidMsg");
	}
}
