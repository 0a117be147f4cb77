/*
 * Clears the activity's showingTrackInfo flag when the dialog is cancelled by back or an outside
 * touch, so the flag is false once the dialog is gone this way.
 */
package net.mivorio.dev529694.app548746;

import android.content.DialogInterface;

final class Radio154344_InfoDialogCancelListener
    implements android.content.DialogInterface.OnCancelListener
{
final Radio154344 radio;

         Radio154344_InfoDialogCancelListener(Radio154344 radio)
        {
            this.radio = radio;
        }

        @Override
        public final void onCancel(DialogInterface dialoginterface)
        {
            // Cancelling the dialog clears the flag, the same as a button click does.
            radio.showingTrackInfo = false;
        }
}
