/*
 * Tears down a running track info load when dialog 3 is cancelled. It clears the same loader and
 * pending-item state that Radio154346_MetadataListener clears when a load completes normally.
 */
package net.mivorio.dev529694.app548746;

import android.content.DialogInterface;

final class Radio154346_CancelTrackInfoListener implements DialogInterface.OnCancelListener
{
    final Radio154346 radio;

    Radio154346_CancelTrackInfoListener(Radio154346 radio)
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
        if (radio.trackInfoLoader != null)
        {
            radio.trackInfoLoader.cancel(true);
            // The loader is cleared after cancel, so a second cancel finds it null and does
            // nothing.
            radio.clearTrackInfoLoader();
            radio.clearPendingTrackInfoItem();
            radio.removeDialog(3);
        }
    }
}
