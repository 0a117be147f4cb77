/*
 * Reconciles the cache service's entries for every item of the activity's playlist with external
 * storage and with the audio service's playback state, on a background thread. doInBackground
 * reads the activity's shared playlist, cacheService and audioService fields and writes only
 * through the cache service. Its Boolean result reaches onPostExecute on the UI thread, which
 * notifies the list adapter.
 */
package net.mivorio.dev529694.app548746;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache entries of the playlist in line with the player's state; yields whether anything changed
final class Radio154343_CacheSyncTask extends AsyncTask
{

    /**
     * Without a playlist or a cache service, nothing is touched and false is returned.
     */
    @Override
    protected final Object doInBackground(Object[] aobj)
    {
        boolean flag;
        if(radio.playlist != null && radio.cacheService != null)
        {
            // Both storage checks are taken once before the loop, so a storage change during the
            // pass is not seen until the next run.
            boolean externalStorageAvailable = FileUtils.isExternalStorageAvailable();
            boolean externalStorageWritable = FileUtils.isExternalStorageWritable();
            // Without a bound audio service, only the unpin pass runs and play states are left as
            // they are.
            if(radio.audioService != null)
            {
                // This match decides whether any item can count as current and whether playing
                // states may be kept.
                boolean isPlayingPlaylist = radio.playlist.matches(radio.audioService.getPlaylist());
                AudioItem current;
                // When the service plays another playlist, items are compared against an empty
                // item, so no entry counts as current.
                if(isPlayingPlaylist)
                    current = radio.audioService.getCurrentItem();
                else
                    current = AudioItem.empty();
                // The size is read once into a local, so the loop bound does not follow a playlist
                // that changes size during the pass.
                int k = radio.playlist.size();
                flag = false;
                // Cancellation is checked once per item, so a cancel takes effect between items,
                // not inside one.
                for(int l = 0; l < k && !isCancelled(); l++)
                {
                    AudioItem audioitem2 = radio.playlist.getItem(l);
                    // Null slots are skipped without touching the cache.
                    if(audioitem2 == null)
                        continue;
                    String s1 = audioitem2.getUri();
                    // Example: the service plays another playlist, so current is the empty item
                    // and equals fails for every item. Any PLAYING or STREAMING entry below is
                    // then set to STOPPED, and the loop continues at the current-item check.
                    boolean isCurrentTrack = audioitem2.equals(current);
                    if(radio.cacheService.contains(s1))
                    {
                        CacheItem cacheitem = radio.cacheService.getItem(s1);
                        // Pins are dropped when external storage is unavailable or the track's
                        // cached file is missing.
                        if(cacheitem.isPinned() && (!externalStorageAvailable || !Radio154343.isTrackCached(radio, s1)))
                        {
                            radio.cacheService.setPinned(s1, false);
                            flag = true;
                        }
                        CacheState cachestate = cacheitem.getStatus();
                        // Queued downloads start only on writable storage and only for remote,
                        // downloadable items. A queued entry skips the stop check below.
                        if(externalStorageWritable && cachestate == CacheState.QUEUED)
                        {
                            if(audioitem2.isCacheable() && !audioitem2.getTrackType().isLocal())
                                radio.cacheService.startDownload(audioitem2.getUri(), false, false);
                        } else
                        if((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!isPlayingPlaylist || !isCurrentTrack))
                        {
                            // An entry shown as playing or streaming that is no longer the current
                            // item is marked stopped.
                            radio.cacheService.setStatus(s1, CacheState.STOPPED);
                            flag = true;
                        }
                    }
                    // From here on, only the current item of this playlist is updated. A paused
                    // item gets PAUSED, and a stopped one keeps its state.
                    if(!isPlayingPlaylist || !isCurrentTrack)
                        continue;
                    // flag is set whenever the current item is playing or paused, even if its
                    // status already matched. While this playlist plays or is paused, every run
                    // therefore asks for a redraw.
                    if(radio.audioService.isPlaying())
                    {
                        if(radio.audioService.isStreaming())
                        {
                            radio.cacheService.setStatus(s1, CacheState.STREAMING);
                            flag = true;
                        } else
                        {
                            radio.cacheService.setStatus(s1, CacheState.PLAYING);
                            flag = true;
                        }
                        continue;
                    }
                    if(radio.audioService.isPaused())
                    {
                        radio.cacheService.setStatus(s1, CacheState.PAUSED);
                        flag = true;
                    }
                }

            } else
            {
                // Same unpin test as the first branch, applied to every non-null item.
                int i = radio.playlist.size();
                flag = false;
                for(int j = 0; j < i && !isCancelled(); j++)
                {
                    AudioItem audioitem = radio.playlist.getItem(j);
                    if(audioitem == null)
                        continue;
                    String s = audioitem.getUri();
                    if(radio.cacheService.contains(s) && radio.cacheService.getItem(s).isPinned() && (!externalStorageAvailable || !Radio154343.isTrackCached(radio, s)))
                    {
                        radio.cacheService.setPinned(s, false);
                        flag = true;
                    }
                }
            }
        } else
        {
            flag = false;
            if(radio.playlist != null)
            {
                AudioCacheService audiocacheservice = radio.cacheService;
                flag = false;
            }
        }
        // Boxed so that onPostExecute can cast it back to Boolean.
        return Boolean.valueOf(flag);
    }

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        // The list is redrawn only when something changed and the task was not cancelled.
        Boolean changed = (Boolean)obj;
        if(!isCancelled() && changed.booleanValue())
        {
            // The adapter is cast to BaseAdapter, and a null adapter is simply skipped.
            BaseAdapter baseadapter = (BaseAdapter)radio.getListAdapter();
            if(baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }

     
    Radio154343_CacheSyncTask(Radio154343 radio)
    {
        super();
        this.radio = radio;
    }

    /**
     * The activity whose playlist, services and list this task reads; it is set once in the
     * constructor.
     */
    Radio154343 radio;
}
