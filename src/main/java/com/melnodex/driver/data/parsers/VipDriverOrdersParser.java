/*
 * Parses the vipDriverToOrders array into Order objects, each reading its own element through
 * Order.parseJson.
 */
package com.melnodex.driver.data.parsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VipDriverOrdersParser extends BaseJsonParser {
	
	public ArrayList<Order> vipDriverOrders;
	
	public final void parseJson(JSONObject jsonObj) throws JSONException {
		// traverse order json array
		JSONArray vipOrdersArray = jsonObj.getJSONArray("vipDriverToOrders");
		// The list is replaced on each call and assigned before the loop, so a failure partway
		// leaves only the orders read so far.
		vipDriverOrders = new ArrayList<Order>();
		for (int i = 0; i < vipOrdersArray.length(); i++) {
			Order order = new Order();
			order.parseJson(vipOrdersArray.getJSONObject(i));
			// add to list
			vipDriverOrders.add(order);
		}
	}
}
