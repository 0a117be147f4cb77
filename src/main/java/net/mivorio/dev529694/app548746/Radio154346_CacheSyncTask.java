/*
 * Runs a background pass over the playlist that brings each item's cache-service entry into line
 * with storage and playback. Pinned entries lose their pin when storage or the cached file is
 * gone, queued items start downloading when storage is writable, and stale PLAYING or STREAMING
 * states are reset. The current track's state is copied from the audio service. The boolean from
 * doInBackground goes to onPostExecute, which redraws the list only when something changed.
 */
package net.mivorio.dev529694.app548746;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that reconciles each playlist item's cache entry with storage and playback
 * state; the result is true if any entry changed.
 */
final class Radio154346_CacheSyncTask extends AsyncTask
{
    /**
     * There is no constructor, so the caller must assign this before execute; doInBackground
     * dereferences it before any check.
     */
    Radio154346 radio;

    @Override
    protected final Object doInBackground(Object[] objects)
    {
        boolean changes = false;
        // Without both a playlist and a cache service nothing is checked and false is returned.
        if ((radio.playlist != null) && (radio.audioCacheService != null))
        {
            // Storage availability and writability are sampled once before the loop, so a change
            // during the pass is not seen until the next run.
            boolean isStorageAvailable = FileUtils.isExternalStorageAvailable();
            boolean isStorageWriteable = FileUtils.isExternalStorageWritable();
            if (radio.audioService != null)
            {
                boolean isServicePlayingThisPlaylist = radio.playlist.matches(radio.audioService.getPlaylist());
                AudioItem currentItem = null;
                // When the service plays another playlist, an empty item is compared instead, so
                // no track counts as current.
                if (isServicePlayingThisPlaylist) currentItem = radio.audioService.getCurrentItem();
                else currentItem = AudioItem.empty();

                int cnt = radio.playlist.size();
                // Cancellation is checked per item, so it stops between items and keeps changes
                // already made.
                for (int i = 0; (i < cnt) && (!isCancelled()); i++)
                {
                    AudioItem item = radio.playlist.getItem(i);
                    if (item != null)
                    {
                        // The item's URI is the key for every cache-service lookup and update.
                        String albedoId = item.getUri();
                        boolean isCurrentTrack = item.equals(currentItem);
                        if (radio.audioCacheService.contains(albedoId))
                        {
                            CacheItem cacheItem = radio.audioCacheService.getItem(albedoId);
                            if (cacheItem.isPinned())
                            {
                                // An entry marked cached is reset when storage is unavailable or
                                // its file is missing.
                                boolean hasValidCacheFile = (isStorageAvailable) && (radio.isCached(albedoId));
                                // For example, a pinned entry with storage available but isCached
                                // false is unpinned and changes becomes true. With storage
                                // unavailable it is unpinned without isCached being called at all.
                                if (!hasValidCacheFile)
                                {
                                    radio.audioCacheService.setPinned(albedoId, false);
                                    changes = true;
                                }
                            }

                            CacheState state = cacheItem.getStatus();
                            // A queued item is downloaded only if storage is writable; every other
                            // case goes to the stale-state check below.
                            if ((!isStorageWriteable) || (state != CacheState.QUEUED))
                            {
                                if ((state == CacheState.PLAYING) || (state == CacheState.STREAMING))
                                {
                                    // A PLAYING or STREAMING state left on a track that is no
                                    // longer current is reset to STOPPED.
                                    if ((!isServicePlayingThisPlaylist) || (!isCurrentTrack))
                                    {
                                        // For example, if track 3 was left STREAMING and the
                                        // service now plays track 5 of this playlist, track 3
                                        // becomes STOPPED.
                                        radio.audioCacheService.setStatus(albedoId, CacheState.STOPPED);
                                        changes = true;
                                    }
                                }
                            }
                            else if ((item.isCacheable()) && (!item.getTrackType().isLocal()))
                            {
                                // Only a QUEUED entry on writable storage whose item is cacheable
                                // and not local starts downloading; other queued items stay
                                // QUEUED. startDownload does not set changes, so a download alone
                                // never triggers a list refresh.
                                radio.audioCacheService.startDownload(item.getUri(), false, false);
                            }
                        }

                        // The current track's state is copied from the service: streaming, playing
                        // or paused; a stopped service leaves it as it is.
                        if ((isServicePlayingThisPlaylist) && (isCurrentTrack))
                        {
                            // This block runs even for items the cache service does not contain,
                            // so setStatus may be called for a key that contains returned false.
                            // changes is set on every pass while the current track plays or is
                            // paused, so the list is redrawn each run even when the status was
                            // already the same.
                            if (radio.audioService.isPlaying())
                            {
                                if (radio.audioService.isStreaming())
                                {
                                    radio.audioCacheService.setStatus(albedoId, CacheState.STREAMING);
                                    changes = true;
                                }
                                else
                                {
                                    radio.audioCacheService.setStatus(albedoId, CacheState.PLAYING);
                                    changes = true;
                                }
                            }
                            else if (radio.audioService.isPaused())
                            {
                                radio.audioCacheService.setStatus(albedoId, CacheState.PAUSED);
                                changes = true;
                            }
                        }
                    }
                }
            }
            else
            {
                // With no audio service only the cached-file check runs; playback states are not
                // touched.
                int cnt = radio.playlist.size();
                for (int i = 0; (i < cnt) && (!isCancelled()); i++)
                {
                    AudioItem item = radio.playlist.getItem(i);
                    if (item != null)
                    {
                        String albedoId = item.getUri();
                        // Short-circuit && means getItem is reached only when contains is true.
                        if ((radio.audioCacheService.contains(albedoId)) && (radio.audioCacheService.getItem(albedoId).isPinned()))
                        {
                            boolean hasValidCacheFile = (isStorageAvailable) && (radio.isCached(albedoId));
                            if (!hasValidCacheFile)
                            {
                                radio.audioCacheService.setPinned(albedoId, false);
                                changes = true;
                            }
                        }
                    }
                }
            }
        }
        else
        {
            if (radio.playlist != null)
            {
                AudioCacheService service = radio.audioCacheService;
            }
        }
        return new Boolean(changes);
    }

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        // doInBackground always returns a non-null Boolean, so this cast and unboxing hold.
        Boolean changes = (Boolean) result;
        // A cancelled task never refreshes the list, even if it changed entries.
        if (!isCancelled())
            if (changes.booleanValue())
            {
                BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
    }
}
