/*
 * Scrolls the given ScrollView to the activity's saved trackInfoScrollY when run; the offset is
 * read at run time rather than at construction, so later updates to the field take effect.
 */
package net.mivorio.dev529694.app548746;

import android.widget.ScrollView;

final class Radio154344_ScrollToPositionRunnable
    implements Runnable
{
final Radio154344 radio;
        final ScrollView scrollView;

        Radio154344_ScrollToPositionRunnable(Radio154344 radio, ScrollView scrollview)
        {
            this.radio = radio;
            this.scrollView = scrollview;
        }

        @Override
        public final void run()
        {
            // Restores the saved vertical offset; the horizontal scroll is always set to 0.
            scrollView.scrollTo(0, radio.trackInfoScrollY);
        }
}
