/*
 * Ends a failed track info lookup by dropping the loading dialog 3 and telling the user, with the
 * activity itself as the Toast context.
 */
package net.mivorio.dev529694.app548746;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows a long toast.
 */
final class Radio154342_UnableToGetTrackInfoToast
    implements Runnable
{
    final Radio154342 radio;

    Radio154342_UnableToGetTrackInfoToast(Radio154342 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void run()
    {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
