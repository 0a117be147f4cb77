package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Maps FileDownloader broadcasts onto the status of cache entries. A url missing from the cache is
 * ignored.
 */
public class AudioCacheService$FileDownloaderReceiver extends BroadcastReceiver
{

    final AudioCacheService service;

    public AudioCacheService$FileDownloaderReceiver(AudioCacheService service)
    {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        // This branch is a separate if rather than part of the else-if chain. Since an intent has
        // a single action, at most one branch below still runs.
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
        if("net.mivorio.dev529694.app548746.FileDownloader.broadcast.DOWNLOADED".equals(action))
        {
            String url = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.FROM_URI");
            if(url != null && url.length() > 0 && service.cache.contains(url))
            {
                String path = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.TO_PATH");
                // A finished download is pinned before its status is set to DOWNLOADED.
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
                service.cache.setStatus(url, CacheState.ERROR);
                String errorMessage = intent.getStringExtra("net.mivorio.dev529694.app548746.extra.ERROR_MESSAGE");
                // A non-empty message is sent as the FILE extra of the ERROR broadcast, not as
                // ERROR_MESSAGE. Without a message, ERROR is sent with an empty FILE.
                if(errorMessage != null && errorMessage.length() > 0)
                    service.sendFileError(errorMessage);
                else
                    service.sendError();
            }
        }
    }
}
