/*
 * Runs itself on a main-looper Handler: each run calls blink once and reposts itself 500 ms later,
 * so the chain goes on until stopBlinking removes the pending post.
 */
package net.mivorio.dev529694.app548746;

import android.os.Handler;
import android.os.Looper;

/**
 * Makes the time label blink while playback is paused: while started it runs the screen's blink
 * runnable on the main thread every half second, and each run flips the label's visibility.
 * Callers make the label visible again after stopping.
 */
final class Blinker implements Runnable {
    private static final long PERIOD_MS = 500;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable blink;

    Blinker(Runnable blink) {
        this.blink = blink;
    }

    void startBlinking() {
        // Dropping any pending run first keeps a second start from making a second chain that
        // would blink twice as fast.
        handler.removeCallbacks(this);
        handler.post(this);
    }

    void stopBlinking() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        blink.run();
        handler.postDelayed(this, PERIOD_MS);
    }
}
