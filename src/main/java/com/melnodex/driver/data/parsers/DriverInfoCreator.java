/*
 * Rebuilds a DriverInfoParser from a Parcel by reading its fields in exactly the order
 * DriverInfoParser.writeToParcel writes them.
 */
package com.melnodex.driver.data.parsers;

import android.os.Parcel;
import android.os.Parcelable;

final class DriverInfoCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		// Each read must match the type and position of the matching write; swapping two lines
		// shifts every later value. company and remark are never written, so they stay null here.
		DriverInfoParser driver = new DriverInfoParser();
		driver.driverId = source.readLong();
		driver.carPlateId = source.readString();
		driver.carModel = source.readString();
		driver.phone = source.readString();
		driver.photo = source.readString();
		driver.name = source.readString();
		driver.star = source.readDouble();
		driver.orderCount = source.readInt();
		driver.favoriteCount = source.readInt();
		driver.carLevel = source.readString();
		driver.degradeCarType = source.readString();
		driver.historyOrderCount = source.readInt();
		driver.driverPoint = source.readLong();
		driver.incomAll = source.readDouble();
		driver.balance = source.readDouble();
		driver.cityAbbr = source.readString();
		driver.listenStatus = source.readInt();
		driver.props = source.readInt();
		driver.canWithDrawCash = source.readInt();
		driver.isWithDrawCashDate = source.readInt();
		driver.cityId = source.readInt();
		driver.todayOrderCount = source.readInt();
		return driver;
	}

	@Override
	public final Object[] newArray(int size) {
		// Typed as DriverInfoParser so arrays of parcelled drivers have the right element type.
		return new DriverInfoParser[size];
	}

}
