/*
 * BroadcastReceiver bound to a Radio154347 screen that tells apart SetRingtoneService's two
 * answers by action string. The service sends exactly one of them per request, and any other
 * action falls through both tests.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered for the ringtone-set and error broadcasts, but neither branch does anything yet.
 */
public class Radio154347_SetRingtoneReceiver extends BroadcastReceiver {
    final Radio154347 activity;

    public Radio154347_SetRingtoneReceiver(Radio154347 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if ("net.mivorio.dev529694.app548746.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("net.mivorio.dev529694.app548746.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
