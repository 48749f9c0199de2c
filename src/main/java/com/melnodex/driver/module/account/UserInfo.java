/*
 * ORMLite entity for the user_info table, keyed by phone number, with bean accessors over four
 * string columns and a multi-line text dump of them.
 */
package com.melnodex.driver.module.account;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "user_info")
public class UserInfo {

	public String getUser_name() {
		return user_name;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public String getUser_secret() {
		return user_secret;
	}

	public String getUser_token() {
		return user_token;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public void setUser_secret(String user_secret) {
		this.user_secret = user_secret;
	}

	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}

	/**
	 * The phone number is the primary key, so two stored records cannot share a phone number.
	 */
	@DatabaseField(id = true)
	private String user_phone;

	/**
	 * Declared with an empty-string default, as are the secret and token columns below.
	 */
	@DatabaseField(defaultValue = "")
	private String user_name;

	@DatabaseField(defaultValue = "")
	private String user_secret;

	@DatabaseField(defaultValue = "")
	private String user_token;

	/**
	 * Emits one "key:value" line per field in the order phone, name, token, secret; a null field
	 * prints as "null".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("user_phone:" + user_phone + "\n");
		builder.append("user_name:" + user_name + "\n");
		builder.append("user_token:" + user_token + "\n");
		builder.append("user_secret:" + user_secret + "\n");
		return builder.toString();
	}
}
