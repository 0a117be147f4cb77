/*
 * Reacts to four playlist manager broadcasts for Radio154342. LOADED and EXPANDED both take the
 * playlist from Radio154342_PlaylistManager's static slot, force repeat off, keep the screen's
 * playlist mode, apply it to the screen and list, and hand it to the audio service when the
 * service shared the old playlist. LOADED also saves it, updates now playing and restarts the
 * pause blink. NOT_LOADED starts expansion, and ERROR matters only for expansion failures.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Installs the playlist the manager leaves in its static slot after loading or expanding, and
 * pushes it to the service when the service shared the old one.
 */
public class Radio154342_PlaylistManagerReceiver extends BroadcastReceiver {

    final Radio154342 radio;

    public Radio154342_PlaylistManagerReceiver(final Radio154342 radio) {
        this.radio = radio;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Starts true and only the test below clears it. For example, a bound service with no
        // playlist leaves it true, so the new playlist is pushed to that service.
        boolean wasSharedPlaylist = true;
        final String action = intent.getAction();
        if ("net.mivorio.dev529694.app548746.Radio154342.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Because && binds tighter than ||, this reads: no service, or a service playlist that
            // does not match the old one. Only then does the service keep its own playlist.
            if (radio.audioService == null || radio.audioService.getPlaylist() != null
                    && !radio.audioService.getPlaylist().matches(radio.playlist)) {
                wasSharedPlaylist = false;
            }

            // Repeat is reset to OFF on every load, while the playlist mode is carried over from
            // the screen.
            final RepeatMode rm = RepeatMode.OFF;
            final PlaylistMode pm = radio.getPlaylistMode();
            final Playlist loaded = Radio154342_PlaylistManager.getCurrentPlaylist();
            // A null slot leaves the current playlist, list and service untouched.
            if (loaded != null) {
                // The sharing test above must run before this replacement; in the other order it
                // would compare against the new playlist.
                radio.playlist = loaded;
                radio.playlist.setRepeatMode(rm);
                radio.playlist.setPlaylistMode(pm);

                radio.applyPlaylist(radio.playlist);
                radio.refreshList(radio.getListView());

                // Always save the playlist.
                radio.savePlaylist();
                if (wasSharedPlaylist) {
                    // audioService is non-null here, because a null service sets wasSharedPlaylist
                    // to false.
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.refreshPlaylist();
                }
                // Now playing is updated after the service may have received the new playlist.
                radio.updateNowPlaying();

                if (radio.audioService != null && radio.isPlayingThisPlaylist()
                        && radio.audioService.getState() == PlaybackState.Paused) {
                    radio.startTimeBlink();
                }
            }
        } else if ("net.mivorio.dev529694.app548746.Radio154342.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // When nothing stored could be loaded, the playlist is built fresh from resources.
            radio.expandPlaylist();
        } else if ("net.mivorio.dev529694.app548746.Radio154342.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            // Same sharing test as for LOADED, again run before radio.playlist is replaced.
            if (radio.audioService == null || radio.audioService.getPlaylist() != null
                    && !radio.audioService.getPlaylist().matches(radio.playlist)) {
                wasSharedPlaylist = false;
            }

            final RepeatMode rm = RepeatMode.OFF;
            final PlaylistMode pm = radio.getPlaylistMode();
            final Playlist expanded = Radio154342_PlaylistManager.getCurrentPlaylist();
            if (expanded != null) {
                radio.playlist = expanded;
                radio.playlist.setRepeatMode(rm);
                radio.playlist.setPlaylistMode(pm);

                radio.applyPlaylist(radio.playlist);
                radio.refreshList(radio.getListView());
                // Unlike LOADED, EXPANDED neither saves the playlist nor updates now playing or
                // the blink.
                if (wasSharedPlaylist) {
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.refreshPlaylist();
                }
            }
            // The spinner is hidden even when no playlist arrived.
            radio.hideRefreshProgress();
        } else if ("net.mivorio.dev529694.app548746.Radio154342.PlaylistManager.broadcast.ERROR".equals(action)) {
            // A missing status extra is ignored.
            final String s = intent.getStringExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.STATUS");
            if (s != null) {
                // valueOf throws IllegalArgumentException for an unknown status string.
                final PlaylistStatus status = PlaylistStatus.valueOf(s);
                // Only ERROR_EXPANDING hides the spinner; every other status leaves it showing.
                switch (status) {
                case ERROR_EXPANDING:
                    radio.hideRefreshProgress();
                    break;

                default:
                    break;
                }
            }
        }
    }
}
