/*
 * Binds the activity to the audio playback service. On connect it stores the service, marks it
 * bound, refreshes now-playing and reconciles the activity's playlist with the service's. A
 * pending auto-play is honored only after that reconciliation. On disconnect only serviceBound is
 * cleared, and audioService keeps its last reference.
 */
package net.mivorio.dev529694.app548746;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Establishes connection with audio playback service.
 * Synchronizes service state with UI and handles service binding.
 */
final class Radio154346_AudioServiceConnection implements ServiceConnection {
    final Radio154346 radio;

    Radio154346_AudioServiceConnection(Radio154346 radio) {
        this.radio = radio;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The cast assumes a LocalBinder from the same process.
        radio.audioService = ((LocalBinder<AudioService>) service).getOwner();
        radio.serviceBound = true;

        Radio154346.isDebugEnabled();
        radio.updateNowPlaying();

        // If this playlist is paused in the service, the paused time blinks as on a Paused
        // broadcast.
        if(radio.audioService != null && radio.isPlayingPlaylist() && radio.audioService.getState() == PlaybackState.Paused) {
            radio.startTimeBlink();
        }

        if(radio.playlist != null && radio.audioService != null) {
            Playlist p = radio.audioService.getPlaylist();
            // An absent or empty service playlist is replaced by this one, and the player mode is
            // pushed along with it.
            if(p == null || p.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);

                radio.audioService.refreshPlaylist();

                radio.audioService.setClientTag(Radio154346.getLogTag());
            } else if(radio.playlist.matches(p)) {
                // When the playlists match, the activity switches to the service's own object, so
                // both hold one instance and the list adapter is pointed at it too. A different
                // non-empty playlist in the service is left untouched.
                radio.playlist = p;

                radio.audioService.refreshPlaylist();

                radio.audioService.setClientTag(Radio154346.getLogTag());

                Radio154346.getLogTag();
                PlaylistAdapter adapter = (PlaylistAdapter)radio.getListAdapter();
                if(adapter != null) {
                    adapter.setPlaylist(p);
                }
            }

            Radio154346.getLogTag();

            // Applied only after the playlist is settled, then cleared so it runs once.
            if(radio.pendingAutoPlay) {
                // Auto-play sits inside the non-null playlist and service guard, so without both
                // the flag stays set for a later connect.
                radio.playTrack(0);
                radio.pendingAutoPlay = false;
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // audioService is not nulled here, so its null checks elsewhere still see the old service.
        radio.serviceBound = false;
    }
}
