/*
 * Starts each station's playlist manager with action intents and checks the broadcasts it answers
 * with, one manager class per station numbered 42 to 47. A single receiver collects every
 * broadcast those managers can send. send() waits for a count of them, reduces each to its last
 * action word plus any STATUS extra, and clears the list. The managers hold the playlist in a
 * static slot that tests fill before expanding or saving and read after loading. Expansions read
 * remote playlists from the stream server; one test stops it and restarts it before finishing.
 */
package net.mivorio.dev529694.app548746;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import streamserver.StreamServer;

/** The playlist managers as the screens drive them: intents in, broadcasts out. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
    private static final String PKG = "net.mivorio.dev529694.app548746.";
    /**
     * Extra keys are shared by all managers, while action names carry the station.
     */
    private static final String EXTRA = PKG + "PlaylistManager.extra.";
    private final List<Intent> received = new ArrayList<Intent>();

    @Before
    public void listen() throws Exception {
        AppHost.streamServer();
        IntentFilter filter = new IntentFilter();
        // Six stations times five names registers 30 actions; station 42 gives the name
        // Radio154342.
        for (int station = 42; station <= 47; station++) {
            for (String name : new String[] {"PLAYLIST_LOADED", "PLAYLIST_NOT_LOADED", "PLAYLIST_EXPANDED",
                    "PLAYLIST_SAVED", "ERROR"}) {
                filter.addAction(PKG + "Radio1543" + station + ".PlaylistManager.broadcast." + name);
            }
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        AppHost.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, filter);
    }

    /**
     * Builds a request such as PKG plus Radio154343.PlaylistManager.action.LOAD aimed at the given
     * manager class; a null filename still puts the extra.
     */
    private static Intent action(int station, Class<?> manager, String name, String filename) {
        Intent intent = new Intent(PKG + "Radio1543" + station + ".PlaylistManager.action." + name, null,
                AppHost.app(), manager);
        return intent.putExtra(EXTRA + "FILENAME", filename);
    }

    /** Sends the intent and waits for the given number of broadcasts; returns their last words. */
    private String send(Intent intent, int broadcasts) throws Exception {
        AppHost.app().startService(intent);
        // await must report success, else the test fails instead of reading a short list.
        assertTrue(AppHost.await(() -> received.size() >= broadcasts));
        StringBuilder result = new StringBuilder();
        for (Intent broadcast : received) {
            String action = broadcast.getAction();
            // Keeps the text after the last dot, so a NOT_LOADED broadcast with STATUS NOT_FOUND
            // becomes PLAYLIST_NOT_LOADED:NOT_FOUND.
            result.append(action.substring(action.lastIndexOf('.') + 1));
            if (broadcast.hasExtra(EXTRA + "STATUS")) {
                result.append(':').append(broadcast.getStringExtra(EXTRA + "STATUS"));
            }
            result.append(' ');
        }
        // Every collected broadcast is joined, including any past the awaited count, then dropped
        // so the next send starts empty.
        received.clear();
        return result.toString().trim();
    }

    /** What the screens' expandPlaylist() does: a seed in the static slot, then EXPAND. */
    private Intent expand(int station, Class<?> manager, String filename) {
        Context app = AppHost.app();
        String prefix = "Radio1543" + station + "_track_";
        // Resource ids are looked up by name; getIdentifier returns 0 for a name that does not
        // exist.
        Intent intent = action(station, manager, "EXPAND", filename)
                .putExtra(EXTRA + "FILES_RES_ID", app.getResources().getIdentifier(prefix + "files", "array", app.getPackageName()))
                .putExtra(EXTRA + "TITLES_RES_ID", app.getResources().getIdentifier(prefix + "titles", "array", app.getPackageName()))
                .putExtra(EXTRA + "DESCRIPTIONS_RES_ID", app.getResources().getIdentifier(prefix + "descriptions", "array", app.getPackageName()))
                .putExtra(EXTRA + "TRACK_TYPES_RES_ID", app.getResources().getIdentifier(prefix + "types", "array", app.getPackageName()));
        // With saving after expanding the manager answers twice, EXPANDED then SAVED.
        return intent.putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
    }

    /**
     * A seed has a name and modes but no tracks; an expansion fills the tracks in.
     */
    private static Playlist seed(int station) {
        return new PlaylistBuilder(AppHost.app()).setName("Radio1543" + station + "/radio_playlist_548746_529694_1543" + station)
                .setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(PlaylistMode.SEQUENTIAL)
                .setRepeatMode(RepeatMode.OFF).setOwnerClass(PKG + "Radio1543" + station).build();
    }

    @Test
    public void expandedPlaylistOfStation43IsSavedAndLoadsBack() throws Exception {
        Playlist seed = seed(43);
        Radio154343_PlaylistManager.setPlaylist(seed);
        assertEquals("PLAYLIST_EXPANDED PLAYLIST_SAVED", send(expand(43, Radio154343_PlaylistManager.class, "43.json"), 2));
        Playlist expanded = Radio154343_PlaylistManager.getPlaylist();
        // Expansion gives four tracks, the last two being live channels from the server.
        assertEquals(4, expanded.size());
        assertEquals("http://localhost:8765/live/154343-jazz", expanded.getTrackUri(2));
        assertEquals("http://localhost:8765/live/154343-classics", expanded.getTrackUri(3));
        assertEquals("Classics channel", expanded.getItem(3).getTitle());
        assertTrue(expanded.getItem(3).getTrackType().isLiveStream());
        assertEquals(PlaylistStatus.SAVED, Radio154343_PlaylistManager.readStatus(AppHost.app()));

        // Emptying the slot makes sure the playlist read afterwards can only come from the saved
        // file.
        Radio154343_PlaylistManager.setPlaylist(null);
        Intent load = action(43, Radio154343_PlaylistManager.class, "LOAD", "43.json");
        // A maximum age of 86400000 ms, one day, keeps a just-saved file fresh.
        assertEquals("PLAYLIST_LOADED", send(load.putExtra(EXTRA + "MAX_AGE_MILLISECS", 86400000L), 1));
        Playlist loaded = Radio154343_PlaylistManager.getPlaylist();
        // The loaded playlist matches the seed and keeps the expanded tracks and the expand mode.
        assertTrue(loaded.matches(seed));
        assertEquals(expanded.getTracks(), loaded.getTracks());
        assertEquals(ExpandMode.AUTOMATIC, loaded.getExpandMode());
    }

    @Test
    public void loadOfMissingOrOldFileIsNotLoaded() throws Exception {
        assertEquals("PLAYLIST_NOT_LOADED:NOT_FOUND",
                send(action(42, Radio154342_PlaylistManager.class, "LOAD", "none.json"), 1));

        Radio154342_PlaylistManager.setCurrentPlaylist(seed(42));
        assertEquals("PLAYLIST_SAVED", send(action(42, Radio154342_PlaylistManager.class, "SAVE", "42.json"), 1));
        // Sleeping 20 ms makes the file older than the 10 ms limit used next, so the load reports
        // STALE.
        Thread.sleep(20);
        Intent load = action(42, Radio154342_PlaylistManager.class, "LOAD", "42.json");
        assertEquals("PLAYLIST_NOT_LOADED:STALE", send(load.putExtra(EXTRA + "MAX_AGE_MILLISECS", 10L), 1));

        FileOutputStream out = AppHost.app().openFileOutput("broken.json", Context.MODE_PRIVATE);
        out.write("{not json".getBytes("UTF-8"));
        out.close();
        // Both stations' managers are found by name and must treat unparsable JSON the same way.
        for (int station = 45; station <= 46; station++) {
            Class<?> manager = Class.forName(PKG + "Radio1543" + station + "_PlaylistManager");
            assertEquals("PLAYLIST_NOT_LOADED:ERROR_LOADING", send(action(station, manager, "LOAD", "broken.json"), 1));
        }
        assertEquals(PlaylistStatus.ERROR_LOADING, Radio154346_PlaylistManager.readStatus(AppHost.app()));
    }

    @Test
    public void saveWithoutFilenameIsAnError() throws Exception {
        Radio154344_PlaylistManager.setPlaylist(seed(44));
        // An empty filename yields one ERROR broadcast with status ERROR_SAVING.
        assertEquals("ERROR:ERROR_SAVING", send(action(44, Radio154344_PlaylistManager.class, "SAVE", ""), 1));
    }

    @Test
    public void expandWithServerDownIsAnError() throws Exception {
        // With the server stopped the remote playlist can't be fetched, so expansion fails with
        // one ERROR and no save.
        StreamServer.stop();
        try {
            Radio154345_PlaylistManager.setCurrentPlaylist(seed(45));
            assertEquals("ERROR:ERROR_EXPANDING", send(expand(45, Radio154345_PlaylistManager.class, "45.json"), 1));
            assertEquals(PlaylistStatus.ERROR_EXPANDING, Radio154345_PlaylistManager.readStatus(AppHost.app()));
        } finally {
            // Restarts the server so later tests find it running.
            AppHost.streamServer();
        }
    }

    @Test
    public void cancelStopsLaterLoads() throws Exception {
        AppHost.app().startService(action(47, Radio154347_PlaylistManager.class, "CANCEL", null));
        // Lets the CANCEL be handled before the LOAD is sent.
        AppHost.deliverStartedServices();
        Intent load = action(47, Radio154347_PlaylistManager.class, "LOAD", "47.json");
        // A load after a cancel answers ERROR with CANCELLED_LOADING rather than loading.
        assertEquals("ERROR:CANCELLED_LOADING", send(load, 1));
    }

    /** An expand after a cancel reports the cancellation once, and the next load follows it. */
    @Test
    public void cancelStopsLaterExpandsOnce() throws Exception {
        Radio154342_PlaylistManager.setCurrentPlaylist(seed(42));
        Radio154343_PlaylistManager.setPlaylist(seed(43));
        for (int station = 42; station <= 43; station++) {
            Class<?> manager = Class.forName(PKG + "Radio1543" + station + "_PlaylistManager");
            AppHost.app().startService(action(station, manager, "CANCEL", null));
            AppHost.deliverStartedServices();
            // The expand is started without waiting; its answer must come first among the two the
            // load's send awaits.
            AppHost.app().startService(expand(station, manager, station + ".json"));
            assertEquals("ERROR:CANCELLED_EXPANDING ERROR:CANCELLED_LOADING",
                    send(action(station, manager, "LOAD", station + ".json"), 2));
        }
    }
}
