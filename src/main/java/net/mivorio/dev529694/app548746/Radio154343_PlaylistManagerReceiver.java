/*
 * Reacts to playlist-manager broadcasts by action string. Loaded and expanded results are fetched
 * from the manager's static getPlaylist and replace the activity's playlist. They are pushed to
 * the audio service only when that service was playing the previous playlist or had none. The
 * loaded path also saves and refreshes the now-playing views, and it restarts the time blink when
 * paused. The expanded path instead hides the refresh spinner, and a failed load starts expansion.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes playlist results from Radio154343_PlaylistManager. A loaded or expanded playlist replaces
 * the activity's, gets repeat OFF and the current playlist mode, and is synced to the service.
 */
public class Radio154343_PlaylistManagerReceiver extends BroadcastReceiver {
    final Radio154343 radio;

    public Radio154343_PlaylistManagerReceiver(Radio154343 activity) {
        radio = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action matches no branch, since each test calls equals on the constant string.
        String action = intent.getAction();

        if ("net.mivorio.dev529694.app548746.Radio154343.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            boolean playingThisPlaylist = false;

            if (radio.audioService != null) {
                Playlist playing = radio.audioService.getPlaylist();
                // Computed before radio.playlist is replaced, so it compares with the old
                // playlist. It is also true when the service has no playlist.
                playingThisPlaylist = playing == null
                        || playing.matches(radio.playlist);
            }

            // Repeat is always reset to OFF for a new playlist, while the playlist mode is carried
            // over from the activity.
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = radio.getPlaylistMode();

            // A null result leaves the old playlist and every view unchanged.
            Playlist playlist = Radio154343_PlaylistManager.getPlaylist();
            if (playlist != null) {
                radio.playlist = playlist;

                radio.playlist.setRepeatMode(repeatMode);
                radio.playlist.setPlaylistMode(playlistMode);

                // The playlist is applied to the service before the list is redrawn and saved.
                Radio154343.applyPlaylistToService( radio, radio.playlist );

                radio.updateList(radio.getListView());
                // A loaded playlist is written back. For an expanded one the manager has already
                // saved.
                radio.savePlaylist();

                // True only inside the null check above, so audioService is non-null here.
                if (playingThisPlaylist) {
                    // Tell the audioService to use the new playlist
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.refreshPlaylist();
                }

                // Refresh UI elements
                radio.refreshNowPlaying();

                // Asked again rather than reusing playingThisPlaylist, because setPlaylist above
                // may have changed the answer.
                if (radio.audioService != null && radio.isPlayingThisPlaylist()) {
                    PlaybackState state = radio.audioService.getState();

                    if (state == PlaybackState.Paused) {
                        Radio154343.startTimeBlink(radio);
                    }
                }
            }

        } else if ("net.mivorio.dev529694.app548746.Radio154343.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // A playlist that could not be loaded is rebuilt by expanding.
            radio.expandPlaylist();

        } else if ("net.mivorio.dev529694.app548746.Radio154343.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            // Same test as the loaded branch, again taken against the playlist about to be
            // replaced.
            boolean playingThisPlaylist = false;

            if (radio.audioService != null) {
                Playlist playing = radio.audioService.getPlaylist();
                playingThisPlaylist = playing == null
                        || playing.matches(radio.playlist);
            }

            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playlistMode = radio.getPlaylistMode();

            Playlist playlist = Radio154343_PlaylistManager.getPlaylist();
            if (playlist != null) {
                radio.playlist = playlist;

                radio.playlist.setRepeatMode(repeatMode);
                radio.playlist.setPlaylistMode(playlistMode);

                Radio154343.applyPlaylistToService( radio, radio.playlist );

                // Unlike the loaded branch, nothing is saved here, and the now-playing views and
                // blink are not refreshed.
                radio.updateList(radio.getListView());

                if (playingThisPlaylist) {
                    // Tell the audioService to use the new playlist
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.refreshPlaylist();
                }
            }

            // The spinner is hidden even when no playlist came back.
            radio.hideRefreshing();

        } else if ("net.mivorio.dev529694.app548746.Radio154343.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {

        } else if ("net.mivorio.dev529694.app548746.Radio154343.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusName = intent.getStringExtra(
                    "net.mivorio.dev529694.app548746.PlaylistManager.extra.STATUS");

            if (statusName != null) {
                // STATUS must be a PlaylistStatus name. Only ERROR_EXPANDING hides the spinner.
                PlaylistStatus status = PlaylistStatus.valueOf(statusName);
                switch(status) {
                    case ERROR_EXPANDING:
                        radio.hideRefreshing();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
