/*
 * Scrolls the given view vertically to the activity's trackInfoScrollY, with x fixed at 0. The
 * offset is read when the runnable runs, not when it is built.
 */
package net.mivorio.dev529694.app548746;

import android.widget.ScrollView;

/**
 * Restores scroll position of track info dialog.
 */
final class Radio154345_ScrollToPositionRunnable implements Runnable {
    final ScrollView scrollView;
    final Radio154345 radio;

    Radio154345_ScrollToPositionRunnable(Radio154345 radio, ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
