/*
 * Applies the activity's saved track-info scroll offset to one ScrollView. trackInfoScrollY is
 * read when the runnable runs, not when it is built.
 */
package net.mivorio.dev529694.app548746;

import android.widget.ScrollView;

final class Radio154343_ScrollToPositionRunnable
        implements Runnable
{
     
    final Radio154343 radio;

    final ScrollView scrollView;

    Radio154343_ScrollToPositionRunnable(Radio154343 radio, ScrollView scrollview)
    {
        this.radio = radio;
        this.scrollView = scrollview;
    }

    @Override
    public void run()
    {
        // Restores the saved vertical offset; the horizontal scroll is always set to 0.
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
