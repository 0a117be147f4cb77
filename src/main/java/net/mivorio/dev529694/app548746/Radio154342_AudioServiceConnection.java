/*
 * Binds the Radio154342 screen to the audio service. On connect it stores the service, marks it
 * bound, refreshes the now-playing display and restores the paused blink, then reconciles the
 * playlists. A service with an empty list adopts the screen's list, and a service holding the same
 * list by id hands its object to the screen and the adapter. A pending auto-play request then
 * plays the first track once.
 */
package net.mivorio.dev529694.app548746;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Links Radio154342 to AudioService and reconciles the screen's playlist with the service's.
 */
final class Radio154342_AudioServiceConnection
    implements ServiceConnection
{
    final Radio154342 radio;

    Radio154342_AudioServiceConnection(Radio154342 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        // The binder must be a LocalBinder, or the cast throws ClassCastException.
        radio.audioService = (AudioService) ((LocalBinder) service).getOwner();
        radio.serviceBound = true;
        Radio154342.isDebugEnabled();
        radio.updateNowPlaying();
        if (radio.audioService != null)
        {
            // If the service is paused on this screen's playlist, connecting starts the time blink.
            if (radio.isPlayingThisPlaylist())
            {
                if (radio.audioService.getState() == PlaybackState.Paused) {
                    radio.startTimeBlink();
                }
            }
        }
        // Without a screen playlist there is nothing to reconcile.
        if (radio.playlist == null) {
            return;
        }
        if (radio.audioService != null)
        {
            Playlist playlistFromService = radio.audioService.getPlaylist();
            // If the service has no playlist or an empty one, it takes the screen's. If the
            // service's playlist is non-empty, it replaces the screen's only when matches returns
            // true; otherwise each side keeps its own.
            if ((playlistFromService != null) && (playlistFromService.size() != 0))
            {
                // The argument is typed as Playlist, so matches(Playlist) is called and equal ids
                // decide, not identity.
                if (radio.playlist.matches(playlistFromService))
                {
                    // The screen adopts the service's object, and the adapter is pointed at it, so
                    // the current-track marker follows the service's index.
                    radio.playlist = playlistFromService;
                    radio.audioService.refreshPlaylist();
                    radio.audioService.setClientTag(Radio154342.getLogTag());
                    Radio154342.getLogTag();
                    PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                    if (adapter != null)
                    {
                        adapter.setPlaylist(playlistFromService);
                    }
                }
            }
            else
            {
                // The screen's playlist is handed over, then refreshed and tagged with this
                // screen's log tag, just as in the matching case.
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refreshPlaylist();
                radio.audioService.setClientTag(Radio154342.getLogTag());
            }
            Radio154342.getLogTag();
            // pendingAutoPlay makes the connection play track 0 once after syncing.
            if (radio.pendingAutoPlay)
            {
                radio.playTrack(0);
                // Cleared after playing so a later reconnect does not start playback again.
                radio.pendingAutoPlay = false;
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        // Only the flag is cleared; audioService keeps its reference.
        radio.serviceBound = false;
    }
}
