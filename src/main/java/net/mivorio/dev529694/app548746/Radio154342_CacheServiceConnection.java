/*
 * Connection callbacks that share the cache service with Radio154342: connecting stores the
 * service and raises cacheServiceBound, and disconnecting lowers the flag and redraws the list.
 */
package net.mivorio.dev529694.app548746;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio154342_CacheServiceConnection
    implements ServiceConnection
{
    final Radio154342 radio;

    Radio154342_CacheServiceConnection(Radio154342 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        // cacheServiceBound is set before the load of this screen's cache file is requested.
        radio.audioCacheService = (AudioCacheService) ((LocalBinder) service).getOwner();
        radio.cacheServiceBound = true;
        // The file name is fixed, so every connection reloads the same cache file.
        radio.audioCacheService.requestLoad("Radio154342_cache.dat");
        Radio154342.getLogTag();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        // On disconnect, cacheServiceBound is cleared and the list is redrawn, while
        // audioCacheService stays set.
        radio.cacheServiceBound = false;
        radio.refreshList(radio.getListView());
        Radio154342.getLogTag();
    }
}
