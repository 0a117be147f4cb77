/*
 * Static helpers that every station screen shares for its action bar and options menu.
 * styleActionBar runs once during setup, and updateActionBar, directly or through applyTheme,
 * refreshes the display flags afterwards. The theme index is taken everywhere but never changes a
 * result, since theme 0 is the only one.
 */
package net.mivorio.dev529694.app548746;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * What every station screen does alike with its action bar and options menu. The app has a single
 * theme, index 0 (its resources carry the suffix _000); -1 in a screen means not resolved yet.
 */
final class ActivityHelper {
    /**
     * The managed dialog id of the About dialog (DialogFactory).
     */
    static final int DIALOG_ABOUT = 0;

    /**
     * Private, so the helper is never instantiated; every member is static.
     */
    private ActivityHelper() {
    }

    static int getThemeIndex(Activity activity) {
        // Ignores the activity and always answers 0, the only theme.
        return 0;
    }

    /**
     * The first setup in onCreate; background comes from ActionBarStyler and may be null.
     */
    static void styleActionBar(ActionBar actionBar, boolean homeAsUp, Drawable background) {
        // Home-as-up is always applied, but the background is replaced only when one was found, so
        // a null keeps the theme's own.
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
        if (background != null) {
            actionBar.setBackgroundDrawable(background);
        }
    }

    static void applyTheme(Activity activity, ActionBar actionBar, int themeIndex) {
        // Same effect as calling updateActionBar(actionBar, themeIndex); the activity is not
        // consulted.
        updateActionBar(actionBar, themeIndex);
    }

    /**
     * Called from onStart with getSupportActionBar(), which may be null.
     */
    static void updateActionBar(ActionBar actionBar, int themeIndex) {
        if (actionBar != null) {
            // Passing one value as both options and mask turns on home and title and leaves every
            // other display flag as it was.
            int shown = ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_TITLE;
            actionBar.setDisplayOptions(shown, shown);
        }
    }

    /**
     * The application's label, used when there is nothing playing to name.
     */
    static String getAppTitle(Context context, int themeIndex) {
        // loadLabel may return styled text, and toString drops the styling; themeIndex plays no
        // part.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    static void inflateCommonMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(R.menu.common_options_menu, menu);
    }

    /**
     * Handles the common items (About opens the About dialog); false for any other item.
     */
    static boolean onCommonOptionsItemSelected(Activity activity, MenuItem item) {
        // True tells the caller the item is consumed; false lets the screen handle its own items.
        if (item.getItemId() == R.id.about) {
            // showDialog goes through the activity's managed dialogs, so the screen has to build
            // this id in its onCreateDialog.
            activity.showDialog(DIALOG_ABOUT);
            return true;
        }
        return false;
    }
}
