/*
 * Scrolls the given ScrollView to radio.trackInfoScrollY, read when the task runs rather than when
 * it is created, so later changes to the field apply.
 */
package net.mivorio.dev529694.app548746;

import android.widget.ScrollView;

/**
 * Restores the vertical scroll saved in trackInfoScrollY; x is always 0.
 */
final class Radio154342_ScrollToPositionRunnable
    implements Runnable
{
    final Radio154342 radio;
    final ScrollView view;

    Radio154342_ScrollToPositionRunnable(Radio154342 radio, ScrollView view)
    {
        this.radio = radio;
        this.view = view;
    }

    @Override
    public final void run()
    {
        view.scrollTo(0, radio.trackInfoScrollY);
    }
}
