/*
 * Covers the cancel path of the track info dialog, while Radio154347_InfoDialogClickListener
 * covers button presses; both write the same showingTrackInfo flag.
 */
package net.mivorio.dev529694.app548746;

import android.content.DialogInterface;

/**
 * Clears showingTrackInfo when a dialog is cancelled, undoing the flag the info tasks set.
 */
final class Radio154347_InfoDialogCancelListener implements DialogInterface.OnCancelListener
{
    final Radio154347 radio;

    Radio154347_InfoDialogCancelListener(Radio154347 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        radio.showingTrackInfo = false;
    }
}
