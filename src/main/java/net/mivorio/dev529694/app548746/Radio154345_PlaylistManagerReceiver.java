/*
 * Handles the playlist manager's broadcasts for the activity. A loaded or expanded playlist
 * becomes the activity's playlist and is handed to the audio service, a failed load starts an
 * expansion, and an expansion error hides the refresh spinner. The loaded and expanded paths run
 * the same steps and use labeled blocks to skip ahead. buildList ends early when nothing was
 * stashed, and syncWithService skips updating the service inside that block when the new list is
 * unrelated to the service's list. The saved action is accepted but changes nothing.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles the playlist manager's results. For LOADED and EXPANDED it takes the stashed playlist
 * and resets repeat to OFF with the current shuffle mode. It syncs that playlist with the service,
 * then rebuilds the list. An empty stash leaves everything unchanged.
 */
public class Radio154345_PlaylistManagerReceiver extends BroadcastReceiver
{

	/**
	 * The activity whose playlist, audio service and list this receiver updates.
	 */
	final Radio154345 radio;

	public Radio154345_PlaylistManagerReceiver(Radio154345 radio)
	{
		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{

		String action = intent.getAction();

		Radio154345 activity = radio;

		if ("net.mivorio.dev529694.app548746.Radio154345.PlaylistManager.broadcast.PLAYLIST_LOADED"
			.equals(action))
		{
			// Measured against the activity's previous playlist before it is replaced below. With
			// no service it stays false, and a service that holds no playlist counts as playing
			// this list.
			boolean playingThisList = false;

			// If the audio service is running, then get the current playlist that it holds
			if (activity.audioService != null)
			{
				Playlist currentPlaylist = activity.audioService.getPlaylist();

				// Check to see if we're playing this list
				playingThisList = ((currentPlaylist == null) || (currentPlaylist
					.matches(activity.playlist)));
			}

			buildList: {
				// Play settings to apply to the new playlist
				RepeatMode repeatMode = RepeatMode.OFF;
				// Repeat is always forced to OFF, but the shuffle mode is carried over from the
				// activity.
				PlaylistMode playlistMode = activity.getPlaylistMode();

				Playlist newPlaylist = Radio154345_PlaylistManager.getCurrentPlaylist();
				if (newPlaylist == null)
				{
					break buildList;
				}

				// The playlist manager stashed the playlist it just loaded
				activity.playlist = newPlaylist;

				// Set other playlist properties in the new playlist
				activity.playlist.setRepeatMode(repeatMode); // set current repeat mode
				activity.playlist.setPlaylistMode(playlistMode); // set shuffle/linear playback

				// If we have a service, then switch it to the new playlist after
				// we sync up with its playlist
				syncWithService: if ((activity.audioService != null) && (activity.playlist != null))
				{
					// The service's playlist is read before it is replaced with the new one.
					Playlist oldPlaylist = activity.audioService.getPlaylist();

					if (oldPlaylist != null)
					{
						Playlist.logState();

						// When the service already holds a matching list, only its playback state
						// is copied. A list that is not the same list at all leaves the service
						// untouched.
						if (!oldPlaylist.matches((Object) activity.playlist))
						{
							// Leave the service alone unless the new playlist is based
							// on the service's playlist
							if (!oldPlaylist.matches(newPlaylist))
							{
								// When both checks fail, the service keeps its playlist at this
								// point, although the playingThisList step below may still hand
								// the new list over.
								break syncWithService;
							}

							// Starts from the service's own current index and keeps it while that
							// index still points at the track the service is playing.
							int currentTrack = oldPlaylist.getCurrentIndex();

							// Unless the old current track is still the one being played,
							// find the service's current track in the new playlist
							if ((currentTrack == -1) ||
								!AudioItem.isSame(oldPlaylist.getItem(currentTrack),
									activity.audioService.getCurrentItem()))
							{
								// For example, if old index 4 holds the track being played, 4 is
								// kept; if the service has moved to another track, that track is
								// searched for in the new list instead.
								AudioItem oldCurrentTrack = activity.audioService.getCurrentItem();

								if (oldCurrentTrack != null)
								{
									// The service's current track is looked up by track first and
									// then by URI. If neither finds it, the new playlist keeps its
									// own current index.
									currentTrack = newPlaylist.indexOf(oldCurrentTrack);

									if (currentTrack == -1)
									{
										String uri = oldCurrentTrack.getUri();
										currentTrack = newPlaylist.indexOfUri(uri);
									}
								}
								else
								{
									// With no service track there is nothing to look up, so -1
									// goes to the index check below like a failed search.
									currentTrack = -1;
								}
							}

							// Only an index the new playlist reports as valid is applied;
							// otherwise the new list keeps its own current index.
							if (newPlaylist.isValidIndex(currentTrack))
							{
								newPlaylist.setCurrentIndex(currentTrack);
							}
						}

						// Copies the service's playback state into the new list, both when the
						// lists already match and when they are related.
						newPlaylist.setPlaybackState(activity.audioService.getState());

					} // end if we got an old playlist from the service

					// Set the service's playlist to this new playlist
					activity.audioService.setPlaylist(activity.playlist);

					// The refresh follows setPlaylist so that the service works from the new list,
					// and it also runs when the service held no playlist.
					activity.audioService.refreshPlaylist();
				}

				// The list is redrawn before the save and before the service hand-off below, so it
				// shows the new playlist whatever follows.
				activity.refreshList(activity.getListView());

				// Save latest playlist
				activity.savePlaylist();

				// If we were playing this playlist, then hand the new one
				// to the service
				if (playingThisList)
				{
					// playingThisList is true only if audioService was non-null at the start. This
					// repeats the hand-off when the sync block already ran, and covers the case
					// where that block broke out early.
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}

				// Refreshes the playback controls after the switch, before the blink check reads
				// the service's state.
				activity.refreshPlaybackUi();

				if ((activity.audioService != null) && (activity.isPlayingThisPlaylist()))
				{
					if ((activity.audioService.getState() == PlaybackState.Paused) &&
						(activity.playbackTicker != null))
					{
						// Only paused playback of this list starts the blinking time display;
						// playing or stopped states start no blink.
						activity.playbackTicker.startBlinking();
					}
				}

			} // end buildList
		}
		else if ("net.mivorio.dev529694.app548746.Radio154345.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
			.equals(action))
		{
			// Playlist manager was unable to load the playlist, so expand it instead
			activity.expandPlaylist();
		}
		else if ("net.mivorio.dev529694.app548746.Radio154345.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
			.equals(action))
		{
			// Computed the same way as for a loaded playlist, against the list that is about to be
			// replaced.
			boolean playingThisList = false;

			// If the audio service is running, then get the current playlist that it holds
			if (activity.audioService != null)
			{
				Playlist currentPlaylist = activity.audioService.getPlaylist();

				// Check to see if we're playing this list
				playingThisList = ((currentPlaylist == null) || (currentPlaylist
					.matches(activity.playlist)));
			}

			buildList: {
				// Play settings to apply to the new playlist
				RepeatMode repeatMode = RepeatMode.OFF;
				PlaylistMode playlistMode = activity.getPlaylistMode();

				Playlist newPlaylist = Radio154345_PlaylistManager.getCurrentPlaylist();
				if (newPlaylist == null)
				{
					break buildList;
				}

				// The playlist manager stashed the playlist it just expanded
				activity.playlist = newPlaylist;

				// Set other playlist properties in the new playlist
				activity.playlist.setRepeatMode(repeatMode); // set current repeat mode
				activity.playlist.setPlaylistMode(playlistMode); // set shuffle/linear playback

				// If we have a service, then switch it to the new playlist after
				// we sync up with its playlist
				syncWithService: if ((activity.audioService != null) && (activity.playlist != null))
				{
					Playlist oldPlaylist = activity.audioService.getPlaylist();

					if (oldPlaylist != null)
					{
						Playlist.logState();

						if (!oldPlaylist.matches((Object) activity.playlist))
						{
							// Leave the service alone unless the new playlist is based
							// on the service's playlist
							if (!oldPlaylist.matches(newPlaylist))
							{
								// Same early exit as in the loaded case: the new list is unrelated
								// to the service's list.
								break syncWithService;
							}

							int currentTrack = oldPlaylist.getCurrentIndex();

							// Unless the old current track is still the one being played,
							// find the service's current track in the new playlist
							if ((currentTrack == -1) ||
								!AudioItem.isSame(oldPlaylist.getItem(currentTrack),
									activity.audioService.getCurrentItem()))
							{
								AudioItem oldCurrentTrack = activity.audioService.getCurrentItem();

								if (oldCurrentTrack != null)
								{
									currentTrack = newPlaylist.indexOf(oldCurrentTrack);

									if (currentTrack == -1)
									{
										String uri = oldCurrentTrack.getUri();
										currentTrack = newPlaylist.indexOfUri(uri);
									}
								}
								else
								{
									currentTrack = -1;
								}
							}

							if (newPlaylist.isValidIndex(currentTrack))
							{
								newPlaylist.setCurrentIndex(currentTrack);
							}
						}

						newPlaylist.setPlaybackState(activity.audioService.getState());

					} // end if we got an old playlist from the service

					// Set the service's playlist to this new playlist
					activity.audioService.setPlaylist(activity.playlist);

					activity.audioService.refreshPlaylist();
				}

				// Unlike the loaded case, nothing is saved here; the manager was asked to save
				// after expanding.
				activity.refreshList(activity.getListView());

				// If we were playing this playlist, then hand the new one
				// to the service
				if (playingThisList)
				{
					// The same hand-off as in the loaded case, run even when the sync block broke
					// out early.
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}

			} // end buildList

			// Placed outside the block so the spinner is hidden even when the stash was empty.
			activity.hideRefreshProgress();
		}
		else if ("net.mivorio.dev529694.app548746.Radio154345.PlaylistManager.broadcast.PLAYLIST_SAVED"
			.equals(action))
		{
			// Sent by playlist manager when playlist is successfully saved
		}
		else if ("net.mivorio.dev529694.app548746.Radio154345.PlaylistManager.broadcast.ERROR"
			.equals(action))
		{
			// A missing extra means no status is known, and nothing is done.
			String statusName = intent
				.getStringExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.STATUS");
			if (statusName != null)
			{
				// valueOf throws for a name that is not a PlaylistStatus constant. Only
				// ERROR_EXPANDING changes the UI, by hiding the spinner.
				PlaylistStatus status = PlaylistStatus.valueOf(statusName);
				// Any other status falls to default and leaves the UI unchanged.
				switch (status)
				{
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
