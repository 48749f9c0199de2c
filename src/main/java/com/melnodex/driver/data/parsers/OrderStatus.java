/*
 * Reads an order id and a status from JSON; absent keys give an empty string and 0.
 */
package com.melnodex.driver.data.parsers;

import org.json.JSONObject;

public final class OrderStatus extends BaseJsonParser {
	
	public String orderId;
	public int status;

	@Override
	public final void parseJson(JSONObject json) {
		orderId = json.optString("orderId");
		status = json.optInt("status");
	}

}
