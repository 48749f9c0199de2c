/*
 * Turns the required historyOrders array into HistoryOrder records appended to historyOrders.
 * Scalar fields are copied directly, and the nested start, destination and fee objects go to the
 * parsers that the HistoryOrder constructor created. A failure in any element throws and stops the
 * loop, leaving only the orders added before it.
 */
package com.melnodex.driver.data.parsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HistoryOrdersResult extends BaseJsonParser {

    public ArrayList<HistoryOrder> historyOrders = new ArrayList<HistoryOrder>();

    @Override
    public final void parseJson(JSONObject json) throws JSONException {
        JSONArray orders = json.getJSONArray("historyOrders");
        int count = orders.length();
        for (int idx = 0; idx < count; idx++) {
            // Each element must be a JSON object; anything else fails this cast with
            // ClassCastException.
            JSONObject object = (JSONObject) orders.get(idx);
            HistoryOrder order = new HistoryOrder();
            order.orderId = object.optString("orderId");
            order.appointTime = object.optString("appointTime");
            order.prodType = object.optInt("prodType");
            order.status = object.optInt("status");
            order.actTimeUsage = object.optString("actTimeUsage");
            order.actDistance = object.optString("actDistance");
            order.orderNote = object.optString("orderNote");
            order.realPrice = object.optDouble("realPrice");
            order.orderProps = object.optInt("orderProps");
            // optString returns the nested object's JSON text, which is parsed again here. A
            // missing key gives an empty string, which new JSONObject rejects with JSONException.
            // orderFeeDetail also needs its own feeItems array.
            order.startLoc.parseJson(new JSONObject(object.optString("startLoc")));
            order.destLoc.parseJson(new JSONObject(object.optString("destLoc")));
            order.feeDetail.parseJson(new JSONObject(object.optString("orderFeeDetail")));
            historyOrders.add(order);
        }
    }
}
