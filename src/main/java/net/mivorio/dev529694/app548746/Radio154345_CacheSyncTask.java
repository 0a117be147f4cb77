/*
 * Brings each playlist track's cache entry in line with storage and playback on a background
 * thread, then redraws the list on the UI thread if anything was written. With the playback
 * service bound, it unpins tracks whose file is gone, starts downloads for queued tracks, resets
 * stale PLAYING or STREAMING marks and writes the current track's live status. The activity's
 * playlist and both services are read straight from its fields on every step. The Boolean returned
 * by doInBackground is what onPostExecute receives.
 */
package net.mivorio.dev529694.app548746;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Performs background synchronization of playlist items with cache state.
 * Handles cache invalidation, queue management, and playback state synchronization.
 */
final class Radio154345_CacheSyncTask extends AsyncTask {

    /**
     * No constructor sets this, so it must be assigned before execute; otherwise the first field
     * read in doInBackground throws.
     */
    Radio154345 radio;

    /**
     * Runs off the UI thread and returns a Boolean that is true only if a pin or status was
     * written. It returns false untouched when the playlist or the cache service is unset.
     */
    @Override
    protected Object doInBackground(Object[] unused) {
        // Becomes true on any pin or status write, and onPostExecute uses it to decide whether to
        // redraw.
        boolean changed = false;

        if(radio.playlist != null && radio.audioCacheService != null) {
            // Storage state is read once before the loop, so a change during the run is only seen
            // by the next sync.
            boolean externalStorageAvailable = FileUtils.isExternalStorageAvailable();
            boolean externalStorageWritable = FileUtils.isExternalStorageWritable();
            AudioItem current = null;

            // Playback status is reconciled only while the playback service is bound. Without it,
            // only pins are checked.
            if(radio.audioService != null) {
                // True when the service is playing this playlist. It decides both whether stale
                // marks are reset and whether the live status is written.
                boolean isPlayingPlaylist = radio.playlist.matches(radio.audioService.getPlaylist());

                if(isPlayingPlaylist) {
                    current = radio.audioService.getCurrentItem();
                } else {
                    // When another playlist is playing, compare against an empty item so that no
                    // track here is treated as current.
                    current = AudioItem.empty();
                }

                // The size is read once, so the loop assumes the playlist does not shrink during
                // the run.
                int playlistSize = radio.playlist.size();

                for(int i = 0; i < playlistSize; i++) {
                    // Checked once per item so a cancelled sync stops early. Writes already made
                    // are kept, and onPostExecute then skips the refresh.
                    if(isCancelled()) {
                        break;
                    }

                    // A null item is skipped without any write.
                    AudioItem track = radio.playlist.getItem(i);

                    if(track != null) {
                        String trackId = track.getUri();
                        boolean isCurrentTrack = track.equals(current);

                        if(radio.audioCacheService.contains(trackId)) {
                            // This is reached only after contains returned true for the same URI.
                            CacheItem cache = radio.audioCacheService.getItem(trackId);

                            if(cache.isPinned()) {
                                // A pin survives only while external storage is available and
                                // its cached file exists. Otherwise the pin is cleared.
                                if(!externalStorageAvailable || !radio.isTrackCached(trackId)) {
                                    radio.audioCacheService.setPinned(trackId, false);
                                    // For example, a pinned track whose file was deleted is
                                    // unpinned here, and the list redraws after the run.
                                    changed = true;
                                }
                            }

                            // The branches below are exclusive, so one entry gets at most a
                            // download start or a reset to STOPPED.
                            CacheState status = cache.getStatus();

                            // A download starts only for a queued, cacheable, non-local track
                            // while storage is writable. It does not set changed, so on its own it
                            // does not refresh the list.
                            if(externalStorageWritable && status == CacheState.QUEUED) {
                                // Local tracks and tracks that are not cacheable stay QUEUED,
                                // because nothing here changes their status.
                                if(track.isCacheable() && !track.getTrackType().isLocal()) {
                                    // Queued item: start its download
                                    radio.audioCacheService.startDownload(track.getUri(), false, false);
                                }
                            } else if(status == CacheState.PLAYING) {
                                // A PLAYING mark is reset to STOPPED unless this is the current
                                // track of the playlist being played.
                                if(!isPlayingPlaylist || !isCurrentTrack) {
                                    // Try to set to stopped
                                    radio.audioCacheService.setStatus(trackId, CacheState.STOPPED);
                                    // For example, track 2 marked PLAYING while the service plays
                                    // track 5 of this list is set to STOPPED, because
                                    // isCurrentTrack is false for it.
                                    changed = true;
                                }
                            } else if(status == CacheState.STREAMING) {
                                // A STREAMING mark is reset in the same way as PLAYING.
                                if(!isPlayingPlaylist || !isCurrentTrack) {
                                    // Try to set to stopped
                                    radio.audioCacheService.setStatus(trackId, CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                        }

                        // This runs even when the URL is not yet cached. Streaming wins over
                        // playing; if the player is neither playing nor paused, the status is left
                        // alone.
                        if(isPlayingPlaylist && isCurrentTrack) {
                            // The reset branches above skip exactly this case, so in this task the
                            // current track's mark is set only here, from the player's live state.
                            if(radio.audioService.isPlaying()) {
                                if(radio.audioService.isStreaming()) {
                                    radio.audioCacheService.setStatus(trackId, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    radio.audioCacheService.setStatus(trackId, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if(radio.audioService.isPaused()) {
                                radio.audioCacheService.setStatus(trackId, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // Without the playback service, only pins are reconciled and no status is touched.
                int playlistSize = radio.playlist.size();

                // This loop is the first one without the status handling, and cancellation is
                // checked per item in the same way.
                for(int i = 0; i < playlistSize; i++) {
                    if(isCancelled()) {
                        break;
                    }

                    AudioItem track = radio.playlist.getItem(i);

                    if(track != null) {
                        String trackId = track.getUri();

                        if(radio.audioCacheService.contains(trackId)) {
                            CacheItem cache = radio.audioCacheService.getItem(trackId);

                            if(cache.isPinned()) {
                                if(!externalStorageAvailable || !radio.isTrackCached(trackId)) {
                                    radio.audioCacheService.setPinned(trackId, false);
                                    changed = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        // The flag is boxed so it can pass through AsyncTask's untyped result into onPostExecute.
        return new Boolean(changed);
    }

    @Override
    protected void onCancelled() {

    }

    @Override
    protected void onPostExecute(Object result) {
        // doInBackground always returns a non-null Boolean, so this cast and the unboxing below
        // cannot fail.
        Boolean changed = (Boolean)result;

        if(!isCancelled() && changed) {
            // Runs on the UI thread, and redrawing makes rows show the new pin and status values.
            BaseAdapter adapter = (BaseAdapter)radio.getListAdapter();

            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
