/*
 * Subclasses supply the four instance calls; the lifecycle hooks are static, do nothing, and are
 * shared by every network.
 */
package net.mivorio.dev529694.app548746;

import android.app.Activity;

/**
 * One interstitial ad network. AdManager initializes it, asks isReady and, only then, calls
 * showInterstitial; from that call on the helper owns whatsNext and must run it, once the ad closes
 * or at once when it cannot show.
 */
abstract class InterstitialHelperBase {
    /** Whether the networks want onActivityStarted; none does. */
    static boolean lifecycleCallbacksEnabled = false;

    static void onActivityStarted(final Activity activity) {
    }

    static void onActivityStopped(final Activity activity) {
    }

    abstract boolean initializeInterstitial(final Activity activity);

    abstract boolean isReady();

    abstract boolean showInterstitial(final Activity activity, final Runnable whatsNext);

    abstract void destroy(final Activity activity);
}
