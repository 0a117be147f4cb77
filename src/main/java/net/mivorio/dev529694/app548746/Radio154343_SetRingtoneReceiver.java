/*
 * Matches incoming broadcasts against the ringtone service's result and error actions.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Listens for the result and error broadcasts from SetRingtoneService. Neither branch changes the
 * activity.
 */
public class Radio154343_SetRingtoneReceiver extends BroadcastReceiver {
    final Radio154343 radio;

    public Radio154343_SetRingtoneReceiver(Radio154343 activity) {
        radio = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions are compared by calling equals on the constants, so a null action falls through
        // both tests.
        String action = intent.getAction();

        if ("net.mivorio.dev529694.app548746.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("net.mivorio.dev529694.app548746.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
