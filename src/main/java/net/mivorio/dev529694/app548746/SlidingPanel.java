/*
 * LinearLayout panel that starts closed. It reads its animation duration from styled attributes,
 * loads a fade animation, and keeps a listener for the hide animation. SavedState carries the open
 * flag through a Parcel as an int.
 */
package net.mivorio.dev529694.app548746;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class SlidingPanel extends LinearLayout {

	private boolean	isOpen;

	/**
	 * 300 ms is used when the styled attribute is absent.
	 */
	private int duration = 300;

	Animation.AnimationListener animationListener = new PanelHideAnimationListener(this);

	private Animation fadeAnimation = null;

	public SlidingPanel(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		isOpen = false;

		final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
		// first styleable entry holds the animation duration
		duration = a.getInt(0, 300);
		// A TypedArray must be recycled once its values are read.
		a.recycle();

		fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);

		String msg = "SlidingPanel construct isOpen: " + isOpen;
	}

	static class SavedState extends View.BaseSavedState {
		/**
		 * Stored as an int because it is written with Parcel.writeInt.
		 */
		int	isOpen;

		SavedState(final Parcel in) {
			super(in);
			// Must be read in the same order writeToParcel writes: the superclass state first,
			// then this int.
			this.isOpen = in.readInt();
		}

		@Override
		public void writeToParcel(final Parcel dest, final int flags) {
			super.writeToParcel(dest, flags);
			dest.writeInt(this.isOpen);
		}

		@SuppressWarnings("hiding")
		public static final Parcelable.Creator	CREATOR			= new SavedStateCreator();
	}
}
