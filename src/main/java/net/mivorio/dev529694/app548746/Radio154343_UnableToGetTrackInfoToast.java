/*
 * Replaces the waiting dialog 3 with a long toast saying the track info could not be loaded, using
 * the activity as the toast's Context.
 */
package net.mivorio.dev529694.app548746;

import android.widget.Toast;

final class Radio154343_UnableToGetTrackInfoToast
        implements Runnable
{
final Radio154343 radio;

        Radio154343_UnableToGetTrackInfoToast(Radio154343 radio)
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
