/*
 * createDialog builds a new About dialog on each call, and prepareDialog has nothing to refresh.
 */
package net.mivorio.dev529694.app548746;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageManager;

/**
 * The screens' managed dialog 0: the About dialog, with the app's label and version.
 */
final class DialogFactory {
    private DialogFactory() {
    }

    static Dialog createDialog(Activity activity) {
        String version;
        try {
            version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        // The OK button needs no listener, since AlertDialog buttons dismiss the dialog on their
        // own.
        return new AlertDialog.Builder(activity)
                .setTitle(ActivityHelper.getAppTitle(activity, 0))
                .setMessage(activity.getString(R.string.about_version, version))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * The dialog shows nothing that changes between showings.
     */
    static void prepareDialog(Dialog dialog) {
    }
}
