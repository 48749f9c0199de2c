/*
 * Holds a driver's profile and account totals parsed from a server object, and carries them
 * between Android components as a Parcelable. parseJson reads the balance fields from the top
 * level and the profile fields from a nested driverInfo value. DriverInfoCreator reads back what
 * writeToParcel writes, in the same order.
 */
package com.melnodex.driver.data.parsers;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class DriverInfoParser extends BaseJsonParser implements Parcelable {

	// the fields inside the nested driverInfo json
	public long driverId;
	public String carPlateId;
	public String carModel;
	public int cityId;
	public String phone;
	public String photo;
	public String name;
	public double star;
	public int orderCount;
	public int favoriteCount;
	public String carLevel;
	public String degradeCarType;
	public int historyOrderCount;
	public long driverPoint;
	public String cityAbbr;
	public int listenStatus;
	public int props;
	public String company;
	public String remark;
	
	// from the top level json
	public double incomAll;
	public double balance;
	public int canWithDrawCash;
	public int isWithDrawCashDate;
	
	public int todayOrderCount;
	
	public final void parseJson(JSONObject jsonObject) throws JSONException {
		// Missing balance totals fall back to 0 rather than NaN; the two withdraw flags become 0
		// through optInt.
		incomAll = jsonObject.optDouble("incomAll", 0);
		balance = jsonObject.optDouble("balance", 0);
		canWithDrawCash = jsonObject.optInt("canWithDrawCash");
		isWithDrawCashDate = jsonObject.optInt("isWithDrawCashDate");
		// driverInfo is read as text and reparsed, so a nested object or a JSON string both work;
		// when it is missing or empty the JSONException comes after the four top-level fields are
		// already set.
		String driverInfoJson = jsonObject.optString("driverInfo");
		if (TextUtils.isEmpty(driverInfoJson))
			throw new JSONException("json get date is null:driverInfo");
		JSONObject jsonDriverInfo = new JSONObject(driverInfoJson);
		driverId = jsonDriverInfo.optLong("driverId");
		carPlateId = jsonDriverInfo.optString("carPlateId");
		carModel = jsonDriverInfo.optString("carModel");
		cityId = jsonDriverInfo.optInt("cityId");
		phone = jsonDriverInfo.optString("phone");
		photo = jsonDriverInfo.optString("photo");
		name = jsonDriverInfo.optString("name");
		// star falls back to 0; missing ids, counts and driverPoint become 0 and missing text
		// becomes an empty string.
		star = jsonDriverInfo.optDouble("star", 0);
		orderCount = jsonDriverInfo.optInt("orderCount");
		favoriteCount = jsonDriverInfo.optInt("favoriteCount");
		carLevel = jsonDriverInfo.optString("carLevel");
		degradeCarType = jsonDriverInfo.optString("degradeCarType");
		driverPoint = jsonDriverInfo.optLong("driverPoint");
		historyOrderCount = jsonDriverInfo.optInt("historyOrderCount");
		cityAbbr = jsonDriverInfo.optString("cityAbbr");
		listenStatus = jsonDriverInfo.optInt("listenStatus");
		props = jsonDriverInfo.optInt("props");
		company = jsonDriverInfo.optString("company");
		remark = jsonDriverInfo.optString("remark");
		todayOrderCount = jsonDriverInfo.optInt("todayOrderCount");
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no content flags.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is a contract with DriverInfoCreator.createFromParcel: cityId and
		// todayOrderCount come last rather than in declaration order, and company and remark are
		// left out, so an unparcelled copy has them null.
		dest.writeLong(driverId);
		dest.writeString(carPlateId);
		dest.writeString(carModel);
		dest.writeString(phone);
		dest.writeString(photo);
		dest.writeString(name);
		dest.writeDouble(star);
		dest.writeInt(orderCount);
		dest.writeInt(favoriteCount);
		dest.writeString(carLevel);
		dest.writeString(degradeCarType);
		dest.writeInt(historyOrderCount);
		dest.writeLong(driverPoint);
		dest.writeDouble(incomAll);
		dest.writeDouble(balance);
		dest.writeString(cityAbbr);
		dest.writeInt(listenStatus);
		dest.writeInt(props);
		dest.writeInt(canWithDrawCash);
		dest.writeInt(isWithDrawCashDate);
		dest.writeInt(cityId);
		dest.writeInt(todayOrderCount);
	}
	
	/**
	 * Android looks up this static CREATOR to unparcel the class.
	 */
	public static final Creator<DriverInfoParser> CREATOR = new DriverInfoCreator();
}
