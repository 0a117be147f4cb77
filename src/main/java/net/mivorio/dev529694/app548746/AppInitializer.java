/*
 * Forwards each newly created screen to AdManager.onActivityCreated and keeps no state of its own.
 */
package net.mivorio.dev529694.app548746;

import android.app.Activity;

/**
 * The last step of each station screen's onCreate, right after its banner: hands the new screen
 * to AdManager's onActivityCreated, which tracks it and readies the interstitial.
 */
final class AppInitializer {
    /**
     * Private, so the class is never instantiated; it is reached only through initialize.
     */
    private AppInitializer() {
    }

    static void initialize(Activity activity) {
        AdManager.onActivityCreated(activity);
    }
}
