/*
 * Serializable record of one feedback entry, built by FeedbackListParser, that stamps the current
 * user into defaultDriverId when created and formats its send time for display.
 */
package com.melnodex.driver.data.parsers;

import com.base.log.Logger;
import com.melnodex.driver.state.AppState;

import java.io.Serializable;
import java.util.Calendar;

public final class FeedbackItem implements Serializable {
	
	@com.d.a.c.a.Unique
	public String orderId;
	
	public String driverId;
	public String defaultDriverId;
	public int orderProps;
	public int opStatus;
	public long sendTime;
	public int flag;
	public LocationInfo startLocation;
	public LocationInfo destLocation;
	

	public FeedbackItem() {
		super();
		startLocation = new LocationInfo();
		destLocation = new LocationInfo();
		opStatus = 0;
		flag = 0;
		// Uses the session user id as text, or the account when the id is 0.
		defaultDriverId = AppState.UserSession.getUserId() == 0L ? AppState.UserSession
				.getAccount() : Long.toString(AppState.UserSession.getUserId());
	}

	// sendTime is in seconds; 0 means the current time
	public final String formatSendTime() {
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		// Logs the current time before sendTime replaces it.
		Logger.debugWithTag("SHOOT_TEST", "calendar.getTimeInMillis() = ", "" + c.getTimeInMillis());
		c.setTimeInMillis(0L == sendTime ? c.getTimeInMillis() : sendTime * 1000);
		// Builds MM-dd HH:mm:ss with two-digit fields; Calendar months start at 0, so the check is
		// below 9: month 8 prints 09 and month 9 prints 10.
		String ret = (c.get(Calendar.MONTH) < 9) ? "0" + (1 + c.get(Calendar.MONTH)) : Integer.toString(1 + c
				.get(Calendar.MONTH));
		ret += "-" + ((c.get(Calendar.DATE) < 10) ? "0" + c.get(Calendar.DATE) : Integer.toString(c.get(Calendar.DATE)));
		ret += " " + ((c.get(Calendar.HOUR_OF_DAY) < 10) ? "0" + c.get(Calendar.HOUR_OF_DAY) : Integer.toString(c
				.get(Calendar.HOUR_OF_DAY)));
		ret += ":"
				+ ((c.get(Calendar.MINUTE) < 10) ? "0" + c.get(Calendar.MINUTE) : Integer.toString(c.get(Calendar.MINUTE)));
		ret += ":"
				+ ((c.get(Calendar.SECOND) < 10) ? "0" + c.get(Calendar.SECOND) : Integer.toString(c
						.get(Calendar.SECOND)));
		return ret;
	}
}
