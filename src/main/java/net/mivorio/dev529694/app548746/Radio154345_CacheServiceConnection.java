/*
 * Binds the activity to the audio cache service. On connect it stores the service, marks it bound
 * and asks it to load this activity's cache file. On disconnect it clears the flag and redraws the
 * list.
 */
package net.mivorio.dev529694.app548746;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connects to audio cache service and triggers initial cache load.
 * Notifies UI when cache becomes available or disconnects.
 */
final class Radio154345_CacheServiceConnection implements ServiceConnection {
    /**
     * The activity that receives the bound service instance and the bound flag.
     */
    final Radio154345 radio;

    Radio154345_CacheServiceConnection(Radio154345 radio) {
        this.radio = radio;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder binder) {
        // The cast assumes a LocalBinder from the same process.
        radio.audioCacheService = ((LocalBinder<AudioCacheService>) binder).getOwner();
        // audioCacheService is assigned before the flag is raised, and requestLoad is called on
        // that instance only after both are set.
        radio.cacheServiceBound = true;

        // Each activity class loads its own cache file, named after the class.
        radio.audioCacheService.requestLoad("Radio154345_cache.dat");

        Radio154345.getLogTag();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // The flag is cleared before the list is redrawn.
        radio.cacheServiceBound = false;

        radio.refreshList(radio.getListView());

        Radio154345.getLogTag();
    }
}
