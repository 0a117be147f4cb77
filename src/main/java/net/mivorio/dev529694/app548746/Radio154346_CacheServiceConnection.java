/*
 * Binds the activity to the audio cache service. On connect it stores the service and asks it to
 * load this class's cache file. On disconnect it clears the bound flag and redraws the list. The
 * audioCacheService reference itself is kept after disconnect.
 */
package net.mivorio.dev529694.app548746;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connects to cache service and requests initial data load.
 * Updates cache availability state and notifies listeners.
 */
final class Radio154346_CacheServiceConnection implements ServiceConnection {
    final Radio154346 radio;

    Radio154346_CacheServiceConnection(Radio154346 radio) {
        this.radio = radio;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        // The cast assumes a LocalBinder from the same process.
        radio.audioCacheService = ((LocalBinder<AudioCacheService>) binder).getOwner();
        // cacheServiceBound is true only while the cache service is connected. It is cleared on
        // disconnect before the list is redrawn.
        radio.cacheServiceBound = true;

        // Each activity class loads its own cache file, named after the class.
        radio.audioCacheService.requestLoad("Radio154346_cache.dat");

        Radio154346.getLogTag();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        radio.cacheServiceBound = false;

        radio.refreshList(radio.getListView());

        Radio154346.getLogTag();
    }
}
