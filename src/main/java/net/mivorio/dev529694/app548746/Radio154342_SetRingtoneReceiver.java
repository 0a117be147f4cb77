/*
 * Receives the ringtone service's result broadcasts for Radio154342; onReceive never reads the
 * radio reference it holds, and any action other than the two matched is ignored as well.
 */
package net.mivorio.dev529694.app548746;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio154342_SetRingtoneReceiver extends BroadcastReceiver {
    final Radio154342 radio;

    public Radio154342_SetRingtoneReceiver(final Radio154342 radio) {
        this.radio = radio;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // Both the success and the error actions are matched, but neither changes anything on
        // screen.
        if (!"net.mivorio.dev529694.app548746.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "net.mivorio.dev529694.app548746.SetRingtoneService.ERROR".equals(action);
        }
    }
}
