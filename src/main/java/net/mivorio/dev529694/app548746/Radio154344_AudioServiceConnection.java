/*
 * Connects Radio154344 to the audio service. On connect it stores the service, refreshes the
 * now-playing views and restores the paused blink. It then reconciles playlists so service and
 * activity agree, and finally starts the first track if auto-play was pending. On disconnect only
 * the bound flag is cleared.
 */
package net.mivorio.dev529694.app548746;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio154344_AudioServiceConnection
    implements ServiceConnection
{
final Radio154344 radio;

        Radio154344_AudioServiceConnection(Radio154344 radio)
        {
            this.radio = radio;
        }

        @Override
        public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
        {
            // The binder must be a LocalBinder; any other binder throws ClassCastException here.
            radio.audioService = (AudioService)((LocalBinder)ibinder).getOwner();
            radio.serviceBound = true;
            Radio154344.isDebugEnabled();
            radio.updateNowPlaying();
            // A service paused on this playlist gets its paused state restored in this activity.
            if(radio.audioService != null && radio.isPlayingThisPlaylist() && radio.audioService.getState() == PlaybackState.Paused)
                Radio154344.startTimeBlink(radio);
            // Without an activity playlist, the playlist sync and auto-play below are skipped, and
            // pendingAutoPlay stays set.
            if(radio.playlist != null && radio.audioService != null)
            {
                Playlist playlist = radio.audioService.getPlaylist();
                // A matching non-empty service playlist replaces ours, so service and adapter
                // share one instance. A non-matching one is left alone, and an empty or null one
                // receives ours.
                if(playlist != null && playlist.size() != 0)
                {
                    if(radio.playlist.matches(playlist))
                    {
                        radio.playlist = playlist;
                        radio.audioService.refreshPlaylist();
                        radio.audioService.setClientTag(Radio154344.getLogTag());
                        Radio154344.getLogTag();
                        // The adapter is pointed at the same instance, so the list rows show the
                        // service's playlist.
                        PlaylistAdapter playlistadapter = (PlaylistAdapter)radio.getListAdapter();
                        if(playlistadapter != null)
                            playlistadapter.setPlaylist(playlist);
                    }
                } else
                {
                    // Example: a service with a null or zero-size playlist receives the activity's
                    // playlist and takes this activity's log tag as its client tag.
                    radio.audioService.setPlaylist(radio.playlist);
                    radio.audioService.refreshPlaylist();
                    radio.audioService.setClientTag(Radio154344.getLogTag());
                }
                Radio154344.getLogTag();
                // Track 0 is played, once, only when pendingAutoPlay is set.
                if(radio.pendingAutoPlay)
                {
                    // Playback starts only after the playlists are reconciled. The flag is cleared
                    // after the call, so each pending request plays once.
                    Radio154344.playFirstTrack(radio);
                    Radio154344.clearPendingAutoPlay(radio);
                }
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentname)
        {
            // Only the flag is cleared; audioService keeps its last reference.
            radio.serviceBound = false;
        }
}
