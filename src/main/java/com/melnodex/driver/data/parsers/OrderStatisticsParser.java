/*
 * Reads an order's totalSec, totalDis, status and efService from one object; a missing totalDis
 * becomes NaN, other missing numbers become 0.
 */
package com.melnodex.driver.data.parsers;

import org.json.JSONObject;

public final class OrderStatisticsParser extends BaseJsonParser {

	public String orderId;
	
	public long totalSec;
	
	public double totalDis;
	
	public int status;
	
	public int efService;
	
	public final void parseJson(JSONObject js) {
		orderId = js.optString("orderId");
		totalSec = js.optLong("totalSec");
		totalDis = js.optDouble("totalDis");
		status = js.optInt("status");
		efService = js.optInt("efService");
	}
}
