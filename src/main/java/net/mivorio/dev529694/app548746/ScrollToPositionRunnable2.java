package net.mivorio.dev529694.app548746;

import android.widget.ScrollView;

/**
 * Restores scroll position of track info dialog.
 */
final class ScrollToPositionRunnable2 implements Runnable {
    final ScrollView scrollView;
    final Radio154345 radio;

    ScrollToPositionRunnable2(Radio154345 radio, ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
