/*
 * Before each test, open gets the shared stream server, binds AudioService through its START
 * action and builds the subclass's screen. It then waits for the playlist rows to match titles()
 * and registers every item's URI with AppHost.playable. Tests act only through views, menus and
 * dialogs, idling the main looper after each action and polling with AppHost.await where the
 * service or a background task answers later. The helpers read rows as laid-out children, so every
 * row must fit the h720dp screen. Package-private helpers such as assetTrackInfo are for
 * subclasses to call from their own tests.
 */
package net.mivorio.dev529694.app548746;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.MenuBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import streamserver.StreamServer;

/**
 * The jobs every station screen offers, each driven as a user drives the screen: list taps, the
 * control bar, the options and context menus, dialogs and recreation. Each screen's test names
 * its screen and overrides the few hooks that differ. Not a test by itself (no Test at the end).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h720dp")
public abstract class StationScreenTestBase {
    /**
     * The service's start action, passed to AppHost.bindable when open binds the service.
     */
    static final String START = "net.mivorio.dev529694.app548746.audio.action.START";

    /**
     * controller, screen and list are reassigned when a test rebuilds the screen; the helpers read
     * these fields, so each rebuild must refresh the ones it later uses.
     */
    ActivityController<? extends Activity> controller;
    Activity screen;
    ListView list;
    StreamServer server;
    AudioService service;

    /** The screen under test. */
    abstract Class<? extends Activity> screenClass();

    /** The rows' titles once the playlist shows. */
    abstract String[] titles();

    /** True for a playlist the manager expands (it has a refresh item). */
    boolean expandable() {
        return false;
    }

    /** A live stream's row and a downloadable file's row, with the rows beside it. */
    int streamRow() {
        return 0;
    }

    /**
     * fileRow must be at least 1, because nextAndPreviousMoveThroughThePlaylist steps back to
     * fileRow() - 1.
     */
    int fileRow() {
        return 1;
    }

    @Before
    public void open() throws Exception {
        server = AppHost.streamServer();
        service = AppHost.bindable(AudioService.class, START);
        controller = Robolectric.buildActivity(screenClass()).setup();
        screen = controller.get();
        list = ((ListActivity) screen).getListView();
        // The playlist fills after setup returns, so open waits until the laid-out row titles
        // equal titles() in order.
        assertTrue(AppHost.await(() -> rowTitles().equals(Arrays.asList(titles()))));
        // getCount covers every adapter item, not just laid-out rows, so every URI is made
        // playable before any test taps a row.
        for (int i = 0; i < list.getCount(); i++)
            AppHost.playable(10000, item(i).getUri());
    }

    @Test
    public void thePlaylistShowsAndRefreshExpandsItAgain() throws Exception {
        Menu menu = options();
        // The refresh item exists exactly when the subclass declares the playlist expandable.
        assertEquals(expandable(), menu.findItem(R.id.refresh) != null);
        if (expandable()) {
            select(menu, R.id.refresh);
            // Right after selecting refresh, the item carries an action view as its spinner and an
            // EXPAND service start is queued; the view is cleared once expansion finishes, and the
            // rows must come back unchanged.
            assertNotNull("the spinner turns", menu.findItem(R.id.refresh).getActionView());
            assertTrue(shadowOf(AppHost.app()).peekNextStartedService().getAction().endsWith(".EXPAND"));
            assertTrue(AppHost.await(() -> menu.findItem(R.id.refresh).getActionView() == null));
            assertEquals(Arrays.asList(titles()), rowTitles());
        }
    }

    @Test
    public void aTappedRowPlaysAndTheBarFollowsTheService() throws Exception {
        play(fileRow());
        assertEquals(title(fileRow()), text(R.id.track_title));
        // Advancing the main looper by 3.5 s of fake time must move the bar's clock to 0:03.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("0:03", text(R.id.time_current));
    }

    @Test
    public void pauseBlinksTheTimeAndStopEnds() throws Exception {
        play(fileRow());
        click(R.id.pause);
        assertTrue(AppHost.await(() -> service.isPaused() && shown(R.id.play) && !shown(R.id.pause)));
        // The visibility is sampled, and 500 ms of looper time must change it, since a paused time
        // display blinks.
        int visibility = view(R.id.time_current).getVisibility();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotEquals("the time blinks", visibility, view(R.id.time_current).getVisibility());
        click(R.id.play);
        assertTrue(AppHost.await(() -> service.isPlaying() && shown(R.id.time_current)));
        click(R.id.stop);
        assertTrue(AppHost.await(() -> service.isStopped() && shown(R.id.play) && !shown(R.id.pause)));
    }

    @Test
    public void nextAndPreviousMoveThroughThePlaylist() throws Exception {
        play(fileRow());
        // prev from fileRow must mark the row above and make it the service's current, playing
        // item; next then returns to fileRow.
        click(R.id.prev);
        assertTrue(AppHost.await(() -> marked() == fileRow() - 1 && service.isPlaying()
                && item(fileRow() - 1).equals(service.getCurrentItem())));
        click(R.id.next);
        assertTrue(AppHost.await(() -> marked() == fileRow() && service.isPlaying()
                && item(fileRow()).equals(service.getCurrentItem())));
    }

    @Test
    public void shuffleAndRepeatFromTheBoxesAndTheMenu() throws Exception {
        // The first shuffle tap turns shuffle on and the first repeat tap sets one-track repeat,
        // each announced by a toast; the repeat mode is read back from the saved preferences.
        click(R.id.indicator_shuffle_box);
        assertEquals("Shuffle is on", ShadowToast.getTextOfLatestToast());
        assertEquals(PlaylistMode.SHUFFLE, service.getPlaylistMode());
        click(R.id.indicator_repeat_box);
        assertEquals("Repeating the current song", ShadowToast.getTextOfLatestToast());
        assertEquals("ONE_TRACK", modes().getString("REPEAT_MODE", null));
        // Menu choices set the same modes as the boxes and are stored under PLAYLIST_MODE and
        // REPEAT_MODE.
        select(options(), R.id.shuffle_mode_off);
        assertEquals(PlaylistMode.SEQUENTIAL, service.getPlaylistMode());
        assertEquals("SEQUENTIAL", modes().getString("PLAYLIST_MODE", null));
        select(options(), R.id.repeat_mode_all);
        assertEquals("ALL_TRACKS", modes().getString("REPEAT_MODE", null));
        // the boxes go on from the mode set: repeat off, one, all; shuffle on, off, on
        click(R.id.indicator_repeat_box);
        assertEquals("Repeat is off", ShadowToast.getTextOfLatestToast());
        click(R.id.indicator_repeat_box);
        click(R.id.indicator_repeat_box);
        assertEquals("Repeating all songs", ShadowToast.getTextOfLatestToast());
        click(R.id.indicator_shuffle_box);
        click(R.id.indicator_shuffle_box);
        assertEquals("Shuffle is off", ShadowToast.getTextOfLatestToast());
        // After the menu's off, the three shuffle taps go on, off, on, so this last one leaves
        // shuffle on: the mode the next visit must restore.
        click(R.id.indicator_shuffle_box);
        // the next visit's playlist is built with the saved mode
        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(screenClass()).setup();
        screen = controller.get();
        list = ((ListActivity) screen).getListView();
        assertTrue(AppHost.await(() -> rowTitles().equals(Arrays.asList(titles()))));
        play(fileRow());
        // Nothing on the rebuilt screen set shuffle, so SHUFFLE here must come from the saved
        // mode.
        assertEquals(PlaylistMode.SHUFFLE, service.getPlaylistMode());
    }

    @Test
    public void goToCurrentTrackSaysThereIsNone() throws Exception {
        select(options(), R.id.goto_current_track);
        // No row has been played in this test, so there is no current track to go to.
        assertEquals("No current track", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackInfoOfTheLiveStreamComesFromTheServer() throws Exception {
        // The server's title and bitrate are set before the dialog is requested, so the status
        // fetch reads them.
        server.setTitle("Live Artist - Live Song");
        server.setBitrate(96);
        AlertDialog info = trackInfo(streamRow());
        // The title field joins the row title and the live song with a blank line in the
        // platform's line separator, and the artist field is hidden for a stream.
        String separator = System.getProperty("line.separator");
        assertEquals(title(streamRow()) + separator + separator + "Live Artist - Live Song",
                text(info, R.id.title_text));
        assertTrue(text(info, R.id.shoutcast_text).startsWith("Online"));
        assertTrue(text(info, R.id.shoutcast_text).endsWith("Bitrate: 96 kbps"));
        assertEquals(View.GONE, info.findViewById(R.id.artist_text).getVisibility());
    }

    @Test
    public void trackInfoOfAFileShowsItsTagsAndDescription() throws Exception {
        fileTrackInfo();
    }

    @Test
    public void cancellingGettingTrackInfoStopsTheFetch() throws Exception {
        // A paused executor holds the fetch so that the progress dialog can be cancelled before
        // the fetch runs; running it afterwards must not show an info dialog.
        PausedExecutorService fetches = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(fetches);
        contextItem(streamRow(), "Track info");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        progress.cancel();
        fetches.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("no info dialog follows", progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void theTrackInfoDialogSurvivesRecreation() throws Exception {
        fileTrackInfo();
        // recreate builds a new activity, so screen must be read again before dialog 2 is shown on
        // it.
        controller.recreate();
        screen = controller.get();
        // Robolectric's showDialog keeps its dialogs apart from those Activity saves, so the
        // host shows dialog 2 again as Activity.restoreManagedDialogs would
        screen.showDialog(2);
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        // The restored dialog must still show the artist and description fetched before
        // recreation.
        assertEquals("File Artist", text(info, R.id.artist_text));
        assertEquals(description(fileRow()), text(info, R.id.description_text));
    }

    @Test
    public void shareFromTheContextMenuSendsTheListeningToText() throws Exception {
        // The share entry starts a plain-text send whose text is "Listening to", the row title, a
        // space and the item's URI.
        contextItem(fileRow(), "Share");
        Intent sent = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        assertEquals("Listening to " + title(fileRow()) + " " + item(fileRow()).getUri(),
                sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aboutOpensTheAboutDialog() throws Exception {
        // The about dialog's title must be the app name, and its message a fixed version string.
        select(options(), R.id.about);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        assertEquals(screen.getString(R.string.app_name), shadowOf((AlertDialog) about).getTitle());
        assertEquals("Version 1.0", shadowOf((AlertDialog) about).getMessage().toString());
    }

    /** Taps the row and waits until the service plays it and the bar shows pause. */
    void play(int row) throws Exception {
        // The tap goes to the laid-out child at that row, so the row must be on screen; the wait
        // also needs the bar's title to match the row.
        list.performItemClick(list.getChildAt(row), row, row);
        assertTrue(AppHost.await(() -> service.isPlaying() && shown(R.id.pause) && !shown(R.id.play)
                && title(row).equals(text(R.id.track_title))));
    }

    /** Tags for the asset track in row 2, at that path under the assets, then its track info. */
    void assetTrackInfo(String path) throws Exception {
        // Tags are registered for the asset path before the dialog opens, and five fields must
        // then appear in order: title, artist, album, year, description.
        AppHost.assetTags(path, "Asset Artist", "Asset Album", "2001");
        AlertDialog info = trackInfo(2);
        assertEquals(Arrays.asList(title(2), "Asset Artist", "Asset Album", "2001", description(2)),
                Arrays.asList(text(info, R.id.title_text), text(info, R.id.artist_text),
                        text(info, R.id.album_text), text(info, R.id.year_text),
                        text(info, R.id.description_text)));
    }

    /** Leaves the screen and opens it again: its manager loads the saved playlist, expanding none. */
    void nextVisitLoadsTheSavedPlaylist() throws Exception {
        controller.pause().stop().destroy();
        // Broadcast actions are the screen class name, then .PlaylistManager.broadcast., then an
        // event name; the receiver strips that prefix, so only names such as PLAYLIST_LOADED are
        // collected.
        final String manager = screenClass().getName() + ".PlaylistManager.broadcast.";
        final List<String> answers = new ArrayList<String>();
        IntentFilter filter = new IntentFilter(manager + "PLAYLIST_LOADED");
        filter.addAction(manager + "PLAYLIST_EXPANDED");
        // The receiver is registered after the old screen is destroyed and before the new one is
        // built, so only the new visit's broadcasts are counted.
        AppHost.app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent.getAction().substring(manager.length()));
            }
        }, filter);
        list = ((ListActivity) Robolectric.buildActivity(screenClass()).setup().get()).getListView();
        assertTrue(AppHost.await(() -> rowTitles().equals(Arrays.asList(titles()))));
        // Exactly one broadcast may arrive, the load, with no expansion.
        assertEquals(Arrays.asList("PLAYLIST_LOADED"), answers);
    }

    /**
     * Recreated while an asset's track info is fetched: the progress dialog is prepared again
     * before the saved playlist has loaded, and ends in the info dialog (here with the basic
     * info, as the station has no such asset), not a crash.
     */
    void assetTrackInfoRestoredBeforeThePlaylistLoads() throws Exception {
        controller.pause().stop().destroy();
        // The saved state holds only the item under GettingTrackInfo, an asset jingle.wav titled
        // Jingle, as if the screen had been recreated during its fetch.
        Bundle saved = new Bundle();
        saved.putParcelable("GettingTrackInfo", new AudioItem("jingle.wav", "Jingle", "", TrackType.ASSET));
        screen = Robolectric.buildActivity(screenClass()).setup(saved).get();
        // The wait passes once a dialog that is not the progress dialog is showing.
        screen.showDialog(3);
        assertTrue(AppHost.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing()));
        // The basic info must still carry the saved item's title.
        assertEquals("Jingle", text(ShadowDialog.getLatestDialog(), R.id.title_text));
    }

    /** Tags for the file row, then its track info dialog. */
    void fileTrackInfo() throws Exception {
        // Tags are keyed by the file row's URI, so they must be registered before the dialog
        // fetches them.
        AppHost.tags(item(fileRow()).getUri(), "File Artist", "File Album", "1999");
        AlertDialog info = trackInfo(fileRow());
        assertEquals(title(fileRow()), text(info, R.id.title_text));
        assertEquals(Arrays.asList("File Artist", "File Album", "1999"), Arrays.asList(
                text(info, R.id.artist_text), text(info, R.id.album_text), text(info, R.id.year_text)));
        assertEquals(description(fileRow()), text(info, R.id.description_text));
    }

    /** Track info from the row's context menu: "Getting track info", then the info dialog. */
    AlertDialog trackInfo(int row) throws Exception {
        // The wait skips the context menu and the progress dialog and ends when a third,
        // non-progress dialog is showing.
        Dialog menu = contextItem(row, "Track info");
        assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() != menu
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing()));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // The info dialog is the last shown dialog, so the one before it must be the progress
        // dialog.
        Dialog progress = shown.get(shown.size() - 2);
        // Robolectric's removeDialog forgets the dialog without dismissing it, so only its
        // showing is checked
        assertTrue(progress instanceof ProgressDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Long-presses the row and picks the context menu entry with that title. */
    Dialog contextItem(int row, String title) {
        // The long press must be handled; the menu it opens is taken as the latest dialog and must
        // be titled with the row's title.
        assertTrue(list.getChildAt(row).performLongClick());
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(title(row), shadowOf(menu).getTitle());
        List<String> entries = new ArrayList<String>();
        // Entries are collected as strings so the wanted title can be found and its index clicked;
        // if the title is missing, the assertion message lists the entries.
        for (int i = 0; i < menu.getListView().getCount(); i++)
            entries.add(String.valueOf(menu.getListView().getAdapter().getItem(i)));
        assertTrue(entries.toString(), entries.contains(title));
        shadowOf(menu).clickOnItem(entries.indexOf(title));
        // Idling runs the work the click posts to the main looper before the caller looks for its
        // result.
        shadowOf(Looper.getMainLooper()).idle();
        return menu;
    }

    /** The options menu as the action bar builds it. */
    Menu options() {
        // The menu is created and then prepared on the options panel, so onPreparePanel's changes
        // apply before findItem reads it.
        Menu menu = new MenuBuilder(screen);
        assertTrue(screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu));
        screen.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    void select(Menu menu, int id) {
        assertNotNull(menu.findItem(id));
        // Selection goes through onMenuItemSelected on the options panel, and idling then lets
        // posted work finish.
        screen.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        assertTrue(view(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    android.content.SharedPreferences modes() {
        // Modes are read from the preferences file named after AudioActivity; the tests only read
        // it.
        return screen.getSharedPreferences("net.mivorio.dev529694.app548746.AudioActivity", 0);
    }

    View view(int id) {
        return screen.findViewById(id);
    }

    boolean shown(int id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        // Reading a dialog field also asserts that it is visible, so a hidden field fails the read
        // instead of giving its text.
        assertEquals(View.VISIBLE, dialog.findViewById(id).getVisibility());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    AudioItem item(int row) {
        return (AudioItem) list.getItemAtPosition(row);
    }

    String title(int row) {
        return item(row).getTitle();
    }

    String description(int row) {
        return item(row).getDescription();
    }

    /** The row the list marks as the current track. */
    int marked() {
        // A row counts as marked when its row_icon is visible; the result is -1 when no laid-out
        // row is marked.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i).findViewById(R.id.row_icon).getVisibility() == View.VISIBLE)
                return i;
        return -1;
    }

    List<String> rowTitles() {
        // Titles of laid-out rows only, in order, compared with titles() to tell that the playlist
        // is shown.
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++)
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.row_title)).getText().toString());
        return titles;
    }
}
