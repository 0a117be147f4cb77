/*
 * Blinks the current-time view through the blinkShowsTime flag shared with the activity; the
 * flag's value when a run starts decides visibility for that run. INVISIBLE keeps the view's
 * layout space, so neighbouring views do not shift while it blinks.
 */
package net.mivorio.dev529694.app548746;

import android.view.View;

/**
 * Alternates visibility of the current time view.
 * Creates a blinking effect on each run.
 */
final class Radio154346_BlinkRunnable implements Runnable {
    final Radio154346 radio;

    Radio154346_BlinkRunnable(Radio154346 radio) {
        this.radio = radio;
    }

    /**
     * Each run flips radio.blinkShowsTime, so the view alternates between VISIBLE and INVISIBLE.
     * The caller must repost it to keep blinking. Nothing happens while the view is null.
     */
    @Override
    public void run() {
        if(radio.timeCurrentView != null) {
            if(radio.blinkShowsTime) {
                radio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                radio.timeCurrentView.setVisibility(View.INVISIBLE);
            }

            radio.blinkShowsTime = !radio.blinkShowsTime;
        }
    }
}
