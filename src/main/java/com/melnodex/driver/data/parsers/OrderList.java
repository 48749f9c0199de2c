/*
 * Builds a fresh list of VipOrderBundle, one for each element of the required orderList array, and
 * replaces any earlier list on every call.
 */
package com.melnodex.driver.data.parsers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OrderList extends BaseJsonParser {

    public ArrayList<VipOrderBundle> items;

    @Override
    public final void parseJson(JSONObject json) throws JSONException {
        JSONArray orderList = json.getJSONArray("orderList");
        items = new ArrayList<VipOrderBundle>();
        for (int idx = 0; idx < orderList.length(); idx++) {
            VipOrderBundle orderBundle = new VipOrderBundle();
            Order order = new Order();
            OrderStatisticsParser orderStatistics = new OrderStatisticsParser();
            // The same JSON object feeds both parsers, so each element carries the statistics and
            // the order fields side by side. A failing element throws and leaves items with only
            // the bundles added before it.
            JSONObject orderJson = orderList.getJSONObject(idx);
            orderStatistics.parseJson(orderJson);
            order.parseJson(orderJson);

            orderBundle.order = order;
            orderBundle.statistics = orderStatistics;
            items.add(orderBundle);
        }
    }
}
