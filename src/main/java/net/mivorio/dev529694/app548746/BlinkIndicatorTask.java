package net.mivorio.dev529694.app548746;

final class BlinkIndicatorTask implements Runnable
{
    final Radio154347 radio;

    BlinkIndicatorTask(Radio154347 param)
    {
        radio = param;
    }

    @Override
    public final void run()
    {
        if (radio.timeCurrentView != null)
        {
            // 0 is View.VISIBLE and 4 is View.INVISIBLE, so layout space stays reserved; the flag
            // flips each run to alternate.
            if (radio.blinkShowsTime)
                radio.timeCurrentView.setVisibility(0);
            else
                radio.timeCurrentView.setVisibility(4);
            radio.blinkShowsTime = !radio.blinkShowsTime;
        }
    }
}
