/*
 * parseJson reads only orderId; status, order and orderType keep their defaults until assigned
 * directly.
 */
package com.melnodex.driver.data.parsers;

import org.json.JSONObject;

public final class OrderInfoParser extends BaseJsonParser {
	
	public String orderId;
	
	public int status = 0;
	public Order order;
	
	public int orderType; 
	
	public final void parseJson(JSONObject js) {
		orderId = js.optString("orderId");
	}
}
