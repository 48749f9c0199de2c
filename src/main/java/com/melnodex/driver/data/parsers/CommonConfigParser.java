/*
 * Holds app-wide server settings read from the appConfs object by parseData; the inherited
 * parseJson reads nothing, so parseData is the call that fills these fields.
 */
package com.melnodex.driver.data.parsers;

import com.melnodex.driver.common.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommonConfigParser extends BaseJsonParser {
	
	public String socketAddr;
	@Deprecated
	public String staticFileServer;
	public int port;
	public int retryCountLimit;
	public int heartLoopTime;

	public int heartInOrderLoopTime;
	public int waitForTime;
	public int heartPreOrderWorkLoop;
	public int offWorkHeartbeat;
	public int amendSpaceMax;
	public int getOrderTime;
	public int forceOrderWait;
	public int forceOrderUpdate;
	public int arriveTime;

	public int billingTime;
	public String servicePhone;
	/**
	 * parseData never sets placeholder, so it keeps "0".
	 */
	public String placeholder = "0";
	
	public String isShowReportBtn;
	
	public CommonConfigParser() {
		super();
	}

	public final void parseData(JSONObject js) throws JSONException {
		// getJSONObject throws JSONException when appConfs is missing or not an object, and every
		// field keeps its prior value.
		JSONObject appConf = js.getJSONObject("appConfs");
		socketAddr = appConf.optString("socketAddr");
		staticFileServer = appConf.optString("staticFileServer");
		port = appConf.optInt("port");
		retryCountLimit = appConf.optInt("retryCountLimit");
		heartLoopTime = appConf.optInt("heartLoopTime");
		heartInOrderLoopTime = appConf.optInt("heartInOrderLoopTime");
		servicePhone = appConf.optString("service_phone");
		waitForTime = appConf.optInt("waitForTime");
		heartPreOrderWorkLoop = appConf.optInt("heartPreOrderWorkLoop");
		offWorkHeartbeat = appConf.optInt("offworkheartbeat");
		amendSpaceMax = appConf.optInt("amendspacemax");
		// Only getOrderTime, froceOrderWait and froceOrderUpdate have fallbacks (3, 15 and 300);
		// every other missing number becomes 0 and missing text becomes an empty string.
		getOrderTime = appConf.optInt("getOrderTime", 3);
		forceOrderWait = appConf.optInt("froceOrderWait", 15);
		forceOrderUpdate = appConf.optInt("froceOrderUpdate", 300);
		
		isShowReportBtn = appConf.optString("isShowReportBtn", "");
		
		arriveTime = appConf.optInt("arriveTime");
		billingTime = appConf.optInt("billingTime");
		
		DebugLog.debug("----=CommonConfigParser.parseData -->isShowReportBtn = "
				+ isShowReportBtn);
	}
}
