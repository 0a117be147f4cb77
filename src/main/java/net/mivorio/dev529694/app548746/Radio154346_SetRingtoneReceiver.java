/*
 * Handles SetRingtoneService result broadcasts, comparing the action with RINGTONE_SET and ERROR.
 * Neither comparison leads to any call on the owner or the context.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered in onStart for SetRingtoneService's set and error results; neither result changes the
 * activity.
 */
public class Radio154346_SetRingtoneReceiver extends BroadcastReceiver {
    final Radio154346 owner;

    public Radio154346_SetRingtoneReceiver(Radio154346 owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The ERROR comparison's result is discarded, so both known actions and any other action
        // end here with no state change.
        if (!"net.mivorio.dev529694.app548746.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "net.mivorio.dev529694.app548746.SetRingtoneService.ERROR".equals(action);
        }
    }
}
