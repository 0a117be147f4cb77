/*
 * Applies radio.trackInfoScrollY to the given ScrollView when it runs. The offset is read at run
 * time, not at construction, so a reset made before the run is honored.
 */
package net.mivorio.dev529694.app548746;

import android.widget.ScrollView;

/**
 * Restores the saved vertical scroll offset; the horizontal offset is always reset to 0.
 */
final class Radio154346_ScrollToPositionRunnable implements Runnable
{
    final Radio154346 radio;
    final ScrollView view;

    Radio154346_ScrollToPositionRunnable(Radio154346 radio, ScrollView view)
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
