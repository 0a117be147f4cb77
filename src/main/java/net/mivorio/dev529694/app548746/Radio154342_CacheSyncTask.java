/*
 * Reconciles, off the UI thread, each playlist item's entry in the audio cache service with
 * storage and with the audio service, then redraws the list on the UI thread when any pinned flag
 * or status was written. doInBackground walks the playlist once and reads radio's playlist,
 * audioCacheService and audioService fields with no locking; it returns a Boolean, which
 * onPostExecute consumes. With an audio service it also stops stale playing states, queues
 * downloads and copies the live playback state; without one only pinned flags are corrected.
 */
package net.mivorio.dev529694.app548746;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Brings each playlist item's cache entry in line with file availability and playback state. The
 * Boolean result tells onPostExecute whether the list needs redrawing.
 */
final class Radio154342_CacheSyncTask extends AsyncTask
{
    /**
     * Set by the creator before execute; doInBackground dereferences it at once, so a null value
     * throws NullPointerException.
     */
    Radio154342 radio;

    @Override
    protected final Object doInBackground(Object[] none)
    {
        // Used for the result only when the playlist or the cache service is missing, and it stays
        // false.
        boolean listChanged = false;
        boolean result_;
        // Both a playlist and the cache service are needed; otherwise nothing changes and the
        // result is false.
        if ((radio.playlist != null) && (radio.audioCacheService != null))
        {
            // Both storage checks are taken once before the walk, so a mount change during the
            // loop is not seen by this run.
            boolean hasExternal = FileUtils.isExternalStorageAvailable();
            boolean mediaMounted = FileUtils.isExternalStorageWritable();
            if (radio.audioService != null)
            {
                // currentItem is AudioItem.empty() unless the service holds this same playlist.
                boolean itemInPlaylist = radio.playlist.matches(radio.audioService.getPlaylist());
                AudioItem currentItem = itemInPlaylist ? radio.audioService.getCurrentItem() : AudioItem.empty();
                // count is taken once before the loop; getItem may still return null, and that
                // index is then skipped.
                int count = radio.playlist.size();
                result_ = false;
                int i = 0;
                // isCancelled is checked before each item, so a cancel stops mid-list and keeps
                // the changes already made.
                while ((i < count) && (!isCancelled()))
                {
                    AudioItem item = radio.playlist.getItem(i);
                    if (item != null)
                    {
                        String url_ = item.getUri();
                        // Equality uses AudioItem.equals, so any playlist item equal to the
                        // current one counts as current, even at another index.
                        boolean isCurrentItem = item.equals(currentItem);
                        if (radio.audioCacheService.contains(url_))
                        {
                            CacheItem cacheItem = radio.audioCacheService.getItem(url_);
                            // An entry marked cached is unmarked when there is no external storage
                            // or its file is unavailable.
                            if ((cacheItem.isPinned()) && ((!hasExternal) || (!radio.isCached(url_))))
                            {
                                radio.audioCacheService.setPinned(url_, false);
                                result_ = true;
                            }
                            CacheState state = cacheItem.getStatus();
                            // The else branch runs only for a QUEUED entry with media mounted.
                            // Such an entry gets a download queued if the item is cacheable and
                            // its source is not local.
                            if ((!mediaMounted) || (state != CacheState.QUEUED))
                            {
                                // A PLAYING or STREAMING entry becomes STOPPED unless it is the
                                // service's current item.
                                if ((state == CacheState.PLAYING) || (state == CacheState.STREAMING))
                                {
                                    // For example, when the service plays another playlist,
                                    // itemInPlaylist is false, so every PLAYING or STREAMING entry
                                    // here is set to STOPPED, whatever currentItem is.
                                    if ((!itemInPlaylist) || (!isCurrentItem))
                                    {
                                        radio.audioCacheService.setStatus(url_, CacheState.STOPPED);
                                        result_ = true;
                                    }
                                }
                            }
                            else if ((item.isCacheable()) && (!item.getTrackType().isLocal()))
                            {
                                // Queuing a download does not set the result, so it alone does not
                                // redraw the list.
                                radio.audioCacheService.startDownload(item.getUri(), false, false);
                            }
                        }
                        // The current item then takes the service's live state: STREAMING or
                        // PLAYING while playing, PAUSED when paused. Otherwise it is left
                        // unchanged. This runs even for items with no cache entry.
                        if (itemInPlaylist)
                        {
                            // The stop branch above skips the current item whenever the service
                            // holds this playlist, so its status is set only here. For example, a
                            // current item that is playing but not streaming is set to PLAYING
                            // with the result true on every run, even if it already was, so the
                            // list is redrawn each time.
                            if (isCurrentItem)
                            {
                                if (radio.audioService.isPlaying())
                                {
                                    if (radio.audioService.isStreaming())
                                    {
                                        radio.audioCacheService.setStatus(url_, CacheState.STREAMING);
                                        result_ = true;
                                    }
                                    else
                                    {
                                        radio.audioCacheService.setStatus(url_, CacheState.PLAYING);
                                        result_ = true;
                                    }
                                }
                                else if (radio.audioService.isPaused())
                                {
                                    radio.audioCacheService.setStatus(url_, CacheState.PAUSED);
                                    result_ = true;
                                }
                            }
                        }
                    }
                    i++;
                }
            }
            else
            {
                // With no audio service, only the cached flags are corrected; states and downloads
                // are left alone.
                int count = radio.playlist.size();
                result_ = false;
                int j = 0;
                while ((j < count) && (!isCancelled()))
                {
                    AudioItem item = radio.playlist.getItem(j);
                    if (item != null)
                    {
                        String url_ = item.getUri();
                        if (radio.audioCacheService.contains(url_))
                        {
                            CacheItem cacheItem = radio.audioCacheService.getItem(url_);
                            if ((cacheItem.isPinned()) && ((!hasExternal) || (!radio.isCached(url_))))
                            {
                                radio.audioCacheService.setPinned(url_, false);
                                result_ = true;
                            }
                        }
                    }
                    j++;
                }
            }
        }
        else
        {
            if (radio.playlist != null)
            {
                AudioCacheService service = radio.audioCacheService;
            }
            // listChanged is never changed, so this branch yields false.
            result_ = listChanged;
        }
        // The flag is boxed so that AsyncTask's raw Object result can carry it to onPostExecute.
        return new Boolean(result_);
    }

    /**
     * Nothing happens on cancel: cache changes already written stay, and the list is not redrawn.
     */
    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        // The cast and unboxing rely on doInBackground always returning a non-null Boolean.
        Boolean result_ = (Boolean) result;
        // A cancelled task or a false result leaves the adapter untouched.
        if ((!isCancelled()) && (result_))
        {
            // The adapter must be a BaseAdapter, or the cast throws ClassCastException.
            BaseAdapter adapter = (BaseAdapter) radio.getListAdapter();
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
