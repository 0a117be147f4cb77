/*
 * Resolves the app's launcher activity from the package manager and builds it with Robolectric. It
 * waits until every list row has its icon, then prints the screen title and each row's title,
 * subtitle and icon marker. StartScreenTest reuses rowsWithIcons as its readiness check.
 */
package net.mivorio.dev529694.app548746;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The README's start: starts the app under Robolectric from its launcher activity and prints what
 * the start screen lists. Not a test (its name does not end in Test); run it by name. The device is
 * a tall phone, so that every row is on the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h720dp")
public class StartApp {
    @Test
    public void start() throws Exception {
        final Intent launch = AppHost.app().getPackageManager()
                .getLaunchIntentForPackage(AppHost.app().getPackageName());
        // The class is looked up by name from the launch intent, so whatever activity the manifest
        // marks as launcher is started; it must be a ListActivity for the cast below.
        final Activity start = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        final ListView list = ((ListActivity) start).getListView();
        // the icons come from the loader's worker thread through the main looper
        AppHost.await(() -> rowsWithIcons(list) == list.getCount());
        System.out.println(start.getTitle() + " (" + start.getClass().getSimpleName() + ")");
        // getChildCount counts only the rows laid out on screen, which can be fewer than the
        // adapter's getCount.
        for (int i = 0; i < list.getChildCount(); i++) {
            final View row = list.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.title)).getText()
                    + " - " + ((TextView) row.findViewById(R.id.subtitle)).getText()
                    + (((ImageView) row.findViewById(R.id.icon)).getDrawable() != null ? " [icon]" : ""));
        }
    }

    /**
     * Counts laid-out rows whose icon ImageView already has a drawable. It stays below the row
     * count while icons are still loading, so equality with the count tells that loading is done.
     */
    static int rowsWithIcons(final ListView list) {
        int n = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((ImageView) list.getChildAt(i).findViewById(R.id.icon)).getDrawable() != null) {
                n++;
            }
        }
        return n;
    }
}
