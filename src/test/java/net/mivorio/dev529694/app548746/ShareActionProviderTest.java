/*
 * Drives ShareActionProvider against a Robolectric package manager that resolves a plain-text send
 * intent to two fake apps, mail and chat. The provider gets a history file name and the intent.
 * onPrepareSubMenu then fills a submenu whose first item is the top-ranked target. Invoking an
 * item starts that target and records a use, which moves it to the top. The history file it writes
 * is copied and read by a second provider, so the ranking must survive in a fresh model built only
 * from the file.
 */
package net.mivorio.dev529694.app548746;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.internal.view.menu.MenuItemImpl;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActionProviderTest {

    @Test
    public void historyIsWrittenReadBackAndRanksByUse() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Both apps resolve for the same intent, and mail is registered first; with no uses
        // recorded yet, the test expects mail at the top.
        for (String app : new String[] {"mail", "chat"}) {
            ResolveInfo info = new ResolveInfo();
            info.nonLocalizedLabel = app;
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "com.example." + app;
            info.activityInfo.name = "com.example." + app + ".Send";
            info.activityInfo.applicationInfo = new ApplicationInfo();
            info.activityInfo.applicationInfo.packageName = info.activityInfo.packageName;
            shadowOf(screen.getPackageManager()).addResolveInfoForIntent(share, info);
        }
        ShareActionProvider provider = new ShareActionProvider(screen);
        provider.setShareHistoryFileName("share_history.xml");
        provider.setShareIntent(share);
        SubMenu menu = new MenuBuilder(screen).addSubMenu("Share");
        provider.onPrepareSubMenu(menu);
        assertEquals("mail", menu.getItem(0).getTitle().toString());

        ((MenuItemImpl) menu.getItem(1)).invoke();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.example.chat.Send", started.getComponent().getClassName());
        assertEquals("text/plain", started.getType());
        provider.onPrepareSubMenu(menu);
        assertEquals("chat", menu.getItem(0).getTitle().toString());

        File history = screen.getFileStreamPath("share_history.xml");
        // The file is polled for rather than read at once, since the write may land after invoke
        // returns; it must name chat's component in package/class form.
        assertTrue(AppHost.await(() -> read(history).contains("activity=\"com.example.chat/com.example.chat.Send\"")));

        // A model on a copy of the file starts from what was written, so the copy ranks chat first.
        Files.copy(history.toPath(), screen.getFileStreamPath("share_history_copy.xml").toPath());
        ShareActionProvider reader = new ShareActionProvider(screen);
        reader.setShareHistoryFileName("share_history_copy.xml");
        reader.setShareIntent(share);
        SubMenu copyMenu = new MenuBuilder(screen).addSubMenu("Share");
        // The copy may not be ranked on the first call, so onPrepareSubMenu is repeated inside the
        // poll until chat comes first.
        assertTrue(AppHost.await(() -> {
            reader.onPrepareSubMenu(copyMenu);
            return "chat".equals(copyMenu.getItem(0).getTitle().toString());
        }));
    }

    /**
     * Gives an empty string for a missing or unreadable file, so the poll above keeps waiting
     * instead of throwing.
     */
    private static String read(File file) {
        try {
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
