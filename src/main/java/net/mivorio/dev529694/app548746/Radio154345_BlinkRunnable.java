/*
 * Shows or hides the activity's current-time view on each run and then flips a flag that it shares
 * with the activity, so posting it repeatedly makes the time blink.
 */
package net.mivorio.dev529694.app548746;

import android.view.View;

/**
 * Toggles visibility of the current time view to create a blinking effect.
 * Alternates between VISIBLE and INVISIBLE states on each run.
 */
final class Radio154345_BlinkRunnable implements Runnable {

    /**
     * The activity whose timeCurrentView and blinkShowsTime fields this runnable reads and writes.
     */
    final Radio154345 radio;

    Radio154345_BlinkRunnable(Radio154345 radio) {
        this.radio = radio;
    }

    /**
     * Each run flips radio.blinkShowsTime, so the view alternates between VISIBLE and INVISIBLE. The caller
     * must repost it to keep blinking. Nothing happens while the view is null.
     */
    @Override
    public void run() {
        if(radio.timeCurrentView != null) {
            if(radio.blinkShowsTime) {
                radio.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                radio.timeCurrentView.setVisibility(View.INVISIBLE);
            }

            // The flip comes after the visibility is set, so the next run applies the opposite
            // state. For example, true shows the view now and hides it on the next run.
            radio.blinkShowsTime = !radio.blinkShowsTime;
        }
    }
}
