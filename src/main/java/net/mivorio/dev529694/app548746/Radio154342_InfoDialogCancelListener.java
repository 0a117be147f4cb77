/*
 * Keeps showingTrackInfo in step with the info dialog when the user cancels it, for example with
 * the back key.
 */
package net.mivorio.dev529694.app548746;

import android.content.DialogInterface;

/**
 * Cancelling the dialog clears showingTrackInfo.
 */
final class Radio154342_InfoDialogCancelListener
    implements DialogInterface.OnCancelListener
{
    final Radio154342 radio;

    Radio154342_InfoDialogCancelListener(Radio154342 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        radio.showingTrackInfo = false;
    }
}
