/*
 * Serializable value object that carries a user's name, phone, secret and token as public string
 * fields.
 */
package com.melnodex.driver.module.account;

import java.io.Serializable;

public class AccountInfo implements  Serializable{
	
	private static final long serialVersionUID = 1L;
	public String user_name;

	public String user_phone;

	public String user_secret;

	public String user_token;
}
