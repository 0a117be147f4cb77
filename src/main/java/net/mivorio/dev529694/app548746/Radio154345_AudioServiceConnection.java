/*
 * Completes binding to the playback service. It stores the service, marks the activity connected,
 * refreshes the playback controls and restarts the time blink when this playlist is paused. It
 * then hands the activity's playlist to a service holding none or an empty one, or adopts the
 * service's instance when it matches, and finally runs any pending auto-play from track 0. A
 * disconnect only clears the connected flag.
 */
package net.mivorio.dev529694.app548746;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connects to playback service and synchronizes UI state.
 * Handles playlist restoration and mode updates once service binding completes.
 */
final class Radio154345_AudioServiceConnection implements ServiceConnection {
    final Radio154345 radio;

    Radio154345_AudioServiceConnection(Radio154345 radio) {
        this.radio = radio;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The cast assumes a LocalBinder from the same process.
        radio.audioService = ((LocalBinder<AudioService>) service).getOwner();
        radio.connected = true;

        Radio154345.isDebugEnabled();
        radio.refreshPlaybackUi();

        // If this playlist is paused in the service, the paused time blinks as on a Paused
        // broadcast.
        if(radio.audioService != null && radio.isPlayingThisPlaylist() && radio.audioService.getState() == PlaybackState.Paused) {
            Radio154345.startTimeBlink(radio);
        }

        // Both the activity's playlist and the service are needed; if the playlist is not loaded
        // yet, pendingAutoPlay stays set.
        if(radio.playlist != null && radio.audioService != null) {
            Playlist p = radio.audioService.getPlaylist();
            // An absent or empty service playlist is replaced by this one, and the player mode is
            // pushed along with it.
            if(p == null || p.size() == 0) {
                radio.audioService.setPlaylist(radio.playlist);

                radio.audioService.refreshPlaylist();

                radio.audioService.setClientTag(Radio154345.getLogTag());
            } else if(radio.playlist.matches(p)) {
                // Adopting the service's object puts the activity, the service and the adapter on
                // one instance, so changes the service makes appear in the list.
                radio.playlist = p;

                radio.audioService.refreshPlaylist();

                radio.audioService.setClientTag(Radio154345.getLogTag());

                Radio154345.getLogTag();
                PlaylistAdapter adapter = (PlaylistAdapter)radio.getListAdapter();
                if(adapter != null) {
                    adapter.setPlaylist(p);
                }
            }

            Radio154345.getLogTag();

            // Applied only after the playlist is settled, then cleared so it runs once.
            if(radio.pendingAutoPlay) {
                radio.playTrack(0);
                radio.pendingAutoPlay = false;
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        radio.connected = false;
    }
}
