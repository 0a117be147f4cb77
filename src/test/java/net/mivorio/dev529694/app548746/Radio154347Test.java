/*
 * Runs the shared station screen checks on the expandable Radio154347 screen, plus the
 * saved-playlist check and the check that restoring asset track info before the playlist loads
 * does not crash.
 */
package net.mivorio.dev529694.app548746;

import android.app.Activity;

import org.junit.Test;

/** Station 154347: its remote playlist file is expanded through its manager, then loaded. */
public class Radio154347Test extends StationScreenTestBase {
    @Override
    Class<? extends Activity> screenClass() {
        return Radio154347.class;
    }

    @Override
    String[] titles() {
        // The Rock and Chill channels appear only after expansion, as tracks 2 and 3.
        return new String[] {"Live stream", "Afternoon talk", "Rock channel", "Chill channel"};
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
