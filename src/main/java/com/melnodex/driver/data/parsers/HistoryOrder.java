/*
 * Stores one past order as a serializable record, which HistoryOrdersResult fills field by field.
 * The constructor creates both locations and the fee detail up front, so the parser can fill them
 * in place.
 */
package com.melnodex.driver.data.parsers;

import java.io.Serializable;

public final class HistoryOrder implements Serializable {
	
	public String orderId;
	public String appointTime;
	public int prodType;
	public int status;
	public String actTimeUsage;
	public String actDistance;
	public String orderNote;
	public SimpleLocation startLoc;
	public SimpleLocation destLoc;
	public FeeDetail feeDetail;
	
	public HistoryOrder() {
		startLoc = new SimpleLocation();
		destLoc = new SimpleLocation();
		feeDetail = new FeeDetail();
		status = 0;
		prodType = 0;
	}
	
	public double realPrice;
	public int orderProps;

}
