/*
 * Wraps a notice message, starting at priority 0 and level 1, and creates the message object up
 * front.
 */
package com.melnodex.driver.data.parsers;

public final class NoticeItem extends BaseJsonParser {
	
	public int priority;
	public int level;
	public NoticeMessage message;
	
	public long sequence;
	
	public NoticeItem() {
		priority = 0;
		level = 1;
		message = new NoticeMessage();
	}

}
