package net.mivorio.dev529694.app548746;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Station 154345: its podcast feed is expanded through its manager, then loaded from the file. */
public class Radio154345Test extends StationScreenTestBase {
    private static final String MANAGER = "net.mivorio.dev529694.app548746.Radio154345.PlaylistManager.broadcast.";

    @Override
    Class<? extends Activity> screenClass() {
        return Radio154345.class;
    }

    @Override
    String[] titles() {
        return new String[] {"Live stream", "Morning news", "Episode 2: the talk", "Episode 1: the news"};
    }

    @Override
    boolean expandable() {
        return true;
    }

    @Test
    public void theNextVisitLoadsTheSavedPlaylist() throws Exception {
        controller.pause().stop().destroy();
        final List<String> answers = new ArrayList<String>();
        IntentFilter filter = new IntentFilter(MANAGER + "PLAYLIST_LOADED");
        filter.addAction(MANAGER + "PLAYLIST_EXPANDED");
        AppHost.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent.getAction().substring(MANAGER.length()));
            }
        }, filter);
        list = Robolectric.buildActivity(Radio154345.class).setup().get().getListView();
        assertTrue(AppHost.await(() -> rowTitles().equals(Arrays.asList(titles()))));
        assertEquals(Arrays.asList("PLAYLIST_LOADED"), answers);
    }
}
