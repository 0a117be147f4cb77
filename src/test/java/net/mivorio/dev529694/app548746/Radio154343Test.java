/*
 * Runs the shared station screen checks on the expandable Radio154343 screen, plus the
 * saved-playlist check and the check that restoring asset track info before the playlist loads
 * does not crash.
 */
package net.mivorio.dev529694.app548746;

import android.app.Activity;

import org.junit.Test;

/** Station 154343: its remote playlist file is loaded or expanded through its manager. */
public class Radio154343Test extends StationScreenTestBase {
    @Override
    Class<? extends Activity> screenClass() {
        return Radio154343.class;
    }

    @Override
    String[] titles() {
        // The last two titles come from the expanded playlist, as tracks 2 and 3.
        return new String[] {"Live stream", "Afternoon talk", "Jazz channel", "Classics channel"};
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
