/*
 * Parcelable creator that rebuilds LinePageIndicator.SavedState through its Parcel constructor and
 * allocates arrays of the requested size.
 */
package com.zenlanor.cma.clockscreen.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator<LinePageIndicator.SavedState> {
	public final LinePageIndicator.SavedState createFromParcel(Parcel parcel) {
		return new LinePageIndicator.SavedState(parcel);
	}

	public final LinePageIndicator.SavedState[] newArray(int size) {
		return new LinePageIndicator.SavedState[size];
	}
}
