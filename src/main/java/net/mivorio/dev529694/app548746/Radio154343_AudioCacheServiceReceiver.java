/*
 * Accepts broadcasts for Radio154343 with an empty onReceive, so every action and its extras are
 * ignored.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts delivered to this receiver leave the activity unchanged.
 */
public class Radio154343_AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio154343 radio;

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
