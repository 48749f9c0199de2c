/*
 * Reads the feedbacks array into FeedbackItem records, filling each item's start and destination
 * LocationInfo from nested values.
 */
package com.melnodex.driver.data.parsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackListParser extends BaseJsonParser {
	
	public ArrayList<FeedbackItem> feedbacks;

	public FeedbackListParser() {
		super();
		feedbacks = new ArrayList<FeedbackItem>();
	}

	public final void parseJson(JSONObject jsonObj) throws JSONException {
		// feedbacks is fetched as text and reparsed, and getString throws when the key is missing;
		// items are appended, so repeated calls accumulate.
		JSONArray jArray = new JSONArray(jsonObj.getString("feedbacks"));
		for (int i = 0, count = jArray.length(); i < count; i++) {
			JSONObject jsonOb = (JSONObject) jArray.get(i);
			FeedbackItem item = new FeedbackItem();
			item.orderId = jsonOb.optString("orderId");
			item.driverId = jsonOb.optString("driverId");
			item.orderProps = jsonOb.optInt("orderProps");
			item.opStatus = jsonOb.optInt("opStatus");
			item.sendTime = jsonOb.optLong("sendTime");
			// A missing startLoc or destLoc yields an empty string that the JSONObject constructor
			// rejects with JSONException.
			JSONObject startLoc = new JSONObject(jsonOb.optString("startLoc"));
			item.startLocation.parseJson(startLoc);
			JSONObject destLoc = new JSONObject(jsonOb.optString("destLoc"));
			item.destLocation.parseJson(destLoc);
			feedbacks.add(item);
		}
	}
}
