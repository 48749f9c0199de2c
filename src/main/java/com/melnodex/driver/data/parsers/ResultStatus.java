/*
 * Plain holder whose code and message ApiResponse fills from the ret object.
 */
package com.melnodex.driver.data.parsers;

/**
 * Code and Message.
 *
 */

public final class ResultStatus extends BaseJsonParser {
	
	public int code;
	public String message;

}
