/*
 * Runs the shared station screen checks on the expandable Radio154345 screen, plus the
 * saved-playlist check and the check that restoring asset track info before the playlist loads
 * does not crash.
 */
package net.mivorio.dev529694.app548746;

import android.app.Activity;

import org.junit.Test;

/** Station 154345: its podcast feed is expanded through its manager, then loaded from the file. */
public class Radio154345Test extends StationScreenTestBase {
    @Override
    Class<? extends Activity> screenClass() {
        return Radio154345.class;
    }

    @Override
    String[] titles() {
        // The last two titles are the podcast feed's episodes, in the order the feed expansion
        // gives them.
        return new String[] {"Live stream", "Morning news", "Episode 2: the talk", "Episode 1: the news"};
    }

    @Override
    boolean expandable() {
        return true;
    }

    @Test
    public void theNextVisitLoadsTheSavedPlaylist() throws Exception {
        nextVisitLoadsTheSavedPlaylist();
    }

    @Test
    public void assetTrackInfoRestoredBeforeThePlaylistLoadsDoesNotCrash() throws Exception {
        assetTrackInfoRestoredBeforeThePlaylistLoads();
    }
}
