package net.mivorio.dev529694.app548746;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Null Ad object.
 */
public final class NoOpAdProvider extends AdNetworkBase {

	/**
	 * Same behaviour as NullAdProvider: unavailable, shows nothing, and getBannerHeight returns 0.
	 */
	@Override
	protected final boolean canShow(final Activity act, final View v) {
		return false;
	}

	@Override
	protected final boolean isAvailable() {
		return false;
	}

	@Override
	protected final int getBannerHeight() {
		return 0;
	}

	@Override
	public final boolean showBanner(final Activity act, final ViewGroup vg, final SlideDirection slideDirection) {
		return false;
	}
}
