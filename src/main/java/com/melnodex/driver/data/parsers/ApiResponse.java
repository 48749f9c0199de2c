/*
 * Parses a server reply whose ret object must hold an integer code and a string msg, which are
 * copied into the ResultStatus made by the constructor; if either is missing, JSONException is
 * thrown. cookies becomes an empty string when absent. data is kept as raw text and left unchanged
 * when its key is missing, so it is null on a fresh object.
 */
package com.melnodex.driver.data.parsers;

import org.json.JSONException;
import org.json.JSONObject;

public final class ApiResponse extends BaseJsonParser {


    public ResultStatus ret;
    private String data;
    public String cookies;

    public ApiResponse() {
        ret = new ResultStatus();
    }

    public final String getData() {
        return data;
    }

    @Override
    public final void parseJson(JSONObject json) throws JSONException {
        ResultStatus status = ret;
        JSONObject obj = json.getJSONObject("ret");

        if (obj == null) {
            throw new NullPointerException("json object is null.");
        }

        status.code = obj.getInt("code");
        status.message = obj.getString("msg");

        cookies = json.optString("cookies");

        if (json.has("data")) {
            data = json.optString("data");
        }
    }

}
