/*
 * Updates Radio154344's playback controls from audio-service broadcasts. onReceive first checks
 * that the service holds this activity's playlist, then branches on the action. State changes
 * drive the play/pause buttons, the seek bar, the time label and its blink, and position updates
 * move the bar and label. Now-playing text sets the title, errors show their message as the title,
 * and every state change also redraws the list.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/** Receives broadcast intents from the AudioService. */
public class Radio154344_AudioServiceReceiver extends BroadcastReceiver {
	/** Hosting activity */
	final Radio154344 activity;
	
	/**
	 * Constructor that is called when the new receiver is created.
	 *
	 * @param activity Activity object.
	 */
	public Radio154344_AudioServiceReceiver(Radio154344 activity) {
		super();
		
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		// Broadcasts are ignored unless the service holds this activity's playlist.
		if (activity.isPlayingThisPlaylist()) {
			// Each action is compared by equals on the constant, so a null action matches no
			// branch.
			if ("net.mivorio.dev529694.app548746.broadcast.STATE_CHANGED".equals(action)) {
				String stateName = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.STATE");
				int playerType = intent.getIntExtra("net.mivorio.dev529694.app548746.extra.PLAYER_TYPE", 0);
				// Enum.valueOf throws IllegalArgumentException for an unknown name and
				// NullPointerException if the STATE extra is missing.
				PlaybackState state = PlaybackState.valueOf(stateName);
				
				switch (state) {
					case Stopped:
						// Stopped clears the progress, shows the buttons as not playing and ends
						// any blink.
						Radio154344.resetSeekBar(activity);
						Radio154344.updatePlayPauseButtonsOf(activity, false);
						Radio154344.stopTimeBlink(activity);
						// On stop, a real title is blanked, but the no_track placeholder is left
						// as it is.
						if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
							activity.setTrackTitle("");
						}
						
						break;
					case Preparing:
						if (activity.audioService != null) {
							activity.setTrackTitle(activity.audioService.getNowPlayingText());
						}
						
						// Preparing already shows the playing buttons. The bar and label restart
						// from 0 before any position arrives.
						Radio154344.updatePlayPauseButtonsOf(activity, true);
						Radio154344.stopTimeBlink(activity);
						
						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}
						Radio154344.setTimeTextOf(activity, "0:00");
						
						break;
					case Playing:
						Radio154344.isSeekBarEnabled();
						Radio154344.isTimeDisplayEnabled();
						// Playing refreshes the now-playing text through updateNowPlaying and
						// stops the blink that Paused started.
						activity.updateNowPlaying();
						Radio154344.updatePlayPauseButtonsOf(activity, true);
						Radio154344.stopTimeBlink(activity);
						break;
					case Paused:
						Radio154344.updatePlayPauseButtonsOf(activity, false);
						// While paused, the time blink is started, and it is stopped again
						// on the next state change.
						Radio154344.startTimeBlink(activity);
						break;
					default:
						break;
				}
				
				// The list is redrawn after every state change so its rows reflect the new state.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("net.mivorio.dev529694.app548746.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
					// A missing SEEK_POSITION extra yields 0, which sets the bar and label back to
					// the start.
					int position = intent.getIntExtra("net.mivorio.dev529694.app548746.extra.SEEK_POSITION", 0);
					
					activity.seekBar.setProgress(position);
					Radio154344.setTimeTextOf(activity, Radio154344.formatTime(position));
				} else {
					Radio154344.isTimeDisplayEnabled();
					// Without a seek bar, only the time label is updated.
					int position = intent.getIntExtra("net.mivorio.dev529694.app548746.extra.SEEK_POSITION", 0);
					
					Radio154344.setTimeTextOf(activity, Radio154344.formatTime(position));
				}
			} else if ("net.mivorio.dev529694.app548746.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				Radio154344.isNowPlayingTextEnabled();
				String nowPlayingText = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.NOW_PLAYING_TEXT");
				
				// Empty text becomes the no_track placeholder. While the service is stopped, new
				// text is blanked unless the status already shows no_track.
				if (nowPlayingText == null || nowPlayingText.length() == 0) {
					// getString resolves the placeholder when the broadcast arrives, so it follows
					// the current locale.
					nowPlayingText = activity.getString(R.string.no_track);
				} else {
					// The Stopped check needs a service reference; without audioService the text
					// is shown as received.
					if (activity.audioService != null && activity.audioService.getState() == PlaybackState.Stopped) {
						if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
							nowPlayingText = "";
						}
					}
				}
				
				activity.setTrackTitle(nowPlayingText);
			} else if ("net.mivorio.dev529694.app548746.broadcast.TRACK_CHANGED".equals(action)) {
			} else if ("net.mivorio.dev529694.app548746.broadcast.ERROR".equals(action)) {
				// The message replaces the track title and stays until the next title update.
				String message = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.ERROR_MESSAGE");
				
				// Errors without a message leave the title unchanged.
				if (message != null) {
					activity.setTrackTitle(message);
				}
			}
		}
	}
}
