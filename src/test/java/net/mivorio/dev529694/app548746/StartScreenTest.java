/*
 * Launches the start screen fresh before each test, after checking that it is Activity000, and
 * checks its six station rows, their icons, tap navigation and icon reloading. Rows are read as
 * laid-out children, so the h720dp qualifier keeps all six on screen. Icons arrive later, so each
 * check waits with AppHost.await. Taps are checked through the application's queue of started
 * activities.
 */
package net.mivorio.dev529694.app548746;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h720dp")
public class StartScreenTest {
    private Activity000 start;
    private ListView list;

    @Before
    public void launch() {
        final Intent launch = AppHost.app().getPackageManager()
                .getLaunchIntentForPackage(AppHost.app().getPackageName());
        // Confirms that the manifest's launcher is Activity000 before building that class
        // directly, so the typed field matches what a user starts.
        assertEquals(Activity000.class.getName(), launch.getComponent().getClassName());
        start = Robolectric.buildActivity(Activity000.class, launch).setup().get();
        list = start.getListView();
    }

    @Test
    public void listsTheSixStationsWithTheirIcons() throws Exception {
        assertTrue(AppHost.await(() -> StartApp.rowsWithIcons(list) == 6));
        // Row i must show the bitmap made from the i-th resource of R.array.activity_000_icons,
        // compared by the shadow's source resource id.
        final TypedArray icons = start.getResources().obtainTypedArray(R.array.activity_000_icons);
        for (int i = 0; i < 6; i++) {
            assertEquals("Station " + (i + 1), ((TextView) list.getChildAt(i).findViewById(R.id.title)).getText());
            // Subtitles run from Radio154342 to Radio154347: the last digit is 2 plus the row
            // index, so row 0 gives Radio154342.
            assertEquals("Radio15434" + (2 + i), ((TextView) list.getChildAt(i).findViewById(R.id.subtitle)).getText());
            final BitmapDrawable icon = (BitmapDrawable) ((ImageView) list.getChildAt(i).findViewById(R.id.icon)).getDrawable();
            assertEquals(icons.getResourceId(i, 0), shadowOf(icon.getBitmap()).getCreatedFromResId());
        }
    }

    /** Recycled icons (twice, as at teardown) are obtained again for the next load. */
    @Test
    public void recycledIconsAreObtainedAgain() throws Exception {
        final DrawableLoader loader = new DrawableLoader(new DrawableMemoryCache(start), start);
        // Recycling twice in a row must leave the loader usable; the next loadDrawable for index 0
        // still has to deliver a drawable.
        loader.recycleIcons();
        loader.recycleIcons();
        final Drawable[] loaded = new Drawable[1];
        loader.loadDrawable(0, drawable -> loaded[0] = drawable);
        assertTrue(AppHost.await(() -> loaded[0] != null));
    }

    @Test
    public void aTapOpensThatStationOnceWithoutAnAd() {
        for (int i = 0; i < 6; i++) {
            // Each tap must start exactly one activity named after the row's subtitle, with
            // CLEAR_TOP set; the null check after it proves that no second start follows.
            list.performItemClick(list.getChildAt(i), i, i);
            final Intent started = shadowOf(AppHost.app()).getNextStartedActivity();
            assertEquals(start.getPackageName() + ".Radio15434" + (2 + i), started.getComponent().getClassName());
            assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        }
        // Radio154348 is past the six stations, so starting it by name must start nothing.
        ActivityLauncher.startActivityByName(start, "Radio154348", "no such screen");
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        // Neither the taps nor the failed start may record an interstitialAdExpiration in that
        // preferences file.
        assertFalse(start.getSharedPreferences("net.mivorio.dev529694.app548746.interstitial", 0)
                .contains("interstitialAdExpiration"));
    }
}
