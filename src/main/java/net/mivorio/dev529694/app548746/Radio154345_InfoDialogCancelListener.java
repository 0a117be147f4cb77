/*
 * Clears showingTrackInfo when the track info dialog is cancelled, so the activity no longer
 * treats that dialog as open.
 */
package net.mivorio.dev529694.app548746;

import android.content.DialogInterface;

/**
 * Resets track info flag when the dialog is cancelled.
 */
final class Radio154345_InfoDialogCancelListener implements DialogInterface.OnCancelListener {
    final Radio154345 radio;

    Radio154345_InfoDialogCancelListener(Radio154345 radio) {
        this.radio = radio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
