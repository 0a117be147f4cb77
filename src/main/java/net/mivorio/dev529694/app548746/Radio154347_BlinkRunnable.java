package net.mivorio.dev529694.app548746;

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
        if (radio.timeCurrentView != null)
        {
            // 0 is View.VISIBLE and 4 is View.INVISIBLE, so layout space stays reserved; the flag
            // flips each run to alternate.
            if (radio.liveStreamEnabled)
                radio.timeCurrentView.setVisibility(0);
            else
                radio.timeCurrentView.setVisibility(4);
            radio.liveStreamEnabled = !radio.liveStreamEnabled;
        }
    }
}
