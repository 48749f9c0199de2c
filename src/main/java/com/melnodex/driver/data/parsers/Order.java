/*
 * Holds one order as sent by the server and fills it from JSON in parseJson, including the start
 * and destination addresses, which go into Address objects made by the constructor. createdTime is
 * the local time the object was built, not a server value, and parseJson leaves tag and tagTime
 * untouched. toString prints the order id together with the customer's name and phone.
 */
package com.melnodex.driver.data.parsers;

import org.json.JSONException;
import org.json.JSONObject;

public final class Order extends BaseJsonParser {

	public String orderId;
	public int orderProps;
	public int priority;
	public int status;
	public String eventName;
	public String flightNo;
	
	public double orderTip;
	public double orderDistance;
	public long orderEstTime;

	public double estFee;
	public long createdTime;
	public long tagTime;
	public String tag;

	// 客户信息
	public String customerName;
	public String customerPhone;
	
	public String channelType;

	public int orderType;
	public String orderNote;
	public int prodType;

	// 预约时间
	public String appointTime;
	public long orderTimeUsage;
	public double distance;
	public String orderCustomerName;
	public String orderCustomerPhone;
	public Address startLoc;
	public Address destLoc;
	public int notShowDestLoc;
	public String subsidyPer;
	// Shown by the bidding and customer dialogs when the server sends them: the price before a
	// discount, the passenger's waiting time in seconds, a line of text, and extra information.
	public double originalPrice;
	public long waitTime;
	public String message;
	public String extra;

	public Order() {
		startLoc = new Address();
		destLoc = new Address();
		orderType = 0;
		status = 0;
		prodType = 0;
		createdTime = System.currentTimeMillis();
	}

	@Override
	public final String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("orderid:").append(orderId);
		builder.append("\ncustomer_name:").append(customerName);
		builder.append("\ncustomer_phone").append(customerPhone);
		return builder.toString();
	}

	@Override
	public final void parseJson(JSONObject json) throws JSONException {
		// Absent numeric keys give 0 for ints and longs but NaN for doubles such as distance,
		// estFee and orderTip; orderDistance and originalPrice default to 0 instead.
		orderId = json.optString("orderId");
		customerName = json.optString("customerName");
		customerPhone = json.optString("customerPhone");

		distance = json.optDouble("distance");
		appointTime = json.optString("appointTime");
		// The server key is spelled orderTimeusage, with a lower-case u.
		orderTimeUsage = json.optInt("orderTimeusage");
		estFee = json.optDouble("estFee");
		orderType = json.optInt("orderType");
		prodType = json.optInt("prodType");
		status = json.optInt("status");
		channelType = json.optString("channelType");
		flightNo = json.optString("flightNo");
		eventName = json.optString("eventName");
		orderNote = json.optString("orderNote");
		orderProps = json.optInt("orderProps");
		notShowDestLoc = json.optInt("notShowDestLoc");
		orderTip = json.optDouble("orderTip");
		subsidyPer = json.optString("subsidyPer");
		
		orderCustomerName = json.optString("orderCustomerName");
		orderCustomerPhone = json.optString("orderCustomerPhone");
		orderEstTime = json.optLong("orderEstTime");
		orderDistance = json.optDouble("orderDistance", 0);
		priority = json.optInt("priority");
		originalPrice = json.optDouble("originalPrice", 0);
		waitTime = json.optLong("waitTime");
		message = json.optString("message");
		extra = json.optString("extra");
		// Each location is read with optString and parsed again, so it may arrive as a nested
		// object or as JSON text. A missing one yields an empty string, and new JSONObject throws
		// JSONException after every field above is already set.
		startLoc.parseJson(new JSONObject(json.optString("startLoc")));
		destLoc.parseJson(new JSONObject(json.optString("destLoc")));
	}

}
