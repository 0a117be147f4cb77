/*
 * Resets showingTrackInfo for any button, because the which argument is never read; this matches
 * the cancel listener, so either way out leaves the flag false.
 */
package net.mivorio.dev529694.app548746;

import android.content.DialogInterface;

/**
 * Any button click clears showingTrackInfo, just as cancelling does.
 */
final class Radio154342_InfoDialogClickListener
    implements DialogInterface.OnClickListener
{
    final Radio154342 radio;

    Radio154342_InfoDialogClickListener(Radio154342 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        radio.showingTrackInfo = false;
    }
}
