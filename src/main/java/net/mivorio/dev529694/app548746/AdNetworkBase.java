/*
 * Base that every banner network extends, overriding only the answers it can give.
 */
package net.mivorio.dev529694.app548746;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * One banner ad network. Until a network answers otherwise it has no ad: it is not available,
 * loads and shows nothing, and its ad view id (getBannerHeight) is 0. The lifecycle hooks, which
 * the banner selector and the lifecycle tracker forward on resume, pause and destroy, do nothing.
 */
public abstract class AdNetworkBase {
	/**
	 * Both fields are written by AdLifecycleTracker.getNextFallbackNetwork just before canShow, so
	 * during loading the network already knows it is a fallback and which manager chose it.
	 */
	FallbackAdManager fallbackManager;
	boolean isFallbackNetwork;
	boolean loaded;

	protected boolean isAvailable() {
		return false;
	}

	protected boolean canShow(final Activity activity, final View view) {
		return false;
	}

	public boolean showBanner(final Activity activity, final ViewGroup adContainer, final SlideDirection slideDirection) {
		return false;
	}

	/**
	 * A subclass that loads must return the id of its view inside the container; otherwise
	 * prepareAdView finds nothing and canShow is never called.
	 */
	protected int getBannerHeight() {
		return 0;
	}

	void onActivityResume(final Activity activity) {
	}

	void onActivityPause(final Activity activity) {
	}

	void onActivityDestroy(final Activity activity) {
	}
}
