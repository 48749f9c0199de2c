/*
 * Parcelable creator that rebuilds PinProgressButton.SavedState objects from a Parcel and
 * allocates arrays of them; both methods return Object because Creator is used as a raw type.
 */
package com.melnodex.vip.taxi.ui.views;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(Parcel source) {
		return new PinProgressButton.SavedState(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new PinProgressButton.SavedState[size];
	}
}
