/*
 * Runnable that reads the service position on each run and shows it on the seek bar when one
 * exists and on the time text. It reposts radio.timeUpdater rather than this, so the one-second
 * loop continues only if that field holds this runnable. It posts through the seek bar when
 * present and otherwise through timeCurrentView.
 */
package net.mivorio.dev529694.app548746;

/**
 * Updates the shown position and reposts itself every second while playing.
 */
final class Radio154347_ProgressUpdater implements Runnable
{
    final Radio154347 radio;

    Radio154347_ProgressUpdater(Radio154347 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void run()
    {
        // With no service there is neither an update nor a repost, so the loop stops until
        // something posts timeUpdater again.
        if (radio.audioService != null)
            if (radio.seekBar != null)
            {
                int pos = radio.audioService.getPosition();
                // A position of -1 shows 0:00 instead of a formatted time.
                if (pos != -1)
                {
                    radio.seekBar.setProgress(pos);
                    radio.setTimeText(TimeFormat.format(pos));
                }
                else
                {
                    radio.seekBar.setProgress(pos);
                    radio.setTimeText("0:00");                    
                }
                // Reposts only while playing, so the loop ends when playback stops.
                if (radio.audioService.isPlaying())
                    radio.seekBar.postDelayed(radio.timeUpdater, 1000L);
            }
            else
            {
                // Without a seek bar, the same position rule feeds only the time text: -1 shows
                // 0:00, and any other value is formatted.
                Radio154347.isDebugEnabled();
                int time = radio.audioService.getPosition();
                if (time != -1)
                {
                    radio.setTimeText(TimeFormat.format(time));
                }
                else
                {
                    radio.setTimeText("0:00");                    
                }
                if (radio.audioService.isPlaying())
                    radio.timeCurrentView.postDelayed(radio.timeUpdater, 1000L);
            }
    }
}
