/*
 * A broadcast receiver whose onReceive returns without reading the context or the intent, so
 * registering it changes nothing on the screen.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This receiver does nothing, and nothing here sets its radio field.
 */
public class Radio154342_AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio154342 radio;

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        // Cache broadcasts need no handling on this screen.
    }
}
