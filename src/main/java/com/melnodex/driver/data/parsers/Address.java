package com.melnodex.driver.data.parsers;

import org.json.JSONObject;

public final class Address extends BaseJsonParser {

    public String addr;
    public String addr2;
    public double lat;
    public double lng;

    @Override
    public final void parseJson(JSONObject json) {
        addr = json.optString("addr");
        addr2 = json.optString("addr2");
        // Missing lat or lng parse as NaN, not 0.
        lat = json.optDouble("lat");
        lng = json.optDouble("lng");
    }

}
