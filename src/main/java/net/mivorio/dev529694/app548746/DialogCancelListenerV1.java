package net.mivorio.dev529694.app548746;

import android.content.DialogInterface;

/**
 * Resets track info flag when the dialog is cancelled.
 */
final class DialogCancelListenerV1 implements DialogInterface.OnCancelListener {
    final Radio154345 radio;

    DialogCancelListenerV1(Radio154345 radio) {
        this.radio = radio;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        radio.showingTrackInfo = false;
    }
}
