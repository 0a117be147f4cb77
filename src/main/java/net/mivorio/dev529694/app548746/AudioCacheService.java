/*
 * Keeps a URL-keyed audio cache inside an Android service and forwards the cache's
 * `AudioCacheStore` calls to the current map. It drives three helper services: `FileDownloader`
 * fetches files, `AudioCacheSaver` writes the map to a file and `AudioCacheLoader` reads a map
 * back. It reports progress to the rest of the app through `AudioCache.broadcast.*` intents. Start
 * commands and bound callers start work through `startDownload`, `deleteCached`, `requestLoad`,
 * `saveCache` and `loadCache`. Each helper replies by broadcast to one of the three nested
 * receivers, which update the shared `cache`, `loading` and `saving` state. A cache switch must
 * save the current file before the next one is loaded, so `pendingLoadFile` defers the load until
 * the saver replies.
 */
package net.mivorio.dev529694.app548746;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

/**
 * Every `AudioCacheStore` method here forwards to `cache` and returns a neutral default while
 * `cache` is null. After `onDestroy` that default is an empty string, `CacheItem.empty()`, false
 * or `CacheState.NONE`.
 */
public class AudioCacheService extends Service
    implements AudioCacheStore
{

    /**
     * The map all calls act on. A finished load replaces it with the map from the loader's
     * broadcast, and `onDestroy` sets it to null.
     */
    AudioCacheStore cache;
    AudioCacheListener listener;
    /**
     * Name of the file the current map came from. It is set only when a load completes and stays
     * empty until then. `requestLoad` compares against it, and `onDestroy` saves the map back to
     * it.
     */
    String currentCacheFile;
    private AudioCacheLoaderReceiver loaderReceiver;
    /**
     * File to load once the save in progress replies. An empty string means nothing is waiting.
     */
    String pendingLoadFile;
    /**
     * `loading` and `loadingFile` describe the one load in flight. The loader receiver acts only
     * on replies whose file name equals `loadingFile`.
     */
    boolean loading;
    String loadingFile;
    private AudioCacheSaverReceiver saverReceiver;
    /**
     * `savingFile` names the save in flight so that `saveCache` skips a repeat request and the
     * saver receiver can match replies to it.
     */
    String savingFile;
    boolean saving;
    private FileDownloaderReceiver downloaderReceiver;
    private final Handler handler;

    /**
     * The service starts with an empty map and no current file. `onCreate` keeps this map unless
     * it is null or the shared `AudioCacheMap.EMPTY`.
     */
    public AudioCacheService()
    {
        currentCacheFile = "";
        pendingLoadFile = "";
        cache = new AudioCacheMap();
        handler = new Handler();
    }

    /**
     * Android 13 added the flag argument to `registerReceiver`. `RECEIVER_NOT_EXPORTED` limits
     * delivery to broadcasts sent by this app, and older versions use the two-argument form.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter)
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(receiver, filter);
    }

    /**
     * Hands a copy request for the whole map to `AudioCacheSaver` and marks the save as running.
     * The early return skips an empty name, a missing map, or a name that is already being saved.
     * The cast needs `cache` to be an `AudioCacheMap`, the type installed by the constructor,
     * `onCreate` and the loader receiver.
     */
    private void saveCache(String fileName)
    {
        if(fileName == null || fileName.length() <= 0 || cache == null || fileName.equals(savingFile))
            return;
        Intent intent = new Intent(this, AudioCacheSaver.class);
        intent.putExtra("net.mivorio.dev529694.app548746.extra.AUDIO_CACHE", (AudioCacheMap)cache);
        intent.putExtra("net.mivorio.dev529694.app548746.extra.FILENAME", fileName);
        // The flags are set before `startService` so that the saver's reply, matched against
        // `savingFile`, is recognised.
        saving = true;
        savingFile = fileName;
        startService(intent);
    }

    @Override
    public final String getCacheDirPath()
    {
        String cacheDir;
        if(cache != null)
            cacheDir = cache.getCacheDirPath();
        else
            cacheDir = "";
        return cacheDir;
    }

    @Override
    public final CacheItem getItem(String url)
    {
        CacheItem cacheItem;
        if(cache != null)
            cacheItem = cache.getItem(url);
        else
            cacheItem = CacheItem.empty();
        return cacheItem;
    }

    @Override
    public final void setProgress(String url, int progress)
    {
        if(cache != null)
            cache.setProgress(url, progress);
    }

    @Override
    public final void setProgressStatus(String url, int progress, CacheState state)
    {
        if(cache != null)
            cache.setProgressStatus(url, progress, state);
    }

    @Override
    public final void setPath(String url, String path)
    {
        if(cache != null)
            cache.setPath(url, path);
    }

    /**
     * Tells listeners that a download finished. It carries the source URL, the local path and
     * whether playback should start right away.
     */
    final void sendDownloaded(String url, String path, boolean autoplay)
    {
        Intent intent = new Intent();
        intent.setAction("net.mivorio.dev529694.app548746.AudioCache.broadcast.DOWNLOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("net.mivorio.dev529694.app548746.extra.FROM_URI", url);
        intent.putExtra("net.mivorio.dev529694.app548746.extra.TO_PATH", path);
        intent.putExtra("net.mivorio.dev529694.app548746.extra.AUTOPLAY", autoplay);
        sendBroadcast(intent);
    }

    @Override
    public final void setStatus(String url, CacheState state)
    {
        if(cache != null)
            cache.setStatus(url, state);
    }

    @Override
    public final void setPinned(String url, boolean pinned)
    {
        if(cache != null)
            cache.setPinned(url, pinned);
    }

    @Override
    public final void setObserver(AudioCacheListener audioCacheListener)
    {
        listener = audioCacheListener;
    }

    /**
     * Returns true if the item was already usable or a download was queued. It returns false for a
     * null or empty URL, a missing map, or unwritable external storage. With `overwrite` false, a
     * cached entry whose file still exists is marked `READY` and reported as `ALREADY_IN_CACHE`
     * without touching the network.
     */
    public final boolean startDownload(String url, boolean overwrite, boolean autoplay)
    {
        if(cache != null && url != null && url.length() > 0)
        {
            if(!overwrite && cache.isCached(url))
            {
                String path = cache.getPath(url);
                // A cached entry whose file has gone from disk falls through to a fresh download
                // into a new path.
                if((new File(path)).exists())
                {
                    cache.setStatus(url, CacheState.READY);
                    Intent cachedIntent = new Intent();
                    cachedIntent.setAction("net.mivorio.dev529694.app548746.AudioCache.broadcast.ALREADY_IN_CACHE");
                    cachedIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    cachedIntent.putExtra("net.mivorio.dev529694.app548746.extra.FROM_URI", url);
                    cachedIntent.putExtra("net.mivorio.dev529694.app548746.extra.TO_PATH", path);
                    cachedIntent.putExtra("net.mivorio.dev529694.app548746.extra.AUTOPLAY", autoplay);
                    sendBroadcast(cachedIntent);
                    return true;
                }
            }
            if(FileUtils.isExternalStorageWritable())
            {
                // The item is `QUEUED` until `FileDownloader` broadcasts `DOWNLOADING`, which the
                // downloader receiver turns into the `DOWNLOADING` state. `mkdirs` makes sure the
                // cache directory exists before the downloader writes into it.
                cache.setStatus(url, CacheState.QUEUED);
                (new File(cache.getCacheDirPath())).mkdirs();
                cache.setPath(url, cache.createPath(url));
                Intent intent = new Intent(this, FileDownloader.class);
                intent.putExtra("net.mivorio.dev529694.app548746.extra.FROM_URI", url);
                intent.putExtra("net.mivorio.dev529694.app548746.extra.TO_PATH", cache.getPath(url));
                intent.putExtra("net.mivorio.dev529694.app548746.extra.ACCEPT_HEADER", "audio/*");
                intent.putExtra("net.mivorio.dev529694.app548746.extra.AUTOPLAY", autoplay);
                intent.putExtra("net.mivorio.dev529694.app548746.extra.OVERWRITE", false);
                ArrayList<String> unacceptableTypes = new ArrayList<String>();
                unacceptableTypes.add("text/html");
                intent.putStringArrayListExtra("net.mivorio.dev529694.app548746.extra.UNACCEPTABLE_MIME_TYPES", unacceptableTypes);
                startService(intent);
                return true;
            }
        }
        return false;
    }

    /**
     * Plain error broadcast with an empty `FILE` extra. Load, save and download failures use it
     * when no message is available.
     */
    final void sendError()
    {
        Intent intent = new Intent();
        intent.setAction("net.mivorio.dev529694.app548746.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("net.mivorio.dev529694.app548746.extra.FILE", "");
        sendBroadcast(intent);
    }

    final void sendDownloading(String url, String path)
    {
        Intent intent = new Intent();
        intent.setAction("net.mivorio.dev529694.app548746.AudioCache.broadcast.DOWNLOADING");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("net.mivorio.dev529694.app548746.extra.FROM_URI", url);
        intent.putExtra("net.mivorio.dev529694.app548746.extra.TO_PATH", path);
        sendBroadcast(intent);
    }

    /**
     * The state travels as its enum name, so a receiver can rebuild it with `CacheState.valueOf`.
     */
    final void sendStatusChange(String url, CacheState state)
    {
        Intent intent = new Intent();
        intent.setAction("net.mivorio.dev529694.app548746.AudioCache.broadcast.STATUS_CHANGE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("net.mivorio.dev529694.app548746.extra.STATUS", state.name());
        intent.putExtra("net.mivorio.dev529694.app548746.extra.FILE", url);
        sendBroadcast(intent);
    }

    @Override
    public final boolean contains(String url)
    {
        boolean found;
        if(cache != null)
            found = cache.contains(url);
        else
            found = false;
        return found;
    }

    final void sendDeleted(String url, String path)
    {
        Intent intent = new Intent();
        intent.setAction("net.mivorio.dev529694.app548746.AudioCache.broadcast.DELETED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("net.mivorio.dev529694.app548746.extra.FROM_URI", url);
        intent.putExtra("net.mivorio.dev529694.app548746.extra.TO_PATH", path);
        sendBroadcast(intent);
    }

    @Override
    public final boolean isCached(String url)
    {
        boolean cached;
        if(cache != null)
            cached = cache.isCached(url);
        else
            cached = false;
        return cached;
    }

    @Override
    public final CacheState getStatus(String url)
    {
        CacheState state;
        if(cache != null)
            state = cache.getStatus(url);
        else
            state = CacheState.NONE;
        return state;
    }

    /**
     * Same `ERROR` action as `sendError`, but it fills in both the message and the file name.
     */
    final void sendErrorMessage(String file, String errorMessage)
    {
        Intent intent = new Intent();
        intent.setAction("net.mivorio.dev529694.app548746.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("net.mivorio.dev529694.app548746.extra.ERROR_MESSAGE", errorMessage);
        intent.putExtra("net.mivorio.dev529694.app548746.extra.FILE", file);
        sendBroadcast(intent);
    }

    @Override
    public final String getPath(String url)
    {
        String path;
        if(cache != null)
            path = cache.getPath(url);
        else
            path = "";
        return path;
    }

    @Override
    public final String getTempPath(String url)
    {
        String path;
        if(cache != null)
            path = cache.getTempPath(url);
        else
            path = "";
        return path;
    }

    @Override
    public final String createPath(String url)
    {
        String path;
        if(cache != null)
            path = cache.createPath(url);
        else
            path = "";
        return path;
    }

    /**
     * Starts an asynchronous load of the named file. The result only replaces `cache` once the
     * loader receiver gets a matching `LOADED` reply. A second request for the file already
     * loading is ignored. If this file was the pending one, it is cleared so the saver receiver
     * does not start it again.
     */
    final void loadCache(String fileName)
    {
        if(fileName != null && fileName.length() > 0 && cache != null && !fileName.equals(loadingFile))
        {
            Intent intent = new Intent(this, AudioCacheLoader.class);
            intent.putExtra("net.mivorio.dev529694.app548746.extra.FILENAME", fileName);
            loading = true;
            loadingFile = fileName;
            startService(intent);
            if(fileName.equals(pendingLoadFile))
                pendingLoadFile = "";
        }
    }

    /**
     * Switches the cache to another file. With no current file it loads straight away. With the
     * current file it cancels any waiting switch. Otherwise the current map is saved first. For
     * example, with current `a.dat` and a request for `b.dat`, `pendingLoadFile` becomes `b.dat`
     * and `saveCache("a.dat")` runs. When the saver replies for `a.dat`, the saver receiver calls
     * `loadCache("b.dat")`.
     */
    public final void requestLoad(String fileName)
    {
        if(fileName == null || fileName.length() <= 0)
            return;
        if(currentCacheFile == null || currentCacheFile.length() == 0)
            loadCache(fileName);
        else
        if(!fileName.equals(currentCacheFile))
        {
            // Save the current cache first; the load starts once saving is finished
            pendingLoadFile = fileName;
            // If a save of `currentCacheFile` is already running, `saveCache` returns early, and
            // that save's reply still starts the pending load.
            saveCache(currentCacheFile);
        } else
        {
            pendingLoadFile = "";
        }
    }

    /**
     * Sends a cancel only for an item in the `DOWNLOADING` state. Other states send nothing. The
     * downloader's `CANCELLED` broadcast later moves the item to `CANCELLED`.
     */
    public final void cancelDownload(String url)
    {
        if(cache != null && url != null && url.length() > 0)
        {
            CacheState state = cache.getStatus(url);
            if(state != CacheState.QUEUED && state == CacheState.DOWNLOADING)
            {
                Intent intent = new Intent("net.mivorio.dev529694.app548746.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
                intent.putExtra("net.mivorio.dev529694.app548746.extra.FROM_URI", url);
                startService(intent);
            }
        }
    }

    /**
     * True means the request was accepted, not that anything was removed. An existing file is
     * handed to a FileDeleteTask, and its outcome arrives through FileDeleteCallback.
     */
    public final boolean deleteCached(String url)
    {
        boolean accepted;
        // Refuses a missing map, an empty URL, unwritable storage or a URL that is not cached.
        if(cache == null || url == null || url.length() <= 0 || !FileUtils.isExternalStorageWritable() || !cache.isCached(url))
        {
            accepted = false;
        } else
        {
            accepted = true;
            String path = cache.getPath(url);
            // An accepted URL with an empty stored path leaves the entry untouched.
            if(path != null && path.length() > 0)
            {
                if((new File(path)).exists())
                {
                    new FileDeleteTask(new FileDeleteCallback(this, url, path)).execute(path);
                } else
                {
                    // The file is already gone, so the entry is unpinned and set back to `READY`
                    // directly, without a delete task.
                    cache.setPinned(url, false);
                    cache.setStatus(url, CacheState.READY);
                }
            }
        }
        return accepted;
    }

    final void sendSaved(String fileName)
    {
        Intent intent = new Intent();
        intent.setAction("net.mivorio.dev529694.app548746.AudioCache.broadcast.SAVED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("net.mivorio.dev529694.app548746.extra.FILENAME", fileName);
        sendBroadcast(intent);
    }

    final void sendLoaded(String fileName)
    {
        Intent intent = new Intent();
        intent.setAction("net.mivorio.dev529694.app548746.AudioCache.broadcast.LOADED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("net.mivorio.dev529694.app548746.extra.FILENAME", fileName);
        sendBroadcast(intent);
    }

    final void sendCancelled(String fileName)
    {
        Intent intent = new Intent();
        intent.setAction("net.mivorio.dev529694.app548746.AudioCache.broadcast.CANCELLED");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("net.mivorio.dev529694.app548746.extra.FILENAME", fileName);
        sendBroadcast(intent);
    }

    final void sendFileError(String file)
    {
        Intent intent = new Intent();
        intent.setAction("net.mivorio.dev529694.app548746.AudioCache.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("net.mivorio.dev529694.app548746.extra.FILE", file);
        sendBroadcast(intent);
    }

    /**
     * Each bind returns a fresh `LocalBinder` wrapping this service, so bound callers can call its
     * public methods directly.
     */
    @Override
    public IBinder onBind(Intent intent)
    {
        return new LocalBinder(this);
    }

    @Override
    public void onCreate()
    {
        // A map loaded or kept from before creation survives. Only a null map or the shared
        // `EMPTY` instance is replaced, because observers and writes must go to a map owned by
        // this service.
        if(cache == null || cache == AudioCacheMap.EMPTY)
            cache = new AudioCacheMap();
        cache.setObserver(new AudioCacheListenerImpl(this));
        // Each receiver is created and registered only if it is absent. The matching `loading` or
        // `saving` state is reset only when its receiver is registered, so no reply can be waited
        // for without a receiver to get it.
        if(downloaderReceiver == null)
        {
            IntentFilter downloaderFilter = new IntentFilter("net.mivorio.dev529694.app548746.FileDownloader.broadcast.DOWNLOADED");
            downloaderFilter.addAction("net.mivorio.dev529694.app548746.FileDownloader.broadcast.DOWNLOADING");
            downloaderFilter.addAction("net.mivorio.dev529694.app548746.FileDownloader.broadcast.CANCELLED");
            downloaderFilter.addAction("net.mivorio.dev529694.app548746.FileDownloader.broadcast.ERROR");
            downloaderFilter.addCategory(Intent.CATEGORY_DEFAULT);
            downloaderReceiver = new FileDownloaderReceiver(this);
            if(downloaderReceiver != null)
                registerAppReceiver(downloaderReceiver, downloaderFilter);
        }
        if(saverReceiver == null)
        {
            IntentFilter saverFilter = new IntentFilter("net.mivorio.dev529694.app548746.AudioCacheSaver.broadcast.SAVED");
            saverFilter.addAction("net.mivorio.dev529694.app548746.AudioCacheSaver.broadcast.CANCELLED");
            saverFilter.addAction("net.mivorio.dev529694.app548746.AudioCacheSaver.broadcast.ERROR");
            saverFilter.addCategory(Intent.CATEGORY_DEFAULT);
            saverReceiver = new AudioCacheSaverReceiver(this);
            if(saverReceiver != null)
            {
                registerAppReceiver(saverReceiver, saverFilter);
                saving = false;
                savingFile = "";
            }
        }
        if(loaderReceiver == null)
        {
            IntentFilter loaderFilter = new IntentFilter("net.mivorio.dev529694.app548746.AudioCacheLoader.broadcast.LOADED");
            loaderFilter.addAction("net.mivorio.dev529694.app548746.AudioCacheLoader.broadcast.CANCELLED");
            loaderFilter.addAction("net.mivorio.dev529694.app548746.AudioCacheLoader.broadcast.ERROR");
            loaderFilter.addCategory(Intent.CATEGORY_DEFAULT);
            loaderReceiver = new AudioCacheLoaderReceiver(this);
            if(loaderReceiver != null)
            {
                registerAppReceiver(loaderReceiver, loaderFilter);
                loading = false;
                loadingFile = "";
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // Receivers are unregistered before the final save, so this instance never sees that
        // save's reply. Clearing `savingFile` first stops `saveCache` from skipping the final save
        // as a duplicate of an earlier one.
        if(downloaderReceiver != null)
        {
            unregisterReceiver(downloaderReceiver);
            downloaderReceiver = null;
        }
        if(saverReceiver != null)
        {
            unregisterReceiver(saverReceiver);
            saverReceiver = null;
            saving = false;
            savingFile = "";
        }
        if(loaderReceiver != null)
        {
            unregisterReceiver(loaderReceiver);
            loaderReceiver = null;
            loading = false;
            loadingFile = "";
        }
        // Runs before `cache` is set to null, because `saveCache` returns early without a map. It
        // does nothing when no file was ever loaded.
        saveCache(currentCacheFile);
        if(cache != null)
            cache.setObserver(null);
        cache = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // `START` only makes sure the service is running, and `SET_ITEM` is accepted but does
        // nothing here. `SAVE_CACHE` and `LOAD_CACHE` fall back to the default cache file name
        // when the `FILENAME` extra is missing or empty.
        String action = intent.getAction();
        if(!action.equals("net.mivorio.dev529694.app548746.AudioCache.action.START"))
        {
            if(action.equals("net.mivorio.dev529694.app548746.AudioCache.action.SAVE_CACHE"))
            {
                String requestedFile = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.FILENAME");
                String fileName;
                if(requestedFile == null || requestedFile.length() == 0)
                    fileName = "net.mivorio.dev529694.app548746_cache.dat";
                else
                    fileName = requestedFile;
                saveCache(fileName);
            } else
            if(action.equals("net.mivorio.dev529694.app548746.AudioCache.action.LOAD_CACHE"))
            {
                String requestedFile = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.FILENAME");
                String fileName;
                if(requestedFile == null || requestedFile.length() == 0)
                    fileName = "net.mivorio.dev529694.app548746_cache.dat";
                else
                    fileName = requestedFile;
                loadCache(fileName);
            } else
            if(!action.equals("net.mivorio.dev529694.app548746.AudioCache.action.SET_ITEM"))
            {
                if(action.equals("net.mivorio.dev529694.app548746.AudioCache.action.DOWNLOAD"))
                {
                    String url = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.FROM_URI");
                    boolean overwrite = intent.getBooleanExtra("net.mivorio.dev529694.app548746.extra.OVERWRITE", false);
                    boolean autoplay = intent.getBooleanExtra("net.mivorio.dev529694.app548746.extra.AUTOPLAY", false);
                    startDownload(url, overwrite, autoplay);
                } else
                if(action.equals("net.mivorio.dev529694.app548746.AudioCache.action.DELETE"))
                {
                    String url = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.FROM_URI");
                    deleteCached(url);
                }
            }
        }
        // After being killed, the service is recreated only if
        // start intents are still pending.
        return START_NOT_STICKY;
    }

    /**
     * Returning true makes Android call `onRebind` instead of `onBind` when clients bind again
     * after all have unbound.
     */
    @Override
    public boolean onUnbind(Intent intent)
    {
        return true;
    }

    /**
     * Handles the loader's replies. Only a reply whose file name equals `loadingFile` is used, so
     * a late or unrelated broadcast cannot replace the map or clear the flags of a different load.
     */
    static class AudioCacheLoaderReceiver extends BroadcastReceiver
    {

        final AudioCacheService service;

        AudioCacheLoaderReceiver(AudioCacheService service)
        {
            super();
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if("net.mivorio.dev529694.app548746.AudioCacheLoader.broadcast.LOADED".equals(action))
            {
                String fileName = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.FILENAME");
                if(fileName != null && fileName.equals(service.loadingFile))
                {
                    service.currentCacheFile = fileName;
                    // The loaded map replaces the old one whole, so items added since the last
                    // save of the previous file exist only in that file if it was saved.
                    service.cache = (AudioCacheMap)intent.getParcelableExtra("net.mivorio.dev529694.app548746.extra.AUDIO_CACHE");
                    if(fileName.equals(service.pendingLoadFile))
                        service.pendingLoadFile = "";
                    // The new map gets its own AudioCacheListenerImpl, like the map attached in
                    // onCreate.
                    service.cache.setObserver(new AudioCacheListenerImpl(service));
                    // The observer is attached before `LOADED` goes out, so changes made by
                    // listeners reacting to it are already observed.
                    service.sendLoaded(fileName);
                    service.loading = false;
                    service.loadingFile = "";
                }
            } else
            if("net.mivorio.dev529694.app548746.AudioCacheLoader.broadcast.CANCELLED".equals(action))
            {
                String fileName = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.FILENAME");
                if(fileName != null && fileName.equals(service.loadingFile))
                {
                    service.sendCancelled(fileName);
                    service.loading = false;
                    service.loadingFile = "";
                }
            } else
            if("net.mivorio.dev529694.app548746.AudioCacheLoader.broadcast.ERROR".equals(action))
            {
                String fileName = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.FILENAME");
                if(fileName != null && fileName.equals(service.loadingFile))
                {
                    // A cancelled or failed load leaves both `cache` and `currentCacheFile` as
                    // they were.
                    service.sendError();
                    service.loading = false;
                    service.loadingFile = "";
                }
            }
        }
    }

    /**
     * Handles the saver's replies for the file named in `savingFile`. Saved, cancelled and failed
     * outcomes all end the save and then start any pending load, so a cache switch still goes
     * ahead when the save did not succeed.
     */
    static class AudioCacheSaverReceiver extends BroadcastReceiver
    {

        final AudioCacheService service;

        AudioCacheSaverReceiver(AudioCacheService service)
        {
            super();
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if("net.mivorio.dev529694.app548746.AudioCacheSaver.broadcast.SAVED".equals(action))
            {
                String fileName = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.FILENAME");
                if(fileName != null && fileName.equals(service.savingFile))
                {
                    service.sendSaved(fileName);
                    service.saving = false;
                    service.savingFile = "";
                    if(service.pendingLoadFile != null && service.pendingLoadFile.length() > 0)
                    {
                        service.loadCache(service.pendingLoadFile);
                        // `loadCache` clears the pending name itself only when it starts the load.
                        // This clear also covers the case where it returns early, for example when
                        // that file is already loading.
                        service.pendingLoadFile = "";
                    }
                }
            } else
            if("net.mivorio.dev529694.app548746.AudioCacheSaver.broadcast.CANCELLED".equals(action))
            {
                String fileName = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.FILENAME");
                if(fileName != null && fileName.equals(service.savingFile))
                {
                    service.sendCancelled(fileName);
                    service.saving = false;
                    service.savingFile = "";
                    if(service.pendingLoadFile != null && service.pendingLoadFile.length() > 0)
                    {
                        service.loadCache(service.pendingLoadFile);
                        service.pendingLoadFile = "";
                    }
                }
            } else
            if("net.mivorio.dev529694.app548746.AudioCacheSaver.broadcast.ERROR".equals(action))
            {
                String fileName = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.FILENAME");
                if(fileName != null && fileName.equals(service.savingFile))
                {
                    service.sendError();
                    service.saving = false;
                    service.savingFile = "";
                    if(service.pendingLoadFile != null && service.pendingLoadFile.length() > 0)
                    {
                        service.loadCache(service.pendingLoadFile);
                        service.pendingLoadFile = "";
                    }
                }
            }
        }
    }

    /**
     * Turns downloader broadcasts into state changes for URLs the current map contains. Replies
     * for entries the map lacks, for example after a load replaced it, are dropped.
     */
    static class FileDownloaderReceiver extends BroadcastReceiver
    {

        final AudioCacheService service;

        FileDownloaderReceiver(AudioCacheService service)
        {
            super();
            this.service = service;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if("net.mivorio.dev529694.app548746.FileDownloader.broadcast.DOWNLOADING".equals(action))
            {
                String url = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.FROM_URI");
                if(url != null && url.length() > 0 && service.cache.contains(url))
                {
                    String path = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.TO_PATH");
                    service.cache.setStatus(url, CacheState.DOWNLOADING);
                    service.sendDownloading(url, path);
                }
            }
            // A completed download is pinned and marked `DOWNLOADED`. The autoplay flag sent with
            // the request is passed back to listeners.
            if("net.mivorio.dev529694.app548746.FileDownloader.broadcast.DOWNLOADED".equals(action))
            {
                String url = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.FROM_URI");
                if(url != null && url.length() > 0 && service.cache.contains(url))
                {
                    String path = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.TO_PATH");
                    service.cache.setPinned(url, true);
                    service.cache.setStatus(url, CacheState.DOWNLOADED);
                    boolean autoplay = intent.getBooleanExtra("net.mivorio.dev529694.app548746.extra.AUTOPLAY", false);
                    service.sendDownloaded(url, path, autoplay);
                }
            } else
            if("net.mivorio.dev529694.app548746.FileDownloader.broadcast.CANCELLED".equals(action))
            {
                String url = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.FROM_URI");
                if(url != null && url.length() > 0 && service.cache.contains(url))
                    service.cache.setStatus(url, CacheState.CANCELLED);
            } else
            if("net.mivorio.dev529694.app548746.FileDownloader.broadcast.ERROR".equals(action))
            {
                String url = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.FROM_URI");
                if(url != null && url.length() > 0 && service.cache.contains(url))
                {
                    // The item goes to `ERROR` in both cases. A non-empty message from the
                    // downloader is forwarded, and otherwise the plain error broadcast is sent.
                    service.cache.setStatus(url, CacheState.ERROR);
                    String errorMessage = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.ERROR_MESSAGE");
                    if(errorMessage != null && errorMessage.length() > 0)
                        service.sendFileError(errorMessage);
                    else
                        service.sendError();
                }
            }
        }
    }
}
