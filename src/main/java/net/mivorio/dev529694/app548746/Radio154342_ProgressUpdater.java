/*
 * Drives the elapsed-time display during playback. Each run reads the position from the audio
 * service once, puts it on the seek bar when one exists and always on the time label, then posts
 * updateTimeTask on whichever of the two views is used. Posting stops once the service is no
 * longer playing, and nothing happens while the service is null.
 */
package net.mivorio.dev529694.app548746;

/**
 * Shows the playback position, then posts updateTimeTask again after 1000 ms, but only while the
 * service is playing.
 */
final class Radio154342_ProgressUpdater
    implements Runnable
{
    final Radio154342 radio;

    Radio154342_ProgressUpdater(Radio154342 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void run()
    {
        if (radio.audioService != null)
        {
            if (radio.seekBar != null)
            {
                // One read per run keeps the bar and the label on the same value.
                int serviceCurrent = radio.audioService.getPosition();
                // A position of -1 is passed to the seek bar as is, and the label shows 0:00.
                if (serviceCurrent != -1)
                {
                    radio.seekBar.setProgress(serviceCurrent);
                    radio.setTimeText(TimeFormat.format(serviceCurrent));
                }
                else
                {
                    radio.seekBar.setProgress(serviceCurrent);
                    radio.setTimeText("0:00");
                }
                // Once isPlaying is false, this run schedules nothing further, so some other call
                // must post updateTimeTask to restart the updates.
                if (radio.audioService.isPlaying())
                {
                    // View.postDelayed runs the task on the UI thread after 1000 ms, so the
                    // display updates about once a second.
                    radio.seekBar.postDelayed(radio.updateTimeTask, 1000L);
                }
            }
            else
            {
                // Without a seek bar only the label is updated, and the next post goes through
                // timeView, so timeView must be set here.
                Radio154342.isDebugEnabled();
                int serviceCurrent = radio.audioService.getPosition();
                if (serviceCurrent != -1)
                {
                    radio.setTimeText(TimeFormat.format(serviceCurrent));
                }
                else
                {
                    radio.setTimeText("0:00");
                }
                if (radio.audioService.isPlaying())
                {
                    radio.timeView.postDelayed(radio.updateTimeTask, 1000L);
                }
            }
        }
    }
}
