/*
 * Clears showingTrackInfo for any button of the track info dialog; the which argument is ignored,
 * so every button ends the dialog state the same way.
 */
package net.mivorio.dev529694.app548746;

import android.content.DialogInterface;

/**
 * Resets track info flag when the user taps a dialog button.
 */
final class Radio154345_InfoDialogClickListener implements DialogInterface.OnClickListener {
    final Radio154345 radio;

    Radio154345_InfoDialogClickListener(Radio154345 radio) {
        this.radio = radio;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        radio.showingTrackInfo = false;
    }
}
