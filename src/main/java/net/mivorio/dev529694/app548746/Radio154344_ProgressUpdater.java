/*
 * Refreshes the playback position once per run: it reads the position from the bound audio
 * service, writes it to the seek bar when there is one and to the time label, and reposts the
 * activity's timeUpdater after one second while the service reports playing. Without the service
 * nothing happens and nothing is reposted, so the loop ends.
 */
package net.mivorio.dev529694.app548746;

final class Radio154344_ProgressUpdater
    implements Runnable
{
final Radio154344 radio;

        Radio154344_ProgressUpdater(Radio154344 radio)
        {
            this.radio = radio;
        }

        @Override
        public final void run()
        {
            if(radio.audioService != null)
                if(radio.seekBar != null)
                {
                    int j = radio.audioService.getPosition();
                    // -1 counts as no position. The label shows 0:00 while the bar still receives
                    // -1.
                    if(j == -1)
                    {
                        radio.seekBar.setProgress(j);
                        Radio154344.setTimeTextOf(radio, "0:00");
                    } else
                    {
                        radio.seekBar.setProgress(j);
                        Radio154344.setTimeTextOf(radio, Radio154344.formatTime(j));
                    }
                    // Reposts only while playing. Once playback stops, nothing here restarts the
                    // loop.
                    if(radio.audioService.isPlaying())
                        radio.seekBar.postDelayed(radio.timeUpdater, 1000L);
                } else
                {
                    Radio154344.isDebugEnabled();
                    // Without a seek bar only the label is updated, and the repost goes through
                    // currentTimeView, which must be non-null here whenever the service is
                    // playing.
                    int i = radio.audioService.getPosition();
                    if(i == -1)
                        Radio154344.setTimeTextOf(radio, "0:00");
                    else
                        Radio154344.setTimeTextOf(radio, Radio154344.formatTime(i));
                    if(radio.audioService.isPlaying())
                        radio.currentTimeView.postDelayed(radio.timeUpdater, 1000L);
                }
        }
}
