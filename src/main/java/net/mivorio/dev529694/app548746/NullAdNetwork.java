package net.mivorio.dev529694.app548746;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * A network that never has an ad: its view id is 0, it is never ready, and load and show always
 * return false.
 */
public final class NullAdNetwork extends AdNetworkBase {
    @Override
    protected final int getAdViewId() {
        return 0;
    }

    @Override
    public final boolean showAd(final Activity activity,
            final ViewGroup baseView,
            final SlideDirection dir) {
        return false;
    }

    @Override
    protected final boolean isReady() {
        return false;
    }

    @Override
    protected final boolean loadAd(final Activity activity,
            final View view) {
        return false;
    }
}
