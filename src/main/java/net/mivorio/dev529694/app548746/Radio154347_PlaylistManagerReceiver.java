/*
 * Reacts to Radio154347_PlaylistManager broadcasts. LOADED and EXPANDED fetch the manager's static
 * playlist and give it repeat OFF plus the activity's mode. They then sync it, redraw the list and
 * hand it to the service when the service was on the old list or had none. NOT_LOADED falls back
 * to expansion. EXPANDED and an ERROR with status ERROR_EXPANDING both hide the refresh spinner,
 * and SAVED is accepted and ignored.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the playlist manager's broadcasts and installs the loaded or expanded playlist in the
 * activity.
 */
public class Radio154347_PlaylistManagerReceiver extends BroadcastReceiver {
    final Radio154347 activity;

    public Radio154347_PlaylistManagerReceiver(Radio154347 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if("net.mivorio.dev529694.app548746.Radio154347.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
        {
            Playlist servicePlaylist = null;
            if(activity.audioService != null)
                servicePlaylist = activity.audioService.getPlaylist();
            // Computed against the old playlist before the field is replaced. It is true when the
            // service has no playlist, or when it was playing the one being replaced.
            boolean trackSource = (activity.audioService != null) &&
                    ((servicePlaylist == null) || servicePlaylist.matches(activity.playlist));

            // Every load resets repeat to OFF and reapplies the activity's playlist mode.
            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playMode = activity.getPlaylistMode();
            Playlist newPlaylist = Radio154347_PlaylistManager.getPlaylist();
            // A null result skips the whole update, leaving the current playlist, list view and
            // service untouched.
            if(newPlaylist != null)
            {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playMode);

                activity.syncServicePlaylist(activity.playlist);

                activity.refreshList(activity.getListView());

                // A loaded playlist is saved again. The expanded branch skips this because the
                // manager was asked to save after expanding.
                activity.savePlaylist();

                // The guard uses the value captured before activity.playlist was replaced.
                // Computing it here would compare against the new list instead.
                if(trackSource)
                {
                    // audioService is non-null here because trackSource requires it.
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refreshPlaylist();
                }

                activity.refreshNowPlaying();

                // A paused service gets the blinking progress again once the list is rebuilt.
                if((activity.audioService != null) && activity.isServicePlayingThisPlaylist())
                {
                    if(activity.audioService.getState() == PlaybackState.Paused)
                    {
                        activity.startTimeBlink();
                    }
                }
            }
        }
        else if("net.mivorio.dev529694.app548746.Radio154347.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
        {
            // A playlist that could not be loaded is expanded from the resource arrays instead.
            activity.expandPlaylist();
        }
        else if("net.mivorio.dev529694.app548746.Radio154347.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
        {
            Playlist servicePlaylist = null;
            if(activity.audioService != null)
                servicePlaylist = activity.audioService.getPlaylist();
            // Captured before the field is overwritten, as in the LOADED branch.
            boolean trackSource = (activity.audioService != null) &&
                    ((servicePlaylist == null) || servicePlaylist.matches(activity.playlist));

            RepeatMode repeatMode = RepeatMode.OFF;
            PlaylistMode playMode = activity.getPlaylistMode();
            Playlist newPlaylist = Radio154347_PlaylistManager.getPlaylist();
            if(newPlaylist != null)
            {
                activity.playlist = newPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlaylistMode(playMode);

                activity.syncServicePlaylist(activity.playlist);

                activity.refreshList(activity.getListView());

                if(trackSource)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.refreshPlaylist();
                }
            }

            // The spinner is hidden even when the manager returned no playlist.
            activity.hideRefreshProgress();
        }
        else if("net.mivorio.dev529694.app548746.Radio154347.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
        {
        }
        else if("net.mivorio.dev529694.app548746.Radio154347.PlaylistManager.broadcast.ERROR".equals(action))
        {
            String statusName = intent.getStringExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.STATUS");
            if(statusName != null)
            {
                // valueOf throws if STATUS names no PlaylistStatus constant. Only ERROR_EXPANDING
                // has an effect here: it hides the refresh spinner.
                PlaylistStatus status = PlaylistStatus.valueOf(statusName);
                switch(status)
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
