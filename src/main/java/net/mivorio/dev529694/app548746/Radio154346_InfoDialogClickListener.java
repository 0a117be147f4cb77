/*
 * Shares showingTrackInfo with InfoDialogCancelListener, which covers dismissal without a click.
 * Neither touches the info text fields, which are overwritten the next time the dialog is filled.
 */
package net.mivorio.dev529694.app548746;

import android.content.DialogInterface;

/**
 * Any button click clears showingTrackInfo, whichever button was pressed.
 */
final class Radio154346_InfoDialogClickListener implements DialogInterface.OnClickListener
{
    final Radio154346 radio;

    Radio154346_InfoDialogClickListener(Radio154346 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        radio.showingTrackInfo = false;
    }
}
