/*
 * Works with InfoDialogClickListener, so the flag drops to false whether the dialog is cancelled
 * or closed by a button.
 */
package net.mivorio.dev529694.app548746;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when a dialog is cancelled, undoing the flag the info tasks set.
 */
final class Radio154346_InfoDialogCancelListener implements DialogInterface.OnCancelListener
{
    final Radio154346 radio;

    Radio154346_InfoDialogCancelListener(Radio154346 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        radio.showingTrackInfo = false;
    }
}
