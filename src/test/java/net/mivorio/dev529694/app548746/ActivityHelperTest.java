package net.mivorio.dev529694.app548746;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ActivityHelperTest {

    /** Hands managed dialog 0 to DialogFactory, as each station screen does. */
    public static class Screen extends Activity {
        @Override
        protected Dialog onCreateDialog(int id) {
            return id == 0 ? DialogFactory.createDialog(this) : null;
        }

        @Override
        protected void onPrepareDialog(int id, Dialog dialog) {
            DialogFactory.prepareDialog(dialog);
        }
    }

    @Test
    public void aboutItemOpensTheAboutDialog() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Menu menu = new MenuBuilder(screen);
        ActivityHelper.inflateCommonMenu(new MenuInflater(screen), menu);

        assertTrue(ActivityHelper.onCommonOptionsItemSelected(screen, menu.findItem(R.id.about)));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Radio", shadowOf(dialog).getTitle().toString());
        assertEquals("Version 1.0", shadowOf(dialog).getMessage().toString());
        assertFalse(ActivityHelper.onCommonOptionsItemSelected(screen, menu.add("Other")));
    }
}
