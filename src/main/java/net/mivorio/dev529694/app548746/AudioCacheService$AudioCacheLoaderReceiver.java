package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies AudioCacheLoader results. Any result whose file name differs from loadingFile is
 * dropped, so a stale or repeated broadcast changes nothing.
 */
public class AudioCacheService$AudioCacheLoaderReceiver extends BroadcastReceiver
{

    final AudioCacheService service;

    public AudioCacheService$AudioCacheLoaderReceiver(AudioCacheService service)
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
                // The loaded map replaces the whole cache. currentCacheFile is set first so later
                // requestLoad calls compare against the new file.
                service.cache = (AudioCacheMap)intent.getParcelableExtra("net.mivorio.dev529694.app548746.extra.AUDIO_CACHE");
                if(fileName.equals(service.pendingLoadFile))
                    service.pendingLoadFile = "";
                // The new map gets its own AudioCacheListenerImpl, like the map attached in
                // onCreate.
                service.cache.setObserver(new AudioCacheListenerImpl(service));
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
                service.sendError();
                service.loading = false;
                service.loadingFile = "";
            }
        }
    }
}
