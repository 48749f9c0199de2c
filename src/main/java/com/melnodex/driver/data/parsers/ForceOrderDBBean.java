/*
 * Local record of a pushed order and the driver's response, stored with an AES value that ties its
 * fields together. The constructor fills the driver field from the session and setters fill the
 * rest; toAES stamps storeTime and stores AesEncryptor's output for the joined fields from
 * getAESString, and isAES later recomputes that output and compares. clearForPost blanks the
 * addresses, AES and storeTime.
 */
package com.melnodex.driver.data.parsers;

import com.melnodex.driver.common.AesEncryptor;
import com.melnodex.driver.state.AppState;

import java.util.Calendar;

public class ForceOrderDBBean {
	/**
	 * OPERATION_ values go in op_status and ORDERSTATUS_ values in orderStatus; both fields start
	 * at their 0 constants.
	 */
	public static final int OPERATION_NEGATIVE = 0;
	public static final int OPERATION_GET = 1;
	public static final int OPERATION_REFUSE = 2;
	public static final int ORDERSTATUS_CACEL = 1;
	public static final int ORDERSTATUS_BEGET = 2;
	private static final int ORDERSTATUS_INIT = 0;
	@com.d.a.c.a.Unique
	public String order_id;
	public String driver_phone_num;
	public int op_status = OPERATION_NEGATIVE;
	//业务时间
	public long send_time;
	public int weekNum;
	//存储时间
	public long storeTime;
	public int order_props;
	public String startAddressString;
	public String startAddressDetail;
	public String endAddressString;
	public String endAddressDetail;
	public int orderStatus = ORDERSTATUS_INIT;
	/**
	 * Holds the output of toAES; isAES calls equals on it, so it must be set before isAES runs.
	 */
	public String AES;
	/**
	 * Not part of getAESString, so changing it never affects isAES.
	 */
	public boolean isSendto = false;
	
	@com.d.a.c.a.Id
	public int id;

	public ForceOrderDBBean() {
		super();
		// Same rule as FeedbackItem: the session user id as text, or the account when the id is 0.
		driver_phone_num = AppState.UserSession.getUserId() == 0L ? AppState.UserSession.getAccount()
				: Long.toString(AppState.UserSession.getUserId());
		isSendto = false;
	}

	/**
	 * build the string the record AES value is calculated from
	 * 
	 * @return fields joined by "&"
	 */
	private String getAESString() {
		// Every field joined here feeds the AES value, so changing any of them after toAES makes
		// isAES fail until toAES runs again; null fields append as "null".
		StringBuilder builder = new StringBuilder();
		builder.append(driver_phone_num).append("&");
		builder.append(order_id).append("&");
		builder.append(op_status).append("&");
		builder.append(storeTime).append("&");
		builder.append(orderStatus).append("&");
		builder.append(send_time).append("&");
		builder.append(weekNum).append("&");
		builder.append(order_props).append("&");
		builder.append(startAddressString).append("&");
		builder.append(startAddressDetail).append("&");
		builder.append(endAddressString).append("&");
		builder.append(endAddressDetail);
		return builder.toString();
	}

	/**
	 * clear address, AES and store time fields before posting the record.
	 */
	public void clearForPost() {

		startAddressString = "";
		startAddressDetail = "";
		endAddressString = "";
		endAddressDetail = "";
		AES = "";
		storeTime = 0L;
	}

	public String getAES() {
		return AES;
	}

	public String getEndAddressDetail() {
		return endAddressDetail;
	}

	public String getEndAddressString() {
		return endAddressString;
	}

	public int getOperation() {
		return op_status;
	}

	public int getOrderProps() {
		return order_props;
	}

	public String getOrderPushTime() {
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		// send_time is in milliseconds, unlike FeedbackItem's seconds; when it is 0 the time of
		// toAES is shown instead. Output is MM-dd HH:mm:ss in the default time zone.
		c.setTimeInMillis(0L == send_time ? storeTime : send_time);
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

	public int getOrderStatus() {
		return orderStatus;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getStartAddressDetail() {
		return startAddressDetail;
	}

	public String getStartAddressString() {
		return startAddressString;
	}

	/**
	 * get the record AES status
	 * 
	 * @return the record AES status
	 */
	public boolean isAES() {
		// Recomputes the value from the current fields with the same first argument as toAES and
		// compares it with the stored one.
		return AES.equals(AesEncryptor.encrypt("ZhiPaiDanDBBean", getAESString()));
	}

	public boolean isSendto() {
		return isSendto;
	}

	public void setEndAddressDetail(String endAddressDetail) {
		this.endAddressDetail = endAddressDetail;
	}

	public void setEndAddressString(String endAddressString) {
		this.endAddressString = endAddressString;
	}

	public void setOperation(int op_status) {
		this.op_status = op_status;
	}

	public void setOrderProps(int order_props) {
		this.order_props = order_props;
	}

	public void setOrderPushTime(long sendTime) {
		// 0 means now; weekNum is then taken from the same instant with Monday as the first day of
		// the week, so a Sunday counts with the six days before it.
		send_time = (0L==sendTime) ? System.currentTimeMillis():sendTime;
		Calendar c = Calendar.getInstance();
		c.setFirstDayOfWeek(Calendar.MONDAY);
		c.setTimeInMillis(send_time);
		weekNum = c.get(Calendar.WEEK_OF_YEAR);
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setSendto(boolean isSendto) {
		this.isSendto = isSendto;
	}

	public void setStartAddressDetail(String startAddressDetail) {
		this.startAddressDetail = startAddressDetail;
	}

	public void setStartAddressString(String startAddressString) {
		this.startAddressString = startAddressString;
	}

	/**
	 * do AES to record
	 */
	public void toAES() {
		// storeTime is set before the string is built because it is one of the joined fields.
		storeTime = System.currentTimeMillis();
		AES = AesEncryptor.encrypt("ZhiPaiDanDBBean", getAESString());
	}
}
