/*
 * ServiceConnection for AudioCacheService. On connect it stores the service on the activity, marks
 * it bound and asks it to load the cache file. On disconnect it clears the flag and redraws the
 * list.
 */
package net.mivorio.dev529694.app548746;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio154347_CacheServiceConnection implements ServiceConnection
{
    final Radio154347 radio;

    Radio154347_CacheServiceConnection(Radio154347 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder binder)
    {
        // The cache file load is requested on every connect, not just the first.
        radio.audioCacheService = ((AudioCacheService) ((LocalBinder) binder).getOwner());
        radio.cacheServiceBound = true;
        // The file name is fixed, so every Radio154347 instance asks for the same cache file.
        radio.audioCacheService.requestLoad("Radio154347_cache.dat");
        Radio154347.getLogTag();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName)
    {
        // Losing the cache service also redraws the list.
        radio.cacheServiceBound = false;
        radio.refreshList(radio.getListView());
        Radio154347.getLogTag();
    }
}
