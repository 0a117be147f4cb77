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
            // playerReady follows the cache service binding. The saved cache file is requested
            // right after binding.
            radio.audioCacheService = (AudioCacheService)((LocalBinder)ibinder).getOwner();
            radio.playerReady = true;
            radio.audioCacheService.requestLoad("Radio154344_cache.dat");
            Radio154344.getPlaybackMode();
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentname)
        {
            // Losing the cache service clears readiness and drops the track info loader.
            radio.playerReady = false;
            Radio154344.clearTrackInfoLoader(radio);
            Radio154344.getPlaybackMode();
        }
}
