/*
 * Toggles the time label's visibility once per run and keeps the phase in Radio154342's
 * blinkShowsTime, so that successive runs alternate; it never reposts itself, so the blink lasts
 * only as long as other code keeps posting it.
 */
package net.mivorio.dev529694.app548746;

import android.view.View;

/**
 * Each run flips timeView between View.VISIBLE (0) and View.INVISIBLE (4) and inverts blinkShowsTime.
 * Posting it repeatedly makes the label blink.
 */
final class Radio154342_BlinkRunnable
    implements Runnable
{
    final Radio154342 radio;

    Radio154342_BlinkRunnable(Radio154342 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void run()
    {
        boolean shouldBeVisible = false;
        if (radio.timeView != null)
        {
            if (radio.blinkShowsTime)
            {
                radio.timeView.setVisibility(View.VISIBLE);
            }
            else
            {
                radio.timeView.setVisibility(View.INVISIBLE);
            }
            // shouldBeVisible ends as the negation of blinkShowsTime, so true becomes false and
            // false becomes true.
            if (!radio.blinkShowsTime) {
                shouldBeVisible = true;
            }
            radio.blinkShowsTime = shouldBeVisible;
        }
    }
}
