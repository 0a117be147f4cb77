/*
 * The walk position is a static int, so every instance shares it, and reset on any one of them
 * rewinds them all.
 */
package net.mivorio.dev529694.app548746;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks the interstitial providers in order, one helper per step, and gives null once they are
 * used up; reset starts the walk again. All state is static, like the banner selector's.
 */
final class InterstitialNetworkSelector {
    static final List<InterstitialProvider> providers = new ArrayList<InterstitialProvider>();
    private static int next = 0;

    static {
        // slot 1 is AdMob, as in the banner selector
        providers.add(new AdMobInterstitialFactory(1, "YOUR_ADMOB_AD_UNIT_ID"));
    }

    final void reset() {
        next = 0;
    }

    final InterstitialHelperBase selectNextNetwork() {
        if (next >= providers.size()) {
            return null;
        }
        // Each call builds a new helper and moves the index on; with one provider, the first call
        // gives a helper and later calls give null until reset.
        return providers.get(next++).createInterstitial();
    }
}
