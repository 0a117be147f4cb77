/*
 * Runs banner and interstitial ads from static state that the activity lifecycle callbacks keep up
 * to date. Creating or starting an activity records it as the current activity and initializes the
 * selected interstitial network for it. If initialization fails, the next network is selected and
 * tried once. showInterstitialAd shows an ad only after an expiration time stored in
 * SharedPreferences has passed, and each show moves that time two minutes ahead. After more than
 * three not-ready results it switches networks. Banners use a network picked at random on each
 * call.
 */
package net.mivorio.dev529694.app548746;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.ViewGroup;

import java.util.Random;

public final class AdManager {

	/**
	 * Counts not-ready results since the last network selection. Only
	 * selectNextInterstitialNetwork resets it, so a successful show does not clear it.
	 */
	private static int mNotReadyCounter = 0;

	/**
	 * The activity the interstitial was last initialized for. Create and start callbacks set it,
	 * and it is cleared only when that same activity is destroyed.
	 */
	private static Activity activity = null;

	private static InterstitialHelperBase mInterstitialHelper = null;

	/**
	 * True only after the current helper's initializeInterstitial returned true. Selecting a
	 * network or starting a new initialization clears it.
	 */
	private static boolean mInterstitialInitialized = false;

	private static BannerNetworkSelector		bannerNetworkSelector	= new BannerNetworkSelector();
	private static AdLifecycleTracker			lifecycleTracker	= new AdLifecycleTracker();
	private static InterstitialNetworkSelector	interstitialSelector	= new InterstitialNetworkSelector();
	private static AdSessionTracker				sessionTracker			= new AdSessionTracker();

	static void startSession() {
		interstitialSelector.reset();
		sessionTracker.startSession();
		bannerNetworkSelector.noOp();
		lifecycleTracker.noop();
	}

	/**
	 * Nothing to prepare: showInterstitialAd selects and initializes a network itself when needed.
	 */
	static void prepareInterstitial() {
	}

	/**
	 * Any newly created activity replaces the tracked one and triggers a fresh interstitial
	 * initialization.
	 */
	static void onActivityCreated(final Activity act) {
		String msg = "onActivityCreated: " + act;
		msg = "Setting mActivity: " + act + ", was: " + activity;
		activity = act;
		initializeInterstitial(act);
	}

	public static boolean showBannerAd(final Activity activity, final ViewGroup viewParent) {

		bannerNetworkSelector.resetCutOffs();

		final SlideDirection slideDirection = SlideDirection.NONE;

		bannerNetworkSelector.resetCutOffs();
		// May be null when no network is picked, and then the method returns false.
		final AdNetworkBase banner = bannerNetworkSelector.pickRandomNetwork();


		// The opportunity is tracked before the network check, so it is counted even when no
		// banner is shown.
		Analytics.getInstance().trackEvent(
						"Banner Ad Opportunity",
							"net.mivorio.dev529694.app548746",
							"User",
							null);

		boolean result = false;
		if (banner != null) {
			result = banner.showBanner(activity, viewParent, slideDirection);
		}

		return result;
	}

	/**
	 * Returns true only when the helper's showInterstitial returned true. whatsNext runs exactly
	 * once, either handed to the helper or run here.
	 */
	public static boolean showInterstitialAd(final Activity activity, Runnable whatsNext) {
		boolean showed = false;
		if (mInterstitialHelper == null || !mInterstitialInitialized) {
			Log.w("AdManager", "showInterstitialAd called without any ad network selected, calling initializeInterstitial() to select one and initialize it...");
			initializeInterstitial(activity);
		}
		if (mInterstitialHelper != null && mInterstitialInitialized) {
			// an interstitial may only be shown once the stored expiration time has passed
			final long expiration = activity.getSharedPreferences("net.mivorio.dev529694.app548746.interstitial", 0)
					.getLong("interstitialAdExpiration", -1L);
			// With the default of -1, meaning nothing was stored yet, any current time passes.
			final boolean enoughTime = System.currentTimeMillis() > expiration;
			String msg = "hasEnoughTimePassed enoughTime: " + enoughTime;
			if (enoughTime) {
				if (mInterstitialHelper.isReady()) {
					msg = "Ready to show, calling " + mInterstitialHelper.getClass().getSimpleName() + ".showInterstitial()";
					final SharedPreferences.Editor editor = activity.getSharedPreferences("net.mivorio.dev529694.app548746.interstitial", 0).edit();
					// 120000 ms is two minutes. For example, a show at time t blocks further shows
					// until after t + 120000.
					final long expirationTime = System.currentTimeMillis() + 120000L;
					editor.putLong("interstitialAdExpiration", expirationTime);
					editor.apply();
					msg = "updateTimestamp expirationTime: " + expirationTime;
					// nextInt(3) yields 0 to 2, so the stored count is 2 to 4.
					final int eventCount = new Random().nextInt(3) + 2;
					msg = "resetEventCount eventCount: " + eventCount;
					final SharedPreferences.Editor countEditor = activity.getSharedPreferences("net.mivorio.dev529694.app548746.interstitial", 0).edit();
					countEditor.putInt("interstitialAdEventCount", eventCount);
					countEditor.apply();
					showed = mInterstitialHelper.showInterstitial(activity, whatsNext);
					// The helper now owns the continuation, and clearing it keeps the fallback
					// below from running it a second time.
					whatsNext = null;
				} else {
					msg = "Not ready to show an ad yet. mNotReadyCounter = " + mNotReadyCounter;
					mNotReadyCounter++;
					// The fourth not-ready result since selection (counter 4) switches networks.
					// The new helper is initialized on the next show attempt or start callback.
					if (mNotReadyCounter > 3) {
						Log.w("AdManager", "Too many not readies in a row, switching to another ad network.");
						selectNextInterstitialNetwork();
					}
				}
			}
		}
		// Covers every path where nothing was shown: no network, failed initialization, too soon,
		// not ready, or a show that returned false.
		if (!showed && whatsNext != null) {
			whatsNext.run();
		}
		return showed;
	}

	/**
	 * Clearing the flag forces the new helper to be initialized before use. The helper becomes
	 * null if the selector returns none.
	 */
	static void selectNextInterstitialNetwork() {
		mNotReadyCounter = 0;
		mInterstitialInitialized = false;
		mInterstitialHelper = interstitialSelector.selectNextNetwork();
		String msg = "SELECTED: " + (mInterstitialHelper != null ? mInterstitialHelper.getClass().getSimpleName() : "(null)");
	}

	static void onActivityStarted(final Activity act) {
		String msg = "onActivityStarted: " + act;
		lifecycleTracker.onStart();
		bannerNetworkSelector.onActivityStart();

		msg = "activity " + (act == activity ? "matches" : "does not match") + " mActivity";
		msg = "mInterstitialInitialized: " + mInterstitialInitialized;
		// Reinitializes when a different activity starts or when the previous initialization did
		// not succeed.
		if (act != activity || !mInterstitialInitialized) {
			msg = "Setting mActivity: " + act + ", was: " + activity;
			activity = act;
			initializeInterstitial(act);
		}
		if (act != activity && !mInterstitialInitialized) {
			msg = "Setting mActivity: " + act + ", was: " + activity;
			activity = act;
			initializeInterstitial(act);
		}
		// Start is forwarded only while lifecycleCallbacksEnabled is set.
		if (activity == act && mInterstitialHelper != null) {
			if (InterstitialHelperBase.lifecycleCallbacksEnabled) {
				InterstitialHelperBase.onActivityStarted(act);
			}
		}
	}

	static void onActivityStopped(final Activity act) {
		lifecycleTracker.onStop();
		bannerNetworkSelector.onActivityStop();

		// Unlike start, stop is forwarded without checking lifecycleCallbacksEnabled.
		if (act == activity && mInterstitialHelper != null) {
			InterstitialHelperBase.onActivityStopped(act);
		}
	}

	static boolean isEnabled() {
		return true;
	}

	static void onActivityResumed(final Activity act) {
		lifecycleTracker.onResume(act);
		bannerNetworkSelector.onActivityResume(act);
	}

	static void onActivityPaused(final Activity act) {
		lifecycleTracker.onPause(act);
		bannerNetworkSelector.onActivityPause(act);
	}

	static void onActivityDestroyed(final Activity act) {
		lifecycleTracker.onDestroy(act);
		bannerNetworkSelector.onActivityDestroy(act);

		// Only the tracked activity's destruction destroys the helper. The helper reference and
		// mInterstitialInitialized are left unchanged.
		if (activity == act) {
			if (mInterstitialHelper != null) {
				mInterstitialHelper.destroy(act);
			}
			final Activity old = activity;
			String msg = "Setting mActivity: " + null + ", was: " + old;
			activity = null;
		}
	}

	static void onActivitySaved(final Activity act) {
	}

	private static void initializeInterstitial(final Activity activity) {
		// Cleared first, so the flag ends true only if initialization happens in this call and
		// succeeds.
		mInterstitialInitialized = false;
		if (mInterstitialHelper == null) {
			Log.w("AdManager", "initializeInterstitial called without any ad network selected, calling selectNextInterstitialNetwork()...");
			selectNextInterstitialNetwork();
		}
		if (mInterstitialHelper != null) {
			boolean isTimeToInitialize = false;
			// Negative when no expiration is stored or it has already passed.
			final long timeToExpiration = activity.getSharedPreferences("net.mivorio.dev529694.app548746.interstitial", 0)
					.getLong("interstitialAdExpiration", -1L) - System.currentTimeMillis();
			// 5 * 60 * 1000 = 300000 ms. For example, 30 s after a show about 90000 ms remain,
			// which is below 300000, so initialization proceeds.
			if (timeToExpiration < 5 * 60 * 1000) {
				isTimeToInitialize = true;
			}
			String msg = "isTimeToInitialize based on time: " + isTimeToInitialize;
			if (isTimeToInitialize) {
				msg = "Ready to initialize, calling " + mInterstitialHelper.getClass().getSimpleName() + ".initializeInterstitial()";
				boolean initialized = mInterstitialHelper.initializeInterstitial(activity);
				// Only one retry with the next network. If that fails too, or no network exists,
				// the flag stays false.
				if (!initialized) {
					Log.w("AdManager", "Initialize failed, calling selectNextInterstitialNetwork");
					selectNextInterstitialNetwork();
					if (mInterstitialHelper != null) {
						msg = "Second time's the charm, calling " + mInterstitialHelper.getClass().getSimpleName() + ".initializeInterstitial()";
						initialized = mInterstitialHelper.initializeInterstitial(activity);
					}
				}
				// When it is not yet time, this line is skipped and the flag stays false from the
				// start of the method.
				mInterstitialInitialized = initialized;
			}
		}
	}

}
