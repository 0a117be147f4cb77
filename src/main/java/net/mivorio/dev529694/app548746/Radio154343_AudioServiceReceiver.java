/*
 * Mirrors AudioService broadcasts on Radio154343's screen. A state change updates the play
 * buttons, the blink, the progress and the title, then redraws the list. A position change updates
 * the seek bar and the time label, and the now playing text and error messages go to the title.
 * Every broadcast is dropped while isPlayingThisPlaylist is false, and TRACK_CHANGED is matched
 * but does nothing.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Updates the activity from AudioService broadcasts. Everything is ignored unless the service is
 * on this activity's playlist source.
 */
public class Radio154343_AudioServiceReceiver extends BroadcastReceiver {
    final Radio154343 radio;

    public Radio154343_AudioServiceReceiver(Radio154343 activity) {
        radio = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (radio.isPlayingThisPlaylist()) {
            if ("net.mivorio.dev529694.app548746.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.STATE");
                int type = intent.getIntExtra("net.mivorio.dev529694.app548746.extra.PLAYER_TYPE", 0);
                // The STATE extra must be a PlaybackState constant name. Enum valueOf throws for
                // null or unknown text.
                final PlaybackState playerState = PlaybackState.valueOf(state);

                // An enum constant with no case here passes through the switch untouched, but the
                // list is still redrawn.
                switch (playerState) {
                    case Preparing:
                        // Preparing shows the service's now playing text only when the service is
                        // bound, marks the buttons as playing and resets the time to 0:00.
                        if (radio.audioService != null) {
                            String title = radio.audioService.getNowPlayingText();
                            radio.setTrackTitle(title);
                        }

                        radio.updatePlayButtons(true);
                        // The blink stops in every handled state except Paused, which starts it.
                        Radio154343.stopTimeBlink(radio);

                        if (radio.seekBar != null) radio.seekBar.setProgress(0);
                        radio.setTimeText("0:00");

                        break;

                    // Playing refreshes now playing through the activity instead of reading
                    // anything from the broadcast.
                    case Playing:
                        radio.refreshNowPlaying();
                        radio.updatePlayButtons(true);
                        Radio154343.stopTimeBlink(radio);

                        break;

                    case Paused:
                        radio.updatePlayButtons(false);
                        Radio154343.startTimeBlink(radio);

                        break;

                    case Stopped:
                        // Stopped resets the progress first, then changes the buttons, the blink
                        // and the title.
                        Radio154343.resetProgress(radio);
                        radio.updatePlayButtons(false);
                        Radio154343.stopTimeBlink(radio);

                        // When stopped, the title is cleared unless it already shows no_track.
                        if (radio.statusText != null && !radio.statusText.equals(radio.getString(R.string.no_track))) {
                            radio.setTrackTitle("");
                        }

                        break;
                }

                // Rows are redrawn after every state change so they reflect the new playing state.
                BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
                if (adapter != null) adapter.notifyDataSetChanged();

            } else if ("net.mivorio.dev529694.app548746.broadcast.POSITION_CHANGED".equals(action)) {
                // The seek bar is optional. The time text is updated either way.
                if (radio.seekBar != null) {
                    // The position defaults to 0 when the extra is missing, so the bar and the
                    // label go back to the start.
                    int position = intent.getIntExtra("net.mivorio.dev529694.app548746.extra.SEEK_POSITION", 0);
                    radio.seekBar.setProgress(position);
                    String formatted = TimeFormat.format(position);
                    radio.setTimeText(formatted);
                } else {
                    int position = intent.getIntExtra("net.mivorio.dev529694.app548746.extra.SEEK_POSITION", 0);
                    String formatted = TimeFormat.format(position);
                    radio.setTimeText(formatted);
                }

            } else if ("net.mivorio.dev529694.app548746.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String title = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.NOW_PLAYING_TEXT");
                // Empty text shows no_track. While the service is stopped, non-empty text is
                // replaced by a blank title unless no_track is already shown.
                if (title == null || title.length() == 0) {
                    // For example, a null extra shows no_track; "Song" becomes empty while the
                    // service is stopped and a title other than no_track is shown; "Song" is shown
                    // as is while the service plays.
                    title = radio.getString(R.string.no_track);
                } else if (radio.audioService != null && radio.audioService.getState() == PlaybackState.Stopped
                        && radio.statusText != null
                        && !radio.statusText.equals(radio.getString(R.string.no_track))) {
                    title = "";
                }

                radio.setTrackTitle(title);

            } else if ("net.mivorio.dev529694.app548746.broadcast.TRACK_CHANGED".equals(action)) {

            } else if ("net.mivorio.dev529694.app548746.broadcast.ERROR".equals(action)) {
                String message = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.ERROR_MESSAGE");
                // A null error message leaves the title unchanged.
                if (message != null) radio.setTrackTitle(message);
            }
        }
    }
}
