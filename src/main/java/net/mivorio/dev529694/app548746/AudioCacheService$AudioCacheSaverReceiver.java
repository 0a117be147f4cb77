package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies AudioCacheSaver results for savingFile only. SAVED, CANCELLED and ERROR all end the save
 * the same way, then start any load queued by requestLoad. A failed or cancelled save therefore
 * never blocks a switch to another cache file.
 */
public class AudioCacheService$AudioCacheSaverReceiver extends BroadcastReceiver
{

    final AudioCacheService service;

    public AudioCacheService$AudioCacheSaverReceiver(AudioCacheService service)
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
                    // The request is cleared even when loadCache ignored it, for example because
                    // that file was already loading.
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
