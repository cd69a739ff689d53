package com.mivorio.dev284639.app410368;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This Creator implementation is needed so that the Parcelable object can be
 * recreated after being saved or restored during activity recreation.
 */
final class SavedStateCreator implements Parcelable.Creator<SlidingPanel.SavedState> {
	public final SlidingPanel.SavedState createFromParcel(final Parcel in) {
		// Rebuilds the state from the parcel, which must be read in the same order it was written.
		return new SlidingPanel.SavedState(in);
	}

	public final SlidingPanel.SavedState[] newArray(final int size) {
		// An array of nulls of the requested size, as Parcelable.Creator expects.
		return new SlidingPanel.SavedState[size];
	}
}
