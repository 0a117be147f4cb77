/*
 * BroadcastReceiver subclass tied to a Radio154347 screen through a package-private field that
 * other code in the package can set.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Its onReceive is empty, so every broadcast it receives is ignored.
 */
public class Radio154347_AudioCacheServiceReceiver extends BroadcastReceiver {
    Radio154347 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
