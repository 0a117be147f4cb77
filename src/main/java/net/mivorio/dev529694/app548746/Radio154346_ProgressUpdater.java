/*
 * Copies the audio service's playback position into the seek bar and time text once a second while
 * playing. It posts through the seek bar when there is one, otherwise through the time view. What
 * it reposts is whatever radio.positionUpdater holds, not necessarily this instance. With no
 * service bound it does nothing and the chain stops.
 */
package net.mivorio.dev529694.app548746;

/**
 * Updates player progress bar and time display.
 * Runs periodically to keep UI synchronized with playback position.
 */
final class Radio154346_ProgressUpdater implements Runnable {
    final Radio154346 radio;

    Radio154346_ProgressUpdater(Radio154346 radio) {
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
                    // The seek bar receives -1 unchanged; only the time text is replaced by 0:00.
                    radio.seekBar.setProgress(position);
                    radio.setTimeText("0:00");
                }

                if(radio.audioService.isPlaying()) {
                    radio.seekBar.postDelayed(radio.positionUpdater, 1000);
                }
            } else {
                Radio154346.isDebugEnabled();

                int position = radio.audioService.getPosition();

                if(position != -1) {
                    radio.setTimeText(TimeFormat.format(position));
                } else {
                    radio.setTimeText("0:00");
                }

                if(radio.audioService.isPlaying()) {
                    // This path posts on timeCurrentView without a null check, so that view must
                    // exist whenever the seek bar is missing and playback continues.
                    radio.timeCurrentView.postDelayed(radio.positionUpdater, 1000);
                }
            }
        }
    }
}
