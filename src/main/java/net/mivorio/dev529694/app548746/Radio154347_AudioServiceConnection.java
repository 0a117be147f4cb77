/*
 * ServiceConnection that links Radio154347 to AudioService. On connect it stores the service,
 * marks it bound and refreshes the now-playing text. It then settles which playlist the service
 * and the screen share, and finally runs any autoplay that was waiting for the service. On
 * disconnect it only clears the bound flag.
 */
package net.mivorio.dev529694.app548746;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * On bind, stores the audio service and reconciles its playlist with this screen's.
 */
final class Radio154347_AudioServiceConnection implements ServiceConnection
{
    final Radio154347 radio;

    Radio154347_AudioServiceConnection(Radio154347 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        // The cast holds only for an in-process LocalBinder; any other IBinder throws
        // ClassCastException here.
        LocalBinder binder = (LocalBinder) service;
        radio.audioService = ((AudioService) binder.getOwner());
        radio.serviceBound = true;
        Radio154347.isDebugEnabled();
        radio.refreshNowPlaying();
        // A session already paused on this playlist sends no new Paused broadcast, so the blink is
        // started here on connect.
        if ((radio.audioService != null) && (radio.isServicePlayingThisPlaylist()) && (radio.audioService.getState() == PlaybackState.Paused))
            radio.startTimeBlink();
        if ((radio.playlist != null) && (radio.audioService != null))
        {
            Playlist iPlay = radio.audioService.getPlaylist();
            // A missing or empty service playlist is replaced by this screen's playlist.
            if ((iPlay == null) || (iPlay.size() == 0))
            {
                radio.audioService.setPlaylist(radio.playlist);
                radio.audioService.refreshPlaylist();
                radio.audioService.setClientTag(Radio154347.getLogTag());
            }
            else if (radio.playlist.matches(iPlay))
            {
                radio.playlist = iPlay;
                radio.audioService.refreshPlaylist();
                radio.audioService.setClientTag(Radio154347.getLogTag());
                Radio154347.getLogTag();
                PlaylistAdapter adapter = (PlaylistAdapter) radio.getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(iPlay);
            }
            Radio154347.getLogTag();
            // A pending autoplay runs here, once both the playlist and the service exist.
            if (radio.pendingAutoPlay)
            {
                // Playback starts at index 0, and the flag is cleared afterwards so that a later
                // reconnect does not restart it.
                radio.playTrack(0);
                radio.pendingAutoPlay = false;
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        // Only the bound flag is cleared; audioService keeps its last reference.
        radio.serviceBound = false;
    }
}
