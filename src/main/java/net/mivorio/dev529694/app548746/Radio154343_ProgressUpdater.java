/*
 * Refreshes the playback position display from the audio service once per run. It reschedules
 * itself every second for as long as the service reports playing. With a seek bar it updates both
 * the bar and the time label; without one, only the label.
 */
package net.mivorio.dev529694.app548746;

/**
 * Updates the progress bar
 */
final class Radio154343_ProgressUpdater implements Runnable {
    /**
     * Does nothing until audioService is set. A null seekBar selects the text-only layout, which
     * then needs timeCurrentView.
     */
    final Radio154343 radio;

    Radio154343_ProgressUpdater(Radio154343 radio) {
        this.radio = radio;
    }
@Override
    public final void run() {
        if (radio.audioService != null) {
            if (radio.seekBar != null) {
                // Progress bar style
                int position = radio.audioService.getPosition();

                // -1 counts as no position. The bar still receives it, but the label shows 0:00
                // instead of a formatted time.
                if (position == -1) {
                    // In this branch the bar is set to -1 as well, while the label is reset to
                    // 0:00.
                    radio.seekBar.setProgress(position);
                    radio.setTimeText("0:00");
                } else {
                    radio.seekBar.setProgress(position);
                    radio.setTimeText(TimeFormat.format(position));
                }

                // Update again in 1 second if still playing
                if (radio.audioService.isPlaying()) {
                    // Reposts only while playing. Once playback stops, nothing here restarts the
                    // loop.
                    radio.seekBar.postDelayed(radio.progressUpdater, 1000);
                }
            } else {
                // Text style
                Radio154343.isDebugEnabled();
                // Without a seek bar, -1 is never passed on; it only turns the label into 0:00.
                int position = radio.audioService.getPosition();

                if (position == -1) {
                    radio.setTimeText("0:00");
                } else {
                    radio.setTimeText(TimeFormat.format(position));
                }

                // Update again in 1 second if still playing
                if (radio.audioService.isPlaying()) {
                    radio.timeCurrentView.postDelayed(radio.progressUpdater, 1000);
                }
            }
        }
    }
}
