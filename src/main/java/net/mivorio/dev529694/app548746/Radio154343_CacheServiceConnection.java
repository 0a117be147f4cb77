/*
 * Tracks the binding to the cache service. On connect it stores the service taken from the local
 * binder, marks it bound and asks it to load this screen's cache file. On disconnect it marks it
 * unbound and redraws the list.
 */
package net.mivorio.dev529694.app548746;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio154343_CacheServiceConnection
    implements ServiceConnection
{
    final Radio154343 radio;

    Radio154343_CacheServiceConnection(Radio154343 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service)
    {
        // cacheServiceBound is set before the load of this screen's cache file is requested.
        radio.cacheService = (AudioCacheService) ((LocalBinder)service).getOwner();
        radio.cacheServiceBound = true;
        radio.cacheService.requestLoad("Radio154343_cache.dat");
        Radio154343.getLogTag();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        // On disconnect, cacheServiceBound is cleared and the list is redrawn, while cacheService stays set.
        radio.cacheServiceBound = false;
        radio.updateList(radio.getListView());
        Radio154343.getLogTag();
    }
}
