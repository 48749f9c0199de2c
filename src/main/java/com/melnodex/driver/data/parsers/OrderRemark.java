/*
 * Order id and note holder; its inherited parseJson reads nothing.
 */
package com.melnodex.driver.data.parsers;

public final class OrderRemark extends BaseJsonParser {
	public String orderId;
	public String note;
}
