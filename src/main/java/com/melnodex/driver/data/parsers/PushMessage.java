/*
 * Reads one pushed message envelope. The ret object fills an OrderRemark, three top-level numbers
 * identify the message, and an optional data value is parsed into a JSONObject that callers get
 * through getData. If the ret key is missing, JSONException is thrown before any field is set.
 */
package com.melnodex.driver.data.parsers;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushMessage extends BaseJsonParser {

    private JSONObject data = null;
    private OrderRemark ret;

    public long messageId;
    public int msgType;
    public int rspType;

    public PushMessage() {
        ret = new OrderRemark();
    }

    @Override
    public final void parseJson(JSONObject json) throws JSONException {
        OrderRemark status = ret;
        JSONObject obj = json.getJSONObject("ret");

        if (obj == null) {
            throw new NullPointerException("json object is null.");
        }

        status.orderId = obj.optString("msg");
        status.note = obj.optString("code");
        rspType = json.optInt("rspType");
        messageId = json.optLong("msgId");
        msgType = json.optInt("msgType");

        // data stays null when the key is absent. When present, its text must form a JSON object,
        // or JSONException is thrown after the other fields are set.
        if (json.has("data")) {
            data = new JSONObject(json.getString("data"));
        }
    }

    public final JSONObject getData() {
        return data;
    }

    public final OrderRemark getRet() {
        return ret;
    }

    /**
     * The ret values are not included in this text.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[msgID=").append(messageId);
        sb.append(",msgType=").append(msgType);
        sb.append(",rspType=").append(rspType);
        sb.append(",Data=").append(data);
        return sb.toString();
    }

}
