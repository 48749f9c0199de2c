/*
 * Pairs an order id with its note, either given to the constructor or read from the orderId and
 * note keys.
 */
package com.melnodex.driver.data.parsers;

import org.json.JSONObject;

public final class OrderNoteParser extends BaseJsonParser {

	public String orderId;
	public String note;
	
	public OrderNoteParser(String id, String orderNote) {
		orderId = id;
		note = orderNote;
	}

	public OrderNoteParser() {
		super();
	}

	public final void parseJson(JSONObject jobj) {
		orderId = jobj.optString("orderId");
		note = jobj.optString("note");
	}
}
