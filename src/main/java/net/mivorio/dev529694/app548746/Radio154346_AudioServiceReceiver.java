/*
 * Mirrors the audio service's broadcasts into the activity's UI. State changes drive play/pause,
 * the seek bar, the time text and blinking. Position updates move the seek bar and time, and
 * now-playing text sets the title. Error messages replace the title, TRACK_CHANGED is accepted but
 * changes nothing, and other actions are ignored.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Every broadcast is ignored unless the service is playing the owner's playlist; that check is
 * made again on each receive.
 */
public class Radio154346_AudioServiceReceiver extends BroadcastReceiver {
    final Radio154346 owner;

    public Radio154346_AudioServiceReceiver(Radio154346 owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (this.owner.isPlayingPlaylist()) {
            if ("net.mivorio.dev529694.app548746.broadcast.STATE_CHANGED".equals(action)) {
                String s = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.STATE");
                int playerMode = intent.getIntExtra("net.mivorio.dev529694.app548746.extra.PLAYER_TYPE", 0);
                // Enum.valueOf throws IllegalArgumentException for an unknown state name and
                // NullPointerException when the extra is missing.
                PlaybackState newState = PlaybackState.valueOf(s);
                // Playing refreshes now-playing and stops the blink so the time shows steadily.
                if (newState == PlaybackState.Playing) {
                    this.owner.updateNowPlaying();
                    this.owner.updatePlayPause(true);
                    this.owner.stopTimeBlink();
                } else if (newState == PlaybackState.Stopped) {
                    // Stopped resets the seek bar, shows the play button state and stops the
                    // blink.
                    this.owner.resetSeekBar();
                    this.owner.updatePlayPause(false);
                    this.owner.stopTimeBlink();
                    // The title is blanked on stop unless it is null or already shows the no_track
                    // placeholder.
                    if (!(this.owner.statusText == null || this.owner.statusText.equals(this.owner.getString(R.string.no_track)))) {
                        this.owner.setTrackTitle("");
                    }
                } else if (newState == PlaybackState.Paused) {
                    // Paused is the only state that starts the blink, the same rule the service
                    // connection applies on connect.
                    this.owner.updatePlayPause(false);
                    this.owner.startTimeBlink();
                } else if (newState == PlaybackState.Preparing) {
                    // Preparing shows the service's now-playing text only when a service is bound.
                    // It also rewinds the seek bar and time to 0 and 0:00 before any position
                    // broadcast arrives.
                    if (this.owner.audioService != null) {
                        this.owner.setTrackTitle(this.owner.audioService.getNowPlayingText());
                    }
                    this.owner.updatePlayPause(true);
                    this.owner.stopTimeBlink();
                    if (this.owner.seekBar != null) {
                        this.owner.seekBar.setProgress(0);
                    }
                    this.owner.setTimeText("0:00");
                }
                // The list is redrawn after every state change so the row showing the playing
                // track updates.
                BaseAdapter adapter = (BaseAdapter) this.owner.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("net.mivorio.dev529694.app548746.broadcast.POSITION_CHANGED".equals(action)) {
                // The seek bar is moved only when it exists, and the time text is updated either
                // way.
                if (this.owner.seekBar != null) {
                    int position = intent.getIntExtra("net.mivorio.dev529694.app548746.extra.SEEK_POSITION", 0);
                    this.owner.seekBar.setProgress(position);
                    this.owner.setTimeText(TimeFormat.format(position));
                    return;
                }
                // Without a seek bar only the time text changes, and the same extra is read again
                // with default 0.
                this.owner.setTimeText(TimeFormat.format(intent.getIntExtra("net.mivorio.dev529694.app548746.extra.SEEK_POSITION", 0)));
            } else if ("net.mivorio.dev529694.app548746.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String title = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.NOW_PLAYING_TEXT");
                // Empty text becomes the no_track placeholder. While stopped, any other text
                // blanks the title unless it already shows the placeholder.
                if (title == null || title.length() == 0) {
                    title = this.owner.getString(R.string.no_track);
                } else if (!(this.owner.audioService == null || this.owner.audioService.getState() != PlaybackState.Stopped || this.owner.statusText == null || this.owner.statusText.equals(this.owner.getString(R.string.no_track)))) {
                    // For example, the text "Song" becomes empty if the service is Stopped and the
                    // title shows something other than the placeholder. While the service is
                    // Playing, "Song" is shown as is.
                    title = "";
                }
                this.owner.setTrackTitle(title);
            } else if (!"net.mivorio.dev529694.app548746.broadcast.TRACK_CHANGED".equals(action)) {
                // TRACK_CHANGED fails the negated test and does nothing. Only ERROR with a
                // non-null message reaches the title.
                if ("net.mivorio.dev529694.app548746.broadcast.ERROR".equals(action)) {
                    String message = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.ERROR_MESSAGE");
                    if (message != null) {
                        this.owner.setTrackTitle(message);
                    }
                }
            }
        }
    }
}
