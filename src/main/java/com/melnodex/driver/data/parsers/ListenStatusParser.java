/*
 * Reads listen_status, notice and have_new_price_rule from one object into camel-case fields;
 * missing keys give 0 or empty strings.
 */
package com.melnodex.driver.data.parsers;

import org.json.JSONObject;

public final class ListenStatusParser extends BaseJsonParser {
	
	public int listenStatus;
	public String notice;
	public int haveNewPriceRule;

	public final void parseJson(JSONObject js) {
		listenStatus = js.optInt("listen_status");
		notice = js.optString("notice");
		haveNewPriceRule = js.optInt("have_new_price_rule");
	}
}
