/*
 * Receives cache service broadcasts and does nothing with them, so registering this receiver has
 * no effect on the activity's state or views.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * No constructor sets owner, so it stays null unless assigned directly.
 */
public class Radio154346_AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio154346 owner;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Cache broadcasts need no handling here.
    }
}
