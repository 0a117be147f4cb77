/*
 * Closes dialog 3 and shows a long toast with the unable_to_get_track_info string, leaving the
 * track info fields and the showingTrackInfo flag as they were.
 */
package net.mivorio.dev529694.app548746;

import android.widget.Toast;

/**
 * Notifies user when track information cannot be fetched.
 * Displays toast message when metadata retrieval fails.
 */
final class Radio154345_UnableToGetTrackInfoToast implements Runnable {
    final Radio154345 radio;

    Radio154345_UnableToGetTrackInfoToast(Radio154345 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
