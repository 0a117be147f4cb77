package net.mivorio.dev529694.app548746;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when a dialog is cancelled, undoing the flag the info tasks set.
 */
final class DialogCancelResetListener implements DialogInterface.OnCancelListener
{
    final Radio154346 radio;

    DialogCancelResetListener(Radio154346 param)
    {
        radio = param;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        radio.showingTrackInfo = false;
    }
}
