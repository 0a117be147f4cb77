package net.mivorio.dev529694.app548746;

import android.content.DialogInterface;

/**
 * Any button click clears showingTrackInfo, just as cancelling does.
 */
final class ClearFlagOnClickListener
    implements DialogInterface.OnClickListener
{
    final net.mivorio.dev529694.app548746.Radio154342 radio;

    ClearFlagOnClickListener(net.mivorio.dev529694.app548746.Radio154342 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        radio.showingTrackInfo = false;
    }
}
