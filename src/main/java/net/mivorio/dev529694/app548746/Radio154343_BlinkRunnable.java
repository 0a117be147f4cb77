/*
 * Toggles the activity's current-time label once per run, using the shared blinkShowsTime flag as
 * the phase; something else must post it repeatedly for the label to blink.
 */
package net.mivorio.dev529694.app548746;

import android.view.View;

/**
 * Each run flips timeCurrentView between View.VISIBLE (0) and View.INVISIBLE (4) and inverts
 * blinkShowsTime. Posting it repeatedly makes the label blink.
 */
final class Radio154343_BlinkRunnable
    implements Runnable
{
    final Radio154343 radio;

    Radio154343_BlinkRunnable(Radio154343 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void run()
    {
        boolean shouldBeVisible = false;
        // A null label skips the toggle entirely and leaves blinkShowsTime unchanged.
        if (radio.timeCurrentView != null)
        {
            if (radio.blinkShowsTime)
            {
                radio.timeCurrentView.setVisibility(View.VISIBLE);
            }
            else
            {
                radio.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            if (!radio.blinkShowsTime) {
                shouldBeVisible = true;
            }
            // The flag names the visibility this run applied. When it is true, the label is shown
            // and the flag becomes false, so the next run hides it.
            radio.blinkShowsTime = shouldBeVisible;
        }
    }
}
