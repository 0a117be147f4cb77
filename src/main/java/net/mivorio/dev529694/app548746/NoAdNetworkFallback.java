/*
 * Fallback ad network with no behaviour: it is never available, canShow and showBanner both return
 * false, and its banner height is zero, so no layout space is reserved.
 */
package net.mivorio.dev529694.app548746;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NoAdNetworkFallback extends AdNetworkBase {
	@Override
	protected final boolean isAvailable() {
		return false;
	}

	@Override
	protected final boolean canShow(Activity activity, View view) {
		return false;
	}

	@Override
	public final boolean showBanner(Activity activity, ViewGroup adContainer, SlideDirection currentDirection) {
		return false;
	}

	@Override
	protected final int getBannerHeight() {
		return 0;
	}
}
