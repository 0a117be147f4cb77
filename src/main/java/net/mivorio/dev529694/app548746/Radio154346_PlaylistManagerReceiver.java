/*
 * Reacts to PlaylistManager broadcasts for this activity. A loaded or expanded playlist replaces
 * owner.playlist, takes on the current repeat and playlist modes, is synced to the service and
 * redrawn. It is also pushed to the audio service if that service was playing the previous
 * playlist. A failed load triggers an expand, and an expand error hides the refresh spinner.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * isCurrent is computed before owner.playlist is replaced, so it compares against the previous
 * playlist.
 */
public class Radio154346_PlaylistManagerReceiver extends BroadcastReceiver {
    final Radio154346 owner;

    public Radio154346_PlaylistManagerReceiver(Radio154346 owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isCurrent = true;
        String action = intent.getAction();
        if ("net.mivorio.dev529694.app548746.Radio154346.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // No bound service makes isCurrent false, while a service with no playlist counts as
            // current.
            if (this.owner.audioService == null || (this.owner.audioService.getPlaylist() != null && !this.owner.audioService.getPlaylist().matches(this.owner.playlist))) {
                // With isCurrent false, the new playlist reaches the service only through
                // syncServicePlaylist, not through setPlaylist below.
                isCurrent = false;
            }
            // Modes are read from the owner before the playlist is swapped, so they carry over
            // onto the new playlist.
            RepeatMode repeatMode = this.owner.getRepeatMode();
            PlaylistMode playlistMode = this.owner.getPlaylistMode();
            Playlist newPlaylist = Radio154346_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist != null) {
                this.owner.playlist = newPlaylist;
                this.owner.playlist.setRepeatMode(repeatMode);
                this.owner.playlist.setPlaylistMode(playlistMode);
                this.owner.syncServicePlaylist(this.owner.playlist);
                this.owner.refreshList(this.owner.getListView());
                // A freshly loaded playlist is saved back through the manager.
                this.owner.savePlaylist();
                if (isCurrent) {
                    // audioService is non-null here, because isCurrent stays true only when a
                    // service is bound.
                    this.owner.audioService.setPlaylist(this.owner.playlist);
                    this.owner.audioService.refreshPlaylist();
                }
                // Only the loaded branch restores now-playing and the paused blink, the same way
                // the service connection does on connect.
                this.owner.updateNowPlaying();
                if (this.owner.audioService != null && this.owner.isPlayingPlaylist() && this.owner.audioService.getState() == PlaybackState.Paused) {
                    this.owner.startTimeBlink();
                }
            }
        } else if ("net.mivorio.dev529694.app548746.Radio154346.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // When no saved playlist could be loaded, it is rebuilt by expanding.
            this.owner.expandPlaylist();
        } else if ("net.mivorio.dev529694.app548746.Radio154346.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // Same isCurrent test as for a loaded playlist. This branch does not save the playlist
            // or refresh now-playing.
            if (this.owner.audioService == null || (this.owner.audioService.getPlaylist() != null && !this.owner.audioService.getPlaylist().matches(this.owner.playlist))) {
                isCurrent = false;
            }
            RepeatMode repeatMode2 = this.owner.getRepeatMode();
            PlaylistMode playlistMode2 = this.owner.getPlaylistMode();
            Playlist playlist = Radio154346_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                this.owner.playlist = playlist;
                this.owner.playlist.setRepeatMode(repeatMode2);
                this.owner.playlist.setPlaylistMode(playlistMode2);
                this.owner.syncServicePlaylist(this.owner.playlist);
                this.owner.refreshList(this.owner.getListView());
                if (isCurrent) {
                    this.owner.audioService.setPlaylist(this.owner.playlist);
                    this.owner.audioService.refreshPlaylist();
                }
            }
            // The spinner is hidden even when the manager returned no playlist.
            this.owner.hideRefreshing();
        } else if (!"net.mivorio.dev529694.app548746.Radio154346.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                && "net.mivorio.dev529694.app548746.Radio154346.PlaylistManager.broadcast.ERROR".equals(action)) {
            // Only the ERROR action reaches this point, and a missing status extra does nothing.
            String status = intent.getStringExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.STATUS");
            if (status != null) {
                // Enum.valueOf throws for an unknown status. Only ERROR_EXPANDING hides the
                // spinner, and PLAYLIST_SAVED is ignored.
                switch (PlaylistStatus.valueOf(status)) {
                    case ERROR_EXPANDING:
                        this.owner.hideRefreshing();
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
