/*
 * Captures both references when it is built and calls startActivity only when run, so the caller
 * decides the moment, for example after an ad closes.
 */
package net.mivorio.dev529694.app548746;

import android.app.Activity;
import android.content.Intent;

/**
 * What comes after an interstitial: starts the intent from the activity.
 */
final class StartActivityRunnable implements Runnable {
    private final Activity activity;
    private final Intent intent;

    StartActivityRunnable(final Activity activity, final Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public final void run() {
        activity.startActivity(intent);
    }
}
