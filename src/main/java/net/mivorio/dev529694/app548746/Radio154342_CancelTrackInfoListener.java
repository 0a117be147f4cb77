/*
 * Cancels the pending track info lookup when the user cancels its dialog.
 */
package net.mivorio.dev529694.app548746;

import android.content.DialogInterface;

/**
 * Acts only when a track info task is pending. It cancels the task, clears the task and its item, and
 * removes dialog 3.
 */
final class Radio154342_CancelTrackInfoListener
    implements DialogInterface.OnCancelListener
{
    final Radio154342 radio;

    Radio154342_CancelTrackInfoListener(Radio154342 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if (radio.pendingTask != null)
        {
            // cancel(true) allows the task's thread to be interrupted; removeDialog(3) then
            // discards the managed dialog, so the next showDialog(3) builds it anew.
            radio.pendingTask.cancel(true);
            radio.clearTrackInfoLoader();
            radio.clearPendingTrackInfoItem();
            radio.removeDialog(3);
        }
    }
}
