/*
 * Offers the static tracking calls the screens make and one instance method reached through the
 * shared singleton. Every body is empty, so no call records or sends anything.
 */
package net.mivorio.dev529694.app548746;

import android.app.Activity;

/**
 * Stand-in for the analytics SDK, which can't be had here: every call tracks nothing. The screens
 * call it at their lifecycle points and for their events; AdManager through getInstance().
 */
public final class Analytics {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final Analytics instance = new Analytics();

	static Analytics getInstance() {
		return instance;
	}

	static void init(final Activity activity) {
	}

	static void startSession(final Activity activity, final String screen) {
	}

	static void endSession(final Activity activity) {
	}

	static void trackEvent(final String category, final String action, final String label) {
	}

	static void trackEvent(final String label) {
	}

	static void logEvent(final String category, final String action, final String label) {
	}

	void trackEvent(final String category, final String action, final String label, final Long value) {
	}
}
