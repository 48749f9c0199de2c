/*
 * Maps a JSON location to a main and a second address string plus coordinates. An absent text key
 * gives an empty string, and an absent coordinate gives NaN.
 */
package com.melnodex.driver.data.parsers;

import org.json.JSONObject;

public final class Address extends BaseJsonParser {

    public String name;
    public String altName;
    public double lat;
    public double lng;

    @Override
    public final void parseJson(JSONObject json) {
        name = json.optString("addr");
        altName = json.optString("addr2");
        lat = json.optDouble("lat");
        lng = json.optDouble("lng");
    }

}
