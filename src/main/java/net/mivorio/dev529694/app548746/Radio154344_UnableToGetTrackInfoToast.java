/*
 * Ends a failed track info request by removing dialog 3 and showing a long toast with the
 * unable_to_get_track_info text; no activity field is changed.
 */
package net.mivorio.dev529694.app548746;

import android.widget.Toast;

final class Radio154344_UnableToGetTrackInfoToast
    implements Runnable
{
final Radio154344 radio;

        Radio154344_UnableToGetTrackInfoToast(Radio154344 radio)
        {
            this.radio = radio;
        }

        @Override
        public final void run()
        {
            // Closes dialog 3, then shows a long toast.
            radio.removeDialog(3);
            Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
        }
}
