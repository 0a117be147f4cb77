/*
 * Tracks the binding to the audio cache service for the activity. On connect it takes the service
 * from the LocalBinder, marks the binding as live and asks the service to load a fixed cache file.
 * On disconnect it clears the binding flag and the activity's track info loader.
 */
package net.mivorio.dev529694.app548746;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Radio154344_CacheServiceConnection
    implements ServiceConnection
{
final Radio154344 radio;

        Radio154344_CacheServiceConnection(Radio154344 radio)
        {
            this.radio = radio;
        }

        @Override
        public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
        {
            // cacheServiceBound follows the cache service binding. The saved cache file is requested
            // right after binding.
            radio.audioCacheService = (AudioCacheService)((LocalBinder)ibinder).getOwner();
            // The flag is set only after audioCacheService is assigned, so the load request below
            // runs against a stored service.
            radio.cacheServiceBound = true;
            radio.audioCacheService.requestLoad("Radio154344_cache.dat");
            Radio154344.getLogTag();
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentname)
        {
            // Losing the cache service clears cacheServiceBound and drops the track info loader.
            radio.cacheServiceBound = false;
            Radio154344.clearTrackInfoLoader(radio);
            Radio154344.getLogTag();
        }
}
