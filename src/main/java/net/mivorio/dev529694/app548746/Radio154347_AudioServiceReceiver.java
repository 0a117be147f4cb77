/*
 * Mirrors AudioService broadcasts into the Radio154347 player UI, which covers title text,
 * play/pause buttons, seek bar, elapsed time and time blink. Actions are told apart by their full
 * strings. STATE_CHANGED switches on the PlaybackState named in its extra, and POSITION_CHANGED
 * moves the position display. NOW_PLAYING_TEXT_CHANGED and ERROR replace the title, while
 * TRACK_CHANGED is accepted but does nothing. The activity's audioService, seekBar and statusText
 * fields may be null and are checked before use.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Updates the activity's player controls from AudioService broadcasts. Every broadcast is ignored
 * unless the service is playing this activity's playlist.
 */
public class Radio154347_AudioServiceReceiver extends BroadcastReceiver {
    final Radio154347 activity;

    public Radio154347_AudioServiceReceiver(Radio154347 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        // This check runs before the action is examined, so even an ERROR broadcast is dropped
        // while the service plays another list.
        if (activity.isServicePlayingThisPlaylist()) {
            if ("net.mivorio.dev529694.app548746.broadcast.STATE_CHANGED".equals(action)) {
                String name = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.STATE");
                intent.getIntExtra("net.mivorio.dev529694.app548746.extra.PLAYER_TYPE", 0);

                // valueOf throws if the STATE extra is missing or names no PlaybackState constant.
                switch (PlaybackState.valueOf(name)) {
                    // Preparing takes the title from the service, shows the playing buttons and
                    // resets the seek bar and time to zero before any POSITION_CHANGED arrives.
                    case Preparing:
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }
                        activity.updatePlayPauseButtons(true);
                        activity.stopTimeBlink();
                        if (activity.seekBar != null)
                            activity.seekBar.setProgress(0);

                        activity.setTimeText("0:00");
                        break;

                    // Stopped resets the seek bar through resetSeekBar, not through setProgress(0)
                    // as Preparing does, and stops any blink.
                    case Stopped:
                        activity.resetSeekBar();
                        activity.updatePlayPauseButtons(false);
                        activity.stopTimeBlink();
                        // The title is blanked on stop unless it already shows the no_track text.
                        // That text is left visible.
                        if ((activity.statusText != null) &&
                                !activity.statusText.equals(activity.getString(R.string.no_track)))
                            activity.setTrackTitle("");
                        break;

                    // Playing re-reads the title through refreshNowPlaying and stops the blink
                    // that Paused started.
                    case Playing:
                        activity.refreshNowPlaying();
                        activity.updatePlayPauseButtons(true);
                        activity.stopTimeBlink();
                        break;

                    // Paused keeps the title and position and only starts the blink; a later
                    // Preparing, Playing or Stopped stops it.
                    case Paused:
                        activity.updatePlayPauseButtons(false);
                        activity.startTimeBlink();
                        break;

                    default:
                        break;
                }

                // Every state change redraws the list, so each row's playing indicator follows the
                // service.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } else if ("net.mivorio.dev529694.app548746.broadcast.POSITION_CHANGED".equals(action)) {
                // Both branches read SEEK_POSITION with a default of 0, so a missing extra formats
                // position 0. Without a seek bar, only the time text changes.
                if (activity.seekBar != null) {
                    int position = intent.getIntExtra("net.mivorio.dev529694.app548746.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(position);
                    activity.setTimeText(TimeFormat.format(position));
                } else {
                    int position = intent.getIntExtra("net.mivorio.dev529694.app548746.extra.SEEK_POSITION", 0);
                    activity.setTimeText(TimeFormat.format(position));
                }
            } else if ("net.mivorio.dev529694.app548746.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String s = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.NOW_PLAYING_TEXT");
                // Empty or missing text shows no_track. Text that arrives while the service is
                // stopped is blanked, unless the title already shows no_track.
                if ((s != null) && (s.length() != 0)) {
                    if ((activity.audioService != null) &&
                            (activity.audioService.getState() == PlaybackState.Stopped) &&
                            (activity.statusText != null) &&
                            !activity.statusText.equals(activity.getString(R.string.no_track))) {
                        s = "";
                    }
                } else {
                    s = activity.getString(R.string.no_track);
                }

                // For example, "" becomes the no_track string, while "Song" that arrives with the
                // service Stopped and the title showing other text becomes "".
                activity.setTrackTitle(s);
            } else if ("net.mivorio.dev529694.app548746.broadcast.TRACK_CHANGED".equals(action)) {
            } else if ("net.mivorio.dev529694.app548746.broadcast.ERROR".equals(action)) {
                // A null ERROR_MESSAGE leaves the current title in place; any non-null text, even
                // an empty one, replaces it.
                String text = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.ERROR_MESSAGE");
                if (text != null)
                    activity.setTrackTitle(text);
            }
        }
    }
}
