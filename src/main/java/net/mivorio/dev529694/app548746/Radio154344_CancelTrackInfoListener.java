/*
 * Handles the user cancelling the progress dialog of a track info request: it cancels the running
 * task, clears the activity's task and pending item through static helpers, and removes dialog 3.
 */
package net.mivorio.dev529694.app548746;

import android.content.DialogInterface;

final class Radio154344_CancelTrackInfoListener
    implements android.content.DialogInterface.OnCancelListener
{
final Radio154344 radio;

        Radio154344_CancelTrackInfoListener(Radio154344 radio)
        {
            this.radio = radio;
        }

        @Override
        public final void onCancel(DialogInterface dialoginterface)
        {
            // With no task, cancelling leaves the views and dialog 3 untouched. cancel(true) may
            // interrupt the worker thread.
            if(radio.trackInfoTask != null)
            {
                radio.trackInfoTask.cancel(true);
                Radio154344.clearTrackInfoTask(radio);
                Radio154344.clearPendingTrackInfoItem(radio);
                // removeDialog rather than a dismiss, so dialog 3 is created afresh the next time
                // it is shown.
                radio.removeDialog(3);
            }
        }
}
