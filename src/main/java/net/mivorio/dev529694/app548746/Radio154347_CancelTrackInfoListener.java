/*
 * Lets cancelling a dialog abort a running track info request through the activity's infoTask
 * field.
 */
package net.mivorio.dev529694.app548746;

import android.content.DialogInterface;

final class Radio154347_CancelTrackInfoListener implements DialogInterface.OnCancelListener
{
    final Radio154347 radio;

    Radio154347_CancelTrackInfoListener(Radio154347 radio)
    {
        this.radio = radio;
    }

    /**
     * Does nothing without an info task; otherwise cancels it with interruption, then clears the
     * track info and removes dialog 3.
     */
    @Override
    public final void onCancel(DialogInterface dialog)
    {
        if (radio.infoTask != null)
        {
            // infoTask itself is not set to null here, so a later cancel with the same field
            // reaches the same task again.
            radio.infoTask.cancel(true);
            radio.clearTrackInfoLoader();
            radio.clearPendingTrackInfoItem();
            radio.removeDialog(3);
        }
    }
}
