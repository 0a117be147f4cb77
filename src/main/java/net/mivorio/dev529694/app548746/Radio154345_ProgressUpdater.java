/*
 * Refreshes the seek bar and the elapsed-time text from the audio service's position, then reposts
 * itself through whichever view exists as long as playback continues. The seek bar path and the
 * time-view path do the same work, except that only the first moves the bar.
 */
package net.mivorio.dev529694.app548746;

/**
 * Periodic task that updates the UI with current playback position.
 * Updates seekbar and current time.
 * Reposts the update task every second while playback is active.
 */
final class Radio154345_ProgressUpdater implements Runnable {

    /**
     * Reposting uses this activity's timeUpdateTask, so that field must refer to this runnable for
     * the chain to continue.
     */
    final Radio154345 radio;

    Radio154345_ProgressUpdater(Radio154345 radio) {
        this.radio = radio;
    }

    /**
     * Reposts itself every 1000 ms only while playing. Once playback stops or pauses, the chain
     * ends and must be started again.
     */
    @Override
    public void run() {
        if(radio.audioService != null) {
            if(radio.seekBar != null) {
                int position = radio.audioService.getPosition();

                // A position of -1 means there is no position, and the time reads 0:00.
                if(position != -1) {
                    radio.seekBar.setProgress(position);
                    radio.setTimeText(TimeFormat.format(position));
                } else {
                    // ProgressBar clamps a negative progress to 0, so the bar shows the start.
                    radio.seekBar.setProgress(position);
                    radio.setTimeText("0:00");
                }

                if(radio.audioService.isPlaying()) {
                    radio.seekBar.postDelayed(radio.timeUpdateTask, 1000);
                }
            } else {
                Radio154345.isDebugEnabled();

                int position = radio.audioService.getPosition();

                if(position != -1) {
                    radio.setTimeText(TimeFormat.format(position));
                } else {
                    radio.setTimeText("0:00");
                }

                if(radio.audioService.isPlaying()) {
                    // Without a seek bar, the time view carries the repost, so timeCurrentView
                    // must not be null here.
                    radio.timeCurrentView.postDelayed(radio.timeUpdateTask, 1000);
                }
            }
        }
    }
}
