/*
 * Banner network that never shows anything: it reports itself unavailable, refuses to show, and
 * has zero height, so a caller gets false back.
 */
package net.mivorio.dev529694.app548746;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NullBannerAdNetwork extends AdNetworkBase {

	@Override
	protected final boolean isAvailable() {
		return false;
	}

	@Override
	protected final boolean canShow(final Activity activity, final View banner) {
		return false;
	}

	@Override
	public final boolean showBanner(final Activity activity, final ViewGroup container, final SlideDirection slideDirection) {

		return false;
	}

	@Override
	protected final int getBannerHeight() {
		return 0;
	}
}
