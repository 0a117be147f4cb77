/*
 * Drives the audio service the way the app's screens do: it binds to the service, hands it a
 * three-track playlist, then sends play, pause and stop intents and runs the main looper's clock
 * so tracks progress and end. One receiver collects every broadcast in the watched actions into a
 * shared list. send and elapse clear that list first, so each assertion sees only what the last
 * step caused, and states() narrows it to the reported state names. The soundboard test rebinds
 * through the same helper, which replaces the service field.
 */
package net.mivorio.dev529694.app548746;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    /**
     * Action prefix for the service's broadcasts; setUp appends the five watched names, and
     * states() compares against this prefix plus STATE_CHANGED.
     */
    private static final String BROADCAST = "net.mivorio.dev529694.app548746.broadcast.";
    /**
     * Key prefix both for extras read from broadcasts and for the track index put on requests.
     */
    private static final String EXTRA = "net.mivorio.dev529694.app548746.extra.";
    /**
     * Three sources, indexed 0 to 2, paired by position with the titles Track 0 to Track 2, so
     * play(i) can check for the title Track i.
     */
    private static final String[] URLS = {
        "http://localhost:8765/one.mp3", "http://localhost:8765/two.mp3", "http://localhost:8765/three.mp3"};

    private final Application app = AppHost.app();
    private final List<Intent> broadcasts = new ArrayList<Intent>();
    private AudioService service;
    private Playlist playlist;

    @Before
    public void setUp() {
        IntentFilter filter = new IntentFilter();
        for (String action : new String[] {"STATE_CHANGED", "POSITION_CHANGED", "NOW_PLAYING_TEXT_CHANGED",
                "TRACK_CHANGED", "ERROR"}) {
            filter.addAction(BROADCAST + action);
        }
        // Broadcasts carrying the default category match only a filter that lists it, so the
        // category is added here.
        filter.addCategory("android.intent.category.DEFAULT");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
        // Gives every source a length of 10000 ms, the 10 s after which elapse expects a track to
        // end.
        AppHost.playable(10000, URLS);
        playlist = playlist(URLS, "Track 0", "Track 1", "Track 2");
        // Must come after the playlist is built, since bind hands that playlist to the service.
        service = bind(AudioService.class);
    }

    private static Playlist playlist(String[] files, String... titles) {
        String[] types = new String[files.length];
        java.util.Arrays.fill(types, "FILE");
        // Every track gets type FILE and no descriptions are passed, so only files and titles vary
        // between tests.
        return new PlaylistBuilder("test", "Test").addTracks(files, titles, new String[0], types).build();
    }

    /** Binds as a screen does and hands the service the playlist. */
    private <T extends AudioService> T bind(Class<T> type) {
        AppHost.bindable(type, "net.mivorio.dev529694.app548746.audio.action.START");
        final List<AudioService> bound = new ArrayList<AudioService>();
        app.bindService(new Intent("net.mivorio.dev529694.app548746.audio.action.START", null, app, type),
                new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder binder) {
                        // The binder is cast to LocalBinder and its owner is taken as the service
                        // instance the tests call directly.
                        bound.add((AudioService) ((LocalBinder) binder).getOwner());
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                    }
                }, Context.BIND_AUTO_CREATE);
        // Runs the main looper so the connection callback fires; without it the list stays empty
        // and bound.get(0) throws.
        shadowOf(Looper.getMainLooper()).idle();
        // The playlist is set before refreshPlaylist is called, using the playlist field as it
        // stands at bind time.
        bound.get(0).setPlaylist(playlist);
        bound.get(0).refreshPlaylist();
        return type.cast(bound.get(0));
    }

    private void send(String action, int index) throws Exception {
        // Targets the class of the currently bound service, so after the soundboard rebind,
        // requests go to the subclass.
        Intent intent = new Intent(action, null, app, service.getClass());
        // A negative index adds no TRACK_INDEX extra; the pause and stop requests pass -1.
        if (index >= 0) {
            intent.putExtra(EXTRA + "TRACK_INDEX", index);
        }
        // Clearing before the start leaves only the broadcasts caused by this request.
        broadcasts.clear();
        app.startService(intent);
        AppHost.await(() -> true);
    }

    private List<String> states() {
        List<String> states = new ArrayList<String>();
        for (Intent intent : broadcasts) {
            // Only state broadcasts count; position, text, track and error broadcasts are skipped,
            // and order is kept.
            if (intent.getAction().equals(BROADCAST + "STATE_CHANGED")) {
                states.add(intent.getStringExtra(EXTRA + "STATE"));
            }
        }
        return states;
    }

    private void play(int index) throws Exception {
        send(service.getPlayAction(), index);
        assertTrue(service.isPlaying());
        // Relies on the titles following the index, as built in setUp.
        assertEquals("Track " + index, service.getCurrentItem().getTitle());
    }

    /** Lets the clock run on by the given time; a track ends after 10 s. */
    private void elapse(long millis) throws Exception {
        broadcasts.clear();
        // Advancing the main looper's clock is what moves playback forward in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        AppHost.await(() -> true);
    }

    @Test
    public void playsPausesResumesAndStops() throws Exception {
        play(1);
        // Starting a track reports Preparing, then Playing, with no other state between.
        assertEquals(List.of("Preparing", "Playing"), states());
        assertEquals(1, playlist.getCurrentIndex());
        assertEquals("Track 1", service.getNowPlayingText());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is shown while playing; after stop, none remain.
        assertEquals(1, shadowOf(notifications).size());
        elapse(3000);
        send(service.getPauseAction(), -1);
        assertEquals(List.of("Paused"), states());
        // The second broadcast after the pause request carries the seek position: 3000 ms, the
        // time run since playback began.
        assertEquals(3000, broadcasts.get(1).getIntExtra(EXTRA + "SEEK_POSITION", -1));
        // Playing the same index after a pause resumes rather than restarts, so the position stays
        // at 3000.
        send(service.getPlayAction(), 1);
        assertEquals(List.of("Playing"), states());
        assertEquals(3000, service.getPosition());
        send(service.getStopAction(), -1);
        assertEquals(List.of("Stopped"), states());
        assertFalse(service.hasCurrentTrack());
        assertEquals(-1, service.getPosition());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void advancesAtTrackEndByRepeatMode() throws Exception {
        play(2);
        // Set after play(2) starts, so the mode governs the end of the track already playing.
        service.setRepeatMode(RepeatMode.ONE_TRACK);
        // 10000 ms is exactly the track length, so the track ends and ONE_TRACK replays index 2.
        elapse(10000);
        assertEquals("Track 2", service.getCurrentItem().getTitle());
        assertTrue(states().contains("Playing"));
        service.setRepeatMode(RepeatMode.ALL_TRACKS);
        // With ALL_TRACKS, the end of index 2, the last of three, wraps to index 0.
        elapse(10000);
        assertEquals("Track 0", service.getCurrentItem().getTitle());
        service.setRepeatMode(RepeatMode.OFF);
        play(2);
        // With repeat OFF, the end of the last track stops the service and leaves no current item.
        elapse(10000);
        assertTrue(service.isStopped());
        assertNull(service.getCurrentItem());
    }

    @Test
    public void unplayableSourceGivesError() throws Exception {
        // This source is not among those passed to AppHost.playable.
        playlist = playlist(new String[] {"http://localhost:8765/missing.mp3"}, "Missing");
        service.setPlaylist(playlist);
        service.refreshPlaylist();
        send(service.getPlayAction(), 0);
        // The error must be the very last broadcast of the request.
        Intent error = broadcasts.get(broadcasts.size() - 1);
        assertEquals(BROADCAST + "ERROR", error.getAction());
        assertEquals("Unable to play Missing", error.getStringExtra(EXTRA + "ERROR_MESSAGE"));
        assertTrue(service.isStopped());
    }

    /** Station 154342 as its screen builds it: a live stream, a file on the server and an asset. */
    @Test
    public void liveStreamTitleBecomesTheNowPlayingText() throws Exception {
        AppHost.streamServer().setTitle("Stand-in Band - On Air");
        // Gives the live source an hour-long length, so it does not end during the test.
        AppHost.playable(3600000, "http://localhost:8765/live/154342");
        // Built from the station's resource arrays, where index 0 is the live stream and index 2
        // the asset track.
        playlist = new PlaylistBuilder(app).setName("Radio154342/radio_playlist_548746_529694_154342")
                .setOwnerClass("net.mivorio.dev529694.app548746.Radio154342")
                .addTracks(app, R.array.Radio154342_track_files, R.array.Radio154342_track_titles,
                        R.array.Radio154342_track_descriptions, R.array.Radio154342_track_types)
                .build();
        service.setPlaylist(playlist);
        service.refreshPlaylist();
        send(service.getPlayAction(), 0);
        // Waits until some broadcast's NOW_PLAYING_TEXT equals the title set on the stream server.
        assertTrue(AppHost.await(() -> broadcasts.stream().anyMatch(intent -> "Stand-in Band - On Air".equals(
                intent.getStringExtra(EXTRA + "NOW_PLAYING_TEXT")))));
        assertTrue(service.isStreaming());
        // The asset is registered under the playlist name as its folder.
        AppHost.playableAsset(1000, "Radio154342/radio_playlist_548746_529694_154342/jingle.wav");
        send(service.getPlayAction(), 2);
        assertTrue(service.isPlaying());
        assertFalse(service.isStreaming());
        // a title that fills its metadata block to the last byte, with no zero padding
        AppHost.streamServer().setTitle("Stand-in Band - X");
        // Returning to index 0 reads the stream again, now carrying the new title.
        send(service.getPlayAction(), 0);
        // Polls the service's own text rather than broadcasts until the new title arrives.
        assertTrue(AppHost.await(() -> "Stand-in Band - X".equals(service.getNowPlayingText())));
    }

    @Test
    public void soundboardRestartsAClipPlayedAgain() throws Exception {
        service = bind(SoundboardService.class);
        play(0);
        elapse(4000);
        assertEquals(4000, service.getPosition());
        play(0);
        // Unlike the plain service, where playing the paused index resumes at 3000, a clip played
        // again restarts at 0.
        assertEquals(0, service.getPosition());
    }
}
