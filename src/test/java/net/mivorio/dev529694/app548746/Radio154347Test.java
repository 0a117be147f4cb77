package net.mivorio.dev529694.app548746;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import streamserver.StreamServer;

/** Station 154347: its remote playlist file is expanded through its manager, then loaded. */
public class Radio154347Test extends StationScreenTestBase {
    @Override
    Class<? extends Activity> screenClass() {
        return Radio154347.class;
    }

    @Override
    String[] titles() {
        return new String[] {"Live stream", "Afternoon talk", "Rock channel", "Chill channel"};
    }

    @Override
    boolean expandable() {
        return true;
    }

    @Test
    public void theNextVisitLoadsTheSavedPlaylistWithoutTheServer() throws Exception {
        controller.pause().stop().destroy();
        assertTrue(AppHost.await(
                () -> Radio154347_PlaylistManager.getStatus(AppHost.app()) == PlaylistStatus.SAVED));
        StreamServer.stop();
        try {
            list = Robolectric.buildActivity(Radio154347.class).setup().get().getListView();
            assertTrue(AppHost.await(() -> rowTitles().equals(Arrays.asList(titles()))));
        } finally {
            AppHost.streamServer();
        }
    }
}
