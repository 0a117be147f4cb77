/*
 * Resets showingTrackInfo when any button of the dialog is pressed, so a button press and a cancel
 * both leave the activity's flag false.
 */
package net.mivorio.dev529694.app548746;

import android.content.DialogInterface;

final class Radio154344_InfoDialogClickListener
    implements android.content.DialogInterface.OnClickListener
{
final Radio154344 radio;

        Radio154344_InfoDialogClickListener(Radio154344 radio)
        {
            this.radio = radio;
        }

        @Override
        public final void onClick(DialogInterface dialoginterface, int i)
        {
            // Any button clears the flag; the button index is not checked.
            radio.showingTrackInfo = false;
        }
}
