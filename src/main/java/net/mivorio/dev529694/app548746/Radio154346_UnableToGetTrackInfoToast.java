/*
 * Runnable that ends a failed track info request with a long toast, using the Radio154346 activity
 * as the toast's context.
 */
package net.mivorio.dev529694.app548746;

import android.widget.Toast;

final class Radio154346_UnableToGetTrackInfoToast implements Runnable
{
    final Radio154346 radio;

    Radio154346_UnableToGetTrackInfoToast(Radio154346 radio)
    {
        this.radio = radio;
    }

    @Override
    public final void run()
    {
        radio.removeDialog(3);
        // Closes dialog 3 first.
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
