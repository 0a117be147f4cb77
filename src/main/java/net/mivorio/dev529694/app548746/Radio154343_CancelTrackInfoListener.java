/*
 * Stops an in-progress track-info fetch when its dialog is cancelled. It cancels the activity's
 * infoTask, then clears the loader, the pending item and dialog 3.
 */
package net.mivorio.dev529694.app548746;

import android.content.DialogInterface;

final class Radio154343_CancelTrackInfoListener
    implements android.content.DialogInterface.OnCancelListener
{

     
    Radio154343_CancelTrackInfoListener(Radio154343 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        // With no task, cancelling leaves the fetch state and dialog 3 untouched. cancel(true) may
        // interrupt the worker thread.
        if(radio.infoTask != null)
        {
            radio.infoTask.cancel(true);
            Radio154343.clearTrackInfoLoader(radio);
            Radio154343.clearPendingTrackInfoItem(radio);
            // removeDialog discards dialog 3 entirely, so the next showDialog(3) builds it anew.
            radio.removeDialog(3);
        }
    }

    final Radio154343 radio;
}
