/*
 * When the track-info loading dialog is cancelled, this interrupts the running loader, clears the
 * activity's loader and pending item, and removes dialog 3 so that it is created fresh the next
 * time it is shown.
 */
package net.mivorio.dev529694.app548746;

import android.content.DialogInterface;

/**
 * Cancels pending track-info task when the user dismisses the loader dialog.
 */
final class Radio154345_CancelTrackInfoListener implements DialogInterface.OnCancelListener {
    final Radio154345 radio;

    Radio154345_CancelTrackInfoListener(Radio154345 radio) {
        this.radio = radio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (radio.trackInfoLoader != null) {
            radio.trackInfoLoader.cancel(true);
            radio.clearTrackInfoLoader();
            radio.clearPendingTrackInfoItem();
            radio.removeDialog(3);
        }
    }
}
