/*
 * Checked exception with a numeric code, -1 unless given; toString for message x with code 5940
 * returns x ( 5940 ).
 */
package com.melnodex.driver.common;

@SuppressWarnings("serial")
public final class CryptoException extends Exception {
	private int errorCode = -1;

	public CryptoException() {
	}

	public CryptoException(String errorMesg, int errorCode) {
		super(errorMesg);
		this.errorCode = errorCode;
	}

	@Override
	public final String toString() {
		return super.getMessage() + " ( " + errorCode + " )";
	}
}
