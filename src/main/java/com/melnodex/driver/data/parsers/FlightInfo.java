/*
 * Copies flight fields from a JSON object into strings, and each absent key yields an empty
 * string. toString joins the flight number, the state and the planned arrival time with nothing
 * between them.
 */
package com.melnodex.driver.data.parsers;

import org.json.JSONObject;

public final class FlightInfo extends BaseJsonParser {
	
	public String depCode;
	public String arrCode;
	public String depTime;
	public String arrTime;
	public String depTimePlan;
	public String arrTimePlan;
	public String flightState;
	public String flightNo;
	public String fid;
	
	@Override
	public final void parseJson(JSONObject json) {
		flightNo = json.optString("flightNo");
		depCode = json.optString("flightDepCode");
		arrCode = json.optString("flightArrCode");
		depTime = json.optString("flightDepTime");
		arrTime = json.optString("flightArrTime");
		// These two keys are spelled with a lower-case t ("Deptime", "Arrtime"), unlike the
		// actual-time keys above, and must match the server exactly.
		depTimePlan = json.optString("flightDeptimePlan");
		arrTimePlan = json.optString("flightArrtimePlan");
		flightState = json.optString("flightState");
		fid = json.optString("fid");
	}
	
	@Override
	public final String toString() {
		return new StringBuilder().append(flightNo).append(flightState).append(arrTimePlan).toString();
	}

}
