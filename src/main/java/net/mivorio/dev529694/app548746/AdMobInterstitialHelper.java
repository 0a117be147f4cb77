/*
 * Meets the InterstitialHelperBase contract with fixed answers: initialization always succeeds, no
 * ad is ever ready, and a show request passes control straight to the follow-up action.
 */
package net.mivorio.dev529694.app548746;

import android.app.Activity;

/**
 * Stand-in for AdMob's interstitial ads, whose SDK can't be had here: it initializes, never has an
 * ad ready, and if asked to show it only runs whatsNext.
 */
final class AdMobInterstitialHelper extends InterstitialHelperBase {
    AdMobInterstitialHelper(final String adUnitId) {
    }

    @Override
    final boolean initializeInterstitial(final Activity activity) {
        return true;
    }

    @Override
    final boolean isReady() {
        return false;
    }

    @Override
    final boolean showInterstitial(final Activity activity, final Runnable whatsNext) {
        // whatsNext runs on the caller's thread before false is returned, so whatever follows the
        // interstitial still happens even though nothing was shown.
        whatsNext.run();
        return false;
    }

    @Override
    final void destroy(final Activity activity) {
    }
}
