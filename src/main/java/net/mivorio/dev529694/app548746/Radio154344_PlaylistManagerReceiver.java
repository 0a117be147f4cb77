/*
 * Reacts to the playlist manager's broadcasts for the activity. A loaded or expanded playlist
 * replaces the activity's playlist, gets the default repeat mode and the activity's playlist mode,
 * and is handed to the playback service when that service had none or held the old one. A load
 * also saves the playlist and refreshes the now-playing area; a failed load starts an expansion,
 * and an expansion or an expand error hides the refresh spinner.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives broadcast intents from the PlaylistManager service. */
public class Radio154344_PlaylistManagerReceiver extends BroadcastReceiver {
	/** Hosting activity */
	final Radio154344 activity;
	
	/**
	 * Constructor that is called when the new receiver is created.
	 *
	 * @param activity Activity object.
	 */
	public Radio154344_PlaylistManagerReceiver(Radio154344 activity) {
		super();
		
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// A null action matches no branch, because each test calls equals on the constant.
		String action = intent.getAction();
		
		if ("net.mivorio.dev529694.app548746.Radio154344.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before the activity's playlist is replaced. It is true when the service has
			// no playlist or holds the old one, so the service should follow the new one.
			boolean splitNewPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
			
			RepeatMode repeatMode = Radio154344.getDefaultRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			// The playlist comes from the manager's static accessor, not from the intent; a null
			// result skips every update in this branch.
			Playlist playlist = Radio154344_PlaylistManager.getPlaylist();
			
			if (playlist != null) {
				// Repeat mode resets to the default and the playlist mode follows getPlaylistMode
				// on every load.
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				Radio154344.syncServicePlaylist(activity, activity.playlist);
				Radio154344.refreshListOf(activity, activity.getListView());
				// Saved right after loading, so the stored file matches what the list shows.
				activity.savePlaylist();
				
				// Example: the service holds a playlist matching the activity's old playlist A and
				// B is loaded, so splitNewPlaylist is true and the service switches to B. Had the
				// service held another playlist C, it would keep C.
				if (splitNewPlaylist) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}
				
				Radio154344.isSeekBarEnabled();
				Radio154344.isTimeDisplayEnabled();
				activity.updateNowPlaying();
				
				// A service paused on this playlist restarts the indicator.
				if (activity.audioService != null && activity.isPlayingThisPlaylist() && activity.audioService.getState() == PlaybackState.Paused) {
					Radio154344.startTimeBlink(activity);
				}
				
				Radio154344.isCachingEnabled();
			}
		} else if ("net.mivorio.dev529694.app548746.Radio154344.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// No saved playlist was loaded, so the playlist is expanded from the resources
			// instead.
			activity.expandPlaylist();
		} else if ("net.mivorio.dev529694.app548746.Radio154344.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			// The same test as for a load, taken before the activity's playlist is swapped.
			boolean splitNewPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().matches(activity.playlist));
			
			RepeatMode repeatMode = Radio154344.getDefaultRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist playlist = Radio154344_PlaylistManager.getPlaylist();
			
			if (playlist != null) {
				// Unlike a load, an expansion neither saves the playlist nor refreshes the
				// now-playing area.
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				Radio154344.syncServicePlaylist(activity, activity.playlist);
				Radio154344.refreshListOf(activity, activity.getListView());
				
				if (splitNewPlaylist) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}
				
				Radio154344.isCachingEnabled();
			}
			
			// The spinner is hidden even when the manager returned no playlist.
			activity.hideRefreshProgress();
		} else if ("net.mivorio.dev529694.app548746.Radio154344.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		} else if ("net.mivorio.dev529694.app548746.Radio154344.PlaylistManager.broadcast.ERROR".equals(action)) {
			// The status arrives as an enum constant's name; a missing extra skips the switch
			// entirely.
			String stateName = intent.getStringExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.STATUS");
			
			if (stateName != null) {
				// Enum.valueOf throws IllegalArgumentException for an unknown status name.
				PlaylistStatus status = PlaylistStatus.valueOf(stateName);
				
				switch (status) {
					// Only an expand failure hides the spinner; any other status leaves it
					// showing.
					case ERROR_EXPANDING:
						activity.hideRefreshProgress();
						break;
					default:
						break;
				}
			}
		}
	}
}
