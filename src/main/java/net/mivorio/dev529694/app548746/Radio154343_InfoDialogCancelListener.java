/*
 * Clears the activity's showingTrackInfo flag when the dialog it is attached to is cancelled, for
 * example by a back press, so the flag follows the dialog closing.
 */
package net.mivorio.dev529694.app548746;

import android.content.DialogInterface;

final class Radio154343_InfoDialogCancelListener
        implements android.content.DialogInterface.OnCancelListener
{

     
     Radio154343_InfoDialogCancelListener(Radio154343 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        // Cancelling the dialog clears the flag, the same as a button click does.
        radio.showingTrackInfo = false;
    }

    final Radio154343 radio;
}
