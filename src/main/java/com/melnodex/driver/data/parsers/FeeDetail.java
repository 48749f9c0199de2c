/*
 * Reads an order's fee breakdown from JSON: distance, time used and several money amounts, plus a
 * list of fee item strings. Absent numeric keys give NaN, except timeUsage, which gives 0.
 */
package com.melnodex.driver.data.parsers;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeeDetail extends BaseJsonParser {

    public double distance;
    public int timeUsage;
    public double price;
    public double subsidy;
    public double actPrice;
    public double actIncome;
    public double buckleUp;
    public double coupon;
    public ArrayList<String> feeItems = new ArrayList<String>();

    @Override
    public final void parseJson(JSONObject json) throws JSONException {
        distance = json.optDouble("distance");
        timeUsage = json.optInt("timeUsage");
        price = json.optDouble("price");
        subsidy = json.optDouble("subsidy");
        actPrice = json.optDouble("actPrice");
        actIncome = json.optDouble("actIncome");
        buckleUp = json.optDouble("buckleUp");
        coupon = json.optDouble("coupon");

        // feeItems must be present as an array, or JSONException is thrown after the amounts above
        // are already set. Its strings are appended without clearing the list, so parsing twice
        // lists each item twice.
        JSONArray array = json.getJSONArray("feeItems");
        if (!TextUtils.isEmpty(array.toString())) {
            for (int idx = 0; idx < array.length(); idx++) {
                feeItems.add(array.getString(idx));
            }
        }
    }
}
