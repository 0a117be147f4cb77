package net.mivorio.dev529694.app548746;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

class SlidingPanel$SavedState extends View.BaseSavedState {
	int	isOpen;

	private SlidingPanel$SavedState(final Parcel in) {
		super(in);
		this.isOpen = in.readInt();
	}

	SlidingPanel$SavedState(final Parcel in, final byte marker) {
		this(in);
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		super.writeToParcel(dest, flags);
		// Written after the base state, in the same order the Parcel constructor reads it back;
		// keep the two in step.
		dest.writeInt(this.isOpen);
	}

	@SuppressWarnings("hiding")
	public static final Parcelable.Creator	CREATOR			= new SavedStateCreator();
}
