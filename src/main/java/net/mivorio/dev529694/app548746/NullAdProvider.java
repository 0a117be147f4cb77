package net.mivorio.dev529694.app548746;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * No-op ad provider
 */
public final class NullAdProvider extends AdNetworkBase {

	/**
	 * Every method reports no availability and attaches or shows nothing. getType returns 0.
	 */
	@Override
	protected final boolean attachView(final Activity act, final View v) {
		return false;
	}

	@Override
	protected final boolean isAvailable() {
		return false;
	}

	@Override
	protected final int getType() {
		return 0;
	}

	@Override
	public final boolean showAd(Activity act, final ViewGroup vg, final SlideDirection slideDirection) {
		return false;
	}
}
