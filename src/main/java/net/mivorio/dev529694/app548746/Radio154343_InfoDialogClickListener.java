/*
 * Clears the activity's showingTrackInfo flag when any button of the dialog it is attached to is
 * clicked. The cancel listener resets the same flag on cancel.
 */
package net.mivorio.dev529694.app548746;

import android.content.DialogInterface;

final class Radio154343_InfoDialogClickListener
        implements android.content.DialogInterface.OnClickListener
{

     
    Radio154343_InfoDialogClickListener(Radio154343 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // Any button clears the flag; the button index is not checked.
        radio.showingTrackInfo = false;
    }

    final Radio154343 radio;
}
