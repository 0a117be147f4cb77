/*
 * Applies the audio service's broadcasts to the Radio154342 screen. STATE_CHANGED maps a playback
 * state name to button, blink, seek bar and title updates, then redraws the list. POSITION_CHANGED
 * moves the seek bar and the time text, and NOW_PLAYING_TEXT_CHANGED and ERROR set the title line.
 * Actions are compared by their full names, so any other action is ignored.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Updates the control bar from audio service broadcasts. Every action is ignored unless the
 * service is playing this playlist.
 */
public class Radio154342_AudioServiceReceiver extends BroadcastReceiver {
    final Radio154342 radio;

    public Radio154342_AudioServiceReceiver(final Radio154342 radio) {
        this.radio = radio;
    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        final String action = intent.getAction();
        // The check runs for every action, so broadcasts about another screen's playlist are
        // dropped entirely.
        if (radio.isPlayingThisPlaylist()) {
            if ("net.mivorio.dev529694.app548746.broadcast.STATE_CHANGED".equals(action)) {
                // The state arrives as the enum constant's name and is turned back into a constant
                // with valueOf below.
                final String state = intent.getStringExtra(
                        "net.mivorio.dev529694.app548746.extra.STATE");
                intent.getIntExtra(
                        "net.mivorio.dev529694.app548746.extra.PLAYER_TYPE", 0);

                // valueOf throws NullPointerException when the state extra is missing and
                // IllegalArgumentException for an unknown name.
                switch (PlaybackState.valueOf(state)) {
                // While a track prepares, the buttons show it as playing and progress restarts at
                // zero, so the previous track's time does not linger.
                case Preparing:
                    if (radio.audioService != null) {
                        radio.setTrackTitle(radio.audioService.getNowPlayingText());
                    }
                    radio.updatePlayPauseButtons(true);
                    radio.stopTimeBlink();
                    // Without a seek bar, only the time text is reset.
                    if (radio.seekBar != null) {
                        radio.seekBar.setProgress(0);
                    }
                    radio.setTimeText("0:00");
                    break;

                case Stopped:
                    radio.resetProgress();
                    // Stopped and Paused both set the buttons to not playing; only Paused starts
                    // the blink.
                    radio.updatePlayPauseButtons(false);
                    radio.stopTimeBlink();
                    // On stop the title is cleared unless it already shows the no_track
                    // placeholder.
                    if (radio.statusText != null
                            && !radio.statusText.equals(radio.getString(R.string.no_track))) {
                        radio.setTrackTitle("");
                    }
                    break;

                case Playing:
                    // Playing reads the title from the service again and ends any blink left over
                    // from a pause.
                    radio.updateNowPlaying();
                    radio.updatePlayPauseButtons(true);
                    radio.stopTimeBlink();
                    break;

                case Paused:
                    radio.updatePlayPauseButtons(false);
                    radio.startTimeBlink();
                    break;

                // Other states change nothing here but still trigger the list redraw below.
                default:
                    break;
                }
                // The list is redrawn after any state change so the rows follow playback.
                final BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("net.mivorio.dev529694.app548746.broadcast.POSITION_CHANGED".equals(action)) {
                // The time text is updated even when there is no seek bar.
                if (radio.seekBar != null) {
                    // A missing position extra reads as 0.
                    final int position = intent.getIntExtra("net.mivorio.dev529694.app548746.extra.SEEK_POSITION", 0);
                    radio.seekBar.setProgress(position);
                    radio.setTimeText(TimeFormat.format(position));
                } else {
                    final int position = intent.getIntExtra("net.mivorio.dev529694.app548746.extra.SEEK_POSITION", 0);
                    radio.setTimeText(TimeFormat.format(position));
                }
            } else if ("net.mivorio.dev529694.app548746.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String title = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.NOW_PLAYING_TEXT");
                // Empty text becomes the no_track placeholder. While stopped, a leftover title is
                // blanked instead.
                if (title == null || title.length() == 0) {
                    title = radio.getString(R.string.no_track);
                } else if (radio.audioService != null
                        && radio.audioService.getState() == PlaybackState.Stopped
                        && radio.statusText != null
                        && !radio.statusText.equals(radio.getString(R.string.no_track))) {
                    title = "";
                }
                // The result always goes to setTrackTitle, even when it is an empty string.
                radio.setTrackTitle(title);
            } else if ("net.mivorio.dev529694.app548746.broadcast.ERROR".equals(action)) {
                final String message = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.ERROR_MESSAGE");
                // An ERROR broadcast without a message leaves the current title unchanged.
                if (message != null) {
                    radio.setTrackTitle(message);
                }
            }
        }
    }
}
