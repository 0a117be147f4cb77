package net.mivorio.dev529694.app548746;

import android.content.DialogInterface;

/**
 * Any button click clears showingTrackInfo, whichever button was pressed.
 */
final class DialogClickDismissListenerAlt implements DialogInterface.OnClickListener
{
    final Radio154347 radio;

    DialogClickDismissListenerAlt(Radio154347 param)
    {
        radio = param;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        radio.showingTrackInfo = false;
    }
}
