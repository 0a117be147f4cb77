/*
 * Runnable that toggles the elapsed-time view between visible and invisible once per run. It
 * schedules nothing itself, so the blinking lasts only as long as something reposts it.
 */
package net.mivorio.dev529694.app548746;

import android.view.View;

final class Radio154347_BlinkRunnable implements Runnable
{
    final Radio154347 radio;

    Radio154347_BlinkRunnable(Radio154347 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void run()
    {
        // With no view, blinkShowsTime is left unchanged, so the next run resumes in the same
        // phase.
        if (radio.timeCurrentView != null)
        {
            // View.INVISIBLE, not GONE, so layout space stays reserved; the flag
            // flips each run to alternate.
            if (radio.blinkShowsTime)
                radio.timeCurrentView.setVisibility(View.VISIBLE);
            else
                radio.timeCurrentView.setVisibility(View.INVISIBLE);
            radio.blinkShowsTime = !radio.blinkShowsTime;
        }
    }
}
