/*
 * Ad network that does nothing: it reports itself unavailable and unable to show, has a banner
 * height of zero, and declines every banner request by returning false.
 */
package net.mivorio.dev529694.app548746;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class NullAdNetwork extends AdNetworkBase {
    @Override
    protected final int getBannerHeight() {
        return 0;
    }

    @Override
    public final boolean showBanner(final Activity activity,
            final ViewGroup baseView,
            final SlideDirection dir) {
        return false;
    }

    @Override
    protected final boolean isAvailable() {
        return false;
    }

    @Override
    protected final boolean canShow(final Activity activity,
            final View view) {
        return false;
    }
}
