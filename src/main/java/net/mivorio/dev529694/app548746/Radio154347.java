/*
 * Runs one radio screen: a list of tracks with play, pause and stop controls that drive a
 * separately running AudioService, plus a track-info dialog and a long-press menu. The playlist
 * comes from one of two sources: it is built straight from resource arrays, or it is loaded or
 * expanded by Radio154347_PlaylistManager, whose result comes back as a broadcast to
 * playlistManagerReceiver. onStart binds the audio service and registers three receivers, and
 * onStop undoes both, so every service-dependent method null-checks audioService and playlist.
 * Helper objects built with this, such as the two service connections, the receivers, dialog
 * listeners and runnables, are handed the activity and share its package-visible fields. Track
 * info follows a fixed path: showDialog(3) leads to onPrepareDialog(3), which starts a background
 * task; its callback ends in applyTrackInfo, which posts the result to the main thread.
 */
package net.mivorio.dev529694.app548746;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;

public class Radio154347 extends SherlockListActivity implements View.OnClickListener {

    /**
     * One styler is shared by every instance of the screen; onCreate asks it for the "list" style
     * before the theme is applied.
     */
    private static ActionBarStyler actionBarHelper = new ActionBarStyler();

    /**
     * -1 means no theme has been looked up yet; onCreate fills it once from ActivityHelper.
     */
    int themeIndex = -1;

    /**
     * Holds -1 until onCreate reads the default display's rotation.
     */
    private int lastRotation = -1;

    /**
     * Starts as STREAM and is refreshed from PodcastPreferences on each onStart.
     */
    private MediaType mediaType = MediaType.STREAM;

    /**
     * Created on first use by showToast and then reused, so a new message replaces the text of the
     * toast on screen instead of queueing a second one.
     */
    private Toast toast = null;

    /**
     * Null until onCreate builds it or the playlist manager delivers one, so each reader checks it
     * first.
     */
    Playlist playlist;

    /**
     * Null until the audio connection supplies it, and set back to null in onDestroy; each use is
     * guarded.
     */
    AudioService audioService;
    boolean cacheServiceBound;
    /**
     * serviceBound and bindRequested together decide unbinding: onStop unbinds when either is set,
     * so a bind that was requested but has not yet connected is also undone, and then clears both.
     */
    boolean serviceBound = false;
    private boolean bindRequested = false;

    /**
     * When this is null, the long-press cache actions fall back to sending intents to
     * AudioCacheService instead of calling it directly.
     */
    AudioCacheService audioCacheService;

    /**
     * Read by isNewBadHtml and saved in the instance state under "LastBad7Html". It is
     * volatile, so a write from another thread is seen by the UI thread.
     */
    volatile String lastBadHtml;

    /**
     * The three receivers are registered in onStart only while their field is null, and
     * unregistered and nulled in onStop, which keeps each one registered at most once.
     */
    private Radio154347_AudioServiceReceiver audioServiceReceiver;
    private Radio154347_SetRingtoneReceiver ringtoneReceiver;
    private Radio154347_PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * Both connection objects are created once per activity instance and receive this, so the same
     * object is passed to bindService and later to unbindService.
     */
    private ServiceConnection audioConnection = new Radio154347_AudioServiceConnection(this);
    private ServiceConnection cacheConnection = new Radio154347_CacheServiceConnection(this);

    /**
     * The control buttons are looked up lazily with findViewById wherever they are used, so each
     * use works even before onCreate has cached them.
     */
    private ImageButton pauseButton;
    private ImageButton playButton;
    private ImageButton stopButton;

    private ImageView albumArtView;

    /**
     * Set to null by onStop and playTrack; refreshNowPlaying treats null as a sign that the title
     * must be fetched from the service again.
     */
    private TextView trackTitleView;
    SeekBar seekBar;
    TextView timeCurrentView;

    /**
     * Static, so every instance shares the one value that isDebugEnabled returns.
     */
    static private boolean logEnabled = true;

    static boolean isDebugEnabled() {
        return logEnabled;
    }

    /**
     * The tag the audio service logs this screen's playlist under.
     */
    static String getLogTag() {
        return "Radio154347";
    }

    /**
     * Builds the inner text from title, then album, version and year in brackets, each separated
     * by a comma, and ends with the URI when the track allows sharing it. Example: title "Song",
     * album "A", no version, year "1999" gives "Song (A, 1999)". An empty title falls back to the
     * URI alone, and an empty URI gives "". A null track also gives "".
     */
    private String buildNowPlayingText(AudioItem track) {
        String result = "";
        if (track != null) {
            result = track.getTitle();
            if (result != null && result.length() > 0) {
                String album = track.getAlbum();
                String version = track.getVersion();
                String year = track.getYear();
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasVersion = version != null && version.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                // Opens a bracket only when at least one of the three extras is present, so a
                // title with no extras is left as it is.
                if (hasAlbum || hasVersion || hasYear) {
                    String extra = result + " (";
                    if (hasAlbum) {
                        extra += album;
                        if (hasVersion) extra += ", " + version;
                        if (hasYear) extra += ", " + year;
                    } else if (hasVersion) {
                        extra += version;
                        if (hasYear) extra += ", " + year;
                    } else if (hasYear)
                        extra += year;
                    result = extra + ")";
                }
                // The URI is added only when a title exists; with no title the URI already is the
                // whole text, so it is not added twice.
                if (track.shouldShareUri()) {
                    if (result.length() > 0) result += " ";
                    result += track.getUri();
                }
            } else {
                String uri = track.getUri();
                if (uri != null && uri.length() > 0)
                    result = track.getUri();
                else
                    result = "";
            }
        }
        // An empty inner text gives "", for which the callers use the app's title.
        return result.length() > 0 ? getString(R.string.listening_to, result) : "";
    }

    /**
     * Checks run in this order, each failure showing a long toast and stopping: external storage
     * mounted, playlist present, index valid, track not a live stream, and, for the ringtone type
     * only, a phone radio present. Only when all pass does it start SetRingtoneService with the
     * item, the playlist name as the folder and the ringtone type.
     */
    private void setAsRingtone(int index, int type) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem ringtone = null;
                if (playlist.isValidIndex(index))
                    ringtone = playlist.getItem(index);
                if (ringtone != null) {
                    // A live stream is refused before the telephony check, so a stream gets the
                    // live-stream message even on a device without a phone.
                    if (ringtone.getTrackType().isLiveStream()) {
                        Toast.makeText(this,
                                getString(R.string.unable_to_set_live_stream, ringtoneTypeName(type)),
                                Toast.LENGTH_LONG).show();
                    } else if (!hasTelephony() && (type == RingtoneManager.TYPE_RINGTONE)) {
                        Toast.makeText(this,
                                R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("net.mivorio.dev529694.app548746.SetRingtoneService.AUDIO_ITEM", ringtone);
                        intent.putExtra("net.mivorio.dev529694.app548746.SetRingtoneService.AUDIO_FOLDER", playlist.getName());
                        intent.putExtra("net.mivorio.dev529694.app548746.SetRingtoneService.RINGTONE_TYPE", type);
                        // The result is reported later as a broadcast that ringtoneReceiver,
                        // registered in onStart, listens for.
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this,
                            R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this,
                        R.string.error_no_playlist,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this,
                    getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(type)),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager service to load the saved JSON file; maxAgeMillis is passed
     * through unchanged, and callers use either 0 or 86400000 ms, which is 24 hours. The loaded
     * playlist is not returned here but arrives as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED
     * broadcast to playlistManagerReceiver.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent intent = new Intent("net.mivorio.dev529694.app548746.Radio154347.PlaylistManager.action.LOAD", null,
                this, Radio154347_PlaylistManager.class);
        intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME", "Radio154347_playlist.json");
        intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * The first call creates the adapter; later calls hand the new playlist to the existing
     * adapter so the list view keeps its adapter. A null list argument makes the whole method do
     * nothing.
     */
    void refreshList(ListView list) {
        if (list != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio154347));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null)
                    adapter.setPlaylist(playlist);
            }

            // Restores the row and pixel offset that savePlaybackPosition stored; with nothing
            // saved both default to 0, which scrolls to the top.
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                int index = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }

            // pendingAutoPlay is only cleared once both the playlist and the service exist, so it
            // waits across calls until both are ready. It starts track 0 when the service is
            // stopped, or when it is paused on a different playlist.
            if (pendingAutoPlay) {
                if ((playlist != null) && (audioService != null)) {
                    boolean playersMatch = playlist.matches(audioService.getPlaylist());
                    if (audioService.isStopped() ||
                            (audioService.isPaused() && !playersMatch)) {
                        // Starts at index 0, the first playlist entry, because pageOffset is 0.
                        playTrack(0);
                    }
                    pendingAutoPlay = false;
                }
            }
        }
    }

    /**
     * Clears the running task and the pending item first, so that onSaveInstanceState no longer
     * records a fetch in progress, then posts the result to uiHandler; the handler was created
     * with the activity, so the runnable runs on the main thread.
     */
    void applyTrackInfo(AudioItem track, ShoutcastStatus info) {
        infoTask = null;
        pendingTrackInfoItem = null;
        if (uiHandler != null)
            uiHandler.post(new Radio154347_ShowTrackInfoRunnable(this, track, info));
    }

    // Fills the track info fields from a stream's metadata.
    void setTrackInfo(AudioItem track, ShoutcastStatus info) {
        // ShoutcastStatus.empty() is compared by identity and handled like null, giving a title-only
        // result with no listener block.
        if (info != null && info != ShoutcastStatus.empty()) {
            String separator = System.getProperty("line.separator");
            // Example: title "Jazz FM" and stream song "Blue" give "Jazz FM", two line breaks,
            // then "Blue"; an empty stream song leaves just the title.
            if (info.getSongTitle().length() > 0) {
                trackInfoTitle = track.getTitle() + separator + separator + info.getSongTitle();
            } else {
                trackInfoTitle = track.getTitle();
            }
            // Builds five lines: online or offline, current with unique listeners, peak listeners,
            // maximum listeners and bitrate; any non-zero status counts as online.
            trackInfoShoutcast = new StringBuilder()
                    .append(info.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(separator)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners())))
                    .append(separator)
                    .append(getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(info.getPeakListeners())))
                    .append(separator)
                    .append(getString(R.string.metadata_max_listeners,
                            Integer.valueOf(info.getMaxListeners())))
                    .append(separator)
                    .append(getString(R.string.metadata_bitrate,
                            Integer.valueOf(info.getBitrate())))
                    .toString();
        } else {
            trackInfoTitle = track.getTitle();
            trackInfoShoutcast = "";
        }
        // Stream metadata fills none of these three fields here, so they are emptied, and
        // onPrepareDialog then hides their headings, lines and text.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = track.getDescription();
    }

    /**
     * The running fetch started by onPrepareDialog(3); applyTrackInfo and onDestroy clear it, and
     * onDestroy also cancels it.
     */
    BackgroundTask infoTask;
    /**
     * The item whose info is being fetched; onSaveInstanceState stores it under
     * "GettingTrackInfo", and when it comes back onCreate loads the playlist with a maximum age of
     * 0.
     */
    AudioItem pendingTrackInfoItem;

    /**
     * A new info dialog opens at the top; a restored one keeps its saved offset.
     */
    void resetTrackInfoScrollY() {
        trackInfoScrollY = 0;
    }

    void clearPendingTrackInfoItem() {
        // Once this is cleared, onSaveInstanceState stops saving the item, so a recreated activity
        // does not resume the fetch.
        pendingTrackInfoItem = null;
    }

    void clearTrackInfoLoader() {
        infoTask = null;
    }

    /**
     * Sets the mode on both the activity's playlist and the service's playlist, since they need
     * not be the same object, then stores the mode's enum name under PLAYLIST_MODE.
     * getPlaylistMode reads that stored value before anything else, so the saved choice wins on
     * the next launch.
     */
    private void setPlaylistMode(PlaylistMode mode, String helpMessage) {
        if (playlist != null) playlist.setPlaylistMode(mode);

        Playlist servicePlaylist = null;
        if (audioService != null)
            servicePlaylist = audioService.getPlaylist();

        if (servicePlaylist != null) {
            servicePlaylist.setPlaylistMode(mode);
        }

        SharedPreferences prefs = getSharedPreferences("net.mivorio.dev529694.app548746.AudioActivity",
                MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor de = prefs.edit();
            if (de != null) {
                de.putString("PLAYLIST_MODE", mode.name());
                // commit writes synchronously, so the new mode is stored before the toast appears.
                de.commit();
            }
        }

        if ((helpMessage != null) && (helpMessage.length() > 0)) {
            showToast(helpMessage);
        }
    }

    /**
     * Exactly one of play and pause is made visible: pause only when playing is true and the
     * service is playing this screen's playlist, play in every other case, including a service
     * busy with another playlist.
     */
    void updatePlayPauseButtons(boolean playing) {
        boolean visible = playing && isServicePlayingThisPlaylist();

        if (playButton == null)
            playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null) {
            if (visible) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null)
            pauseButton = (ImageButton) findViewById(R.id.pause);
        if (pauseButton != null) {
            if (visible) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the mode to the service first and then to the playlist, and stores it under
     * REPEAT_MODE in the same preference file that the playlist mode uses.
     */
    private void setRepeatMode(RepeatMode mode, String helpMessage) {
        if (audioService != null)
            audioService.setRepeatMode(mode);

        if (playlist != null)
            playlist.setRepeatMode(mode);

        SharedPreferences prefs = getSharedPreferences("net.mivorio.dev529694.app548746.AudioActivity",
                MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor de = prefs.edit();
            if (de != null) {
                de.putString("REPEAT_MODE", mode.name());
                de.commit();
            }
        }

        if ((helpMessage != null) && (helpMessage.length() > 0)) {
            showToast(helpMessage);
        }
    }

    /**
     * A null stream always returns false. Any other value counts as new unless it equals
     * lastBadHtml.
     */
    boolean isNewBadHtml(String stream) {
        return (stream != null) && (!stream.equals(lastBadHtml));
    }

    /**
     * True only when the cache service is bound, the URI is non-empty and a file exists at the
     * path the cache service gives for that URI; without the cache service the answer is false.
     */
    boolean isTrackCached(String uri) {
        return (audioCacheService != null) && (uri != null) && (uri.length() > 0)
                && new File(audioCacheService.getPath(uri)).exists();
    }

    /**
     * Moves the playlist's current index first, then reads the item from the list adapter, so the
     * adapter must already exist, which refreshList ensures. A position past the list gives a null
     * item and nothing further happens. With no service bound only the index changes.
     */
    void playTrack(int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }

        AudioItem track = (AudioItem) getListAdapter().getItem(position);

        // track == null ==> out of bounds list selection
        if (track != null) {
            if (audioService != null) {
                // Hands the service this screen's playlist and turns off auto-resume before the
                // play intent, so the service starts from the chosen track.
                audioService.setPlaylist(playlist);
                audioService.refreshPlaylist();
                audioService.setAutoResume(false);

                Intent intent = new Intent(audioService.getPlayAction(), null, this,
                        audioService.getClass());
                intent.putExtra("net.mivorio.dev529694.app548746.extra.TRACK_INDEX", position);
                startService(intent);

                // Clearing the cached title view makes refreshNowPlaying fetch the new title from
                // the service.
                trackTitleView = null;
                // If the service is not bound yet, the same intent is used to bind, and the
                // connection does the refresh later; otherwise the display is refreshed now.
                if (!serviceBound) {
                    bindRequested = true;
                    bindService(intent, audioConnection,
                            android.content.Context.BIND_AUTO_CREATE);
                } else {
                    refreshNowPlaying();
                }
            }
        }
    }

    // Hands a freshly loaded playlist to the service, keeping its current track.
    void syncServicePlaylist(Playlist newPlaylist) {
        // Nothing is changed unless both a service and a new playlist exist. When the service
        // playlist matches neither the old nor the new playlist, it returns without replacing it,
        // so a playlist from another screen keeps playing undisturbed.
        if ((audioService != null) && (newPlaylist != null)) {
            Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.logState();

                if (!servicePlaylist.matches((Object) playlist)) {
                    if (!servicePlaylist.matches(newPlaylist))
                        return;

                    // The service's own index is kept unless it is -1 or no longer points at the
                    // item the service is playing; then the playing item is searched in the new
                    // playlist, first as the same item, then by URI. Example: the service plays
                    // URI "x", which sits at position 4 of the new list, so the new current index
                    // becomes 4.
                    int playlistTrackIndex = servicePlaylist.getCurrentIndex();
                    if ((playlistTrackIndex == -1) ||
                            !AudioItem.isSame(servicePlaylist.getItem(playlistTrackIndex),
                                    audioService.getCurrentItem())) {
                        AudioItem item = audioService.getCurrentItem();
                        if (item != null) {
                            playlistTrackIndex = newPlaylist.indexOf(item);
                            if (playlistTrackIndex == -1)
                                playlistTrackIndex = newPlaylist.indexOfUri(item.getUri());
                        } else {
                            playlistTrackIndex = -1;
                        }
                    }

                    // An index of -1, or one outside the new list, leaves the new playlist's
                    // current index as it was.
                    if (newPlaylist.isValidIndex(playlistTrackIndex)) {
                        newPlaylist.setCurrentIndex(playlistTrackIndex);
                    }
                }

                // Copies the service's playback state into the new playlist before handing it
                // over; when the service has no playlist, the new one is handed over with no state
                // copied.
                newPlaylist.setPlaybackState(audioService.getState());
            }
            audioService.setPlaylist(newPlaylist);
            audioService.refreshPlaylist();
        }
    }

    /**
     * Null or empty messages are ignored. A single Toast is reused, so rapid shuffle or repeat
     * taps update one visible message instead of stacking several.
     */
    private void showToast(String message) {
        if ((message != null) && (message.length() > 0)) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    /**
     * Maps the three RingtoneManager types to their display names; any other type throws
     * IllegalArgumentException, so callers must pass one of those three.
     */
    private String ringtoneTypeName(int type) {
        String name;
        switch (type) {
            case RingtoneManager.TYPE_ALARM:
                name = getString(R.string.alarm_sound);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                name = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_RINGTONE:
                name = getString(R.string.ringtone);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return name;
    }

    /**
     * Set true in onRetainNonConfigurationInstance and back to false in onPause.
     */
    private boolean retainingConfig;
    /**
     * Holds the list's scroll state from onRestoreInstanceState until onResume applies it once and
     * clears it.
     */
    private Parcelable listState;

    /**
     * Set by onCreateOptionsMenu only when the refresh action is kept, and null otherwise, so
     * progress calls made before the menu exists only set a flag.
     */
    private MenuItem refreshMenuItem;

    /**
     * Remembers a request to show refresh progress made before the menu item existed;
     * onCreateOptionsMenu replays it, and the flag is saved across recreation.
     */
    private boolean refreshProgressPending;

    /**
     * True when the playlist can be expanded; decides whether onCreateOptionsMenu keeps or removes
     * the refresh item.
     */
    private boolean needRefreshAction;

    void setTimeText(String timeText) {
        if (timeCurrentView == null)
            timeCurrentView = (TextView) findViewById(R.id.time_current);
        if (timeCurrentView != null) {
            timeCurrentView.setText(timeText);
        }
    }

    /**
     * Also stores the text in statusText, which is saved in the instance state and reapplied in
     * onCreate, so the title survives recreation even though the view is recreated.
     */
    final void setTrackTitle(String trackTitle) {
        statusText = trackTitle;
        if (trackTitleView == null)
            trackTitleView = (TextView) findViewById(R.id.track_title);
        if (trackTitleView != null) {
            trackTitleView.setText(trackTitle);
        }
    }

    /**
     * Needs both the blinker and a cached time view; afterwards the time view is visible whatever
     * state the blinking left it in.
     */
    void stopTimeBlink() {
        if ((progressIndicator != null) && (timeCurrentView != null)) {
            progressIndicator.stopBlinking();
            timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the seek bar to 0 and the time text to "0:00" together, so both show the start of a
     * track.
     */
    void resetSeekBar() {
        if (seekBar == null)
            seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null)
            seekBar.setProgress(0);
        setTimeText("0:00");
    }

    void startTimeBlink() {
        if (progressIndicator != null)
            progressIndicator.startBlinking();
    }

    /**
     * With the menu item present, its action view becomes an indeterminate progress layout;
     * otherwise the request is kept in refreshProgressPending for onCreateOptionsMenu.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshProgressPending = false;
        } else
            refreshProgressPending = true;
    }

    /**
     * Also clears the pending flag, so a menu created later does not start a spinner for a refresh
     * that has already finished.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null)
            refreshMenuItem.setActionView(null);
        refreshProgressPending = false;
    }

    /**
     * Does nothing unless the service is playing this screen's playlist. The title is taken from
     * the service only when the cached title view is null, which onStop and playTrack arrange.
     */
    final void refreshNowPlaying() {
        if ((audioService != null) && isServicePlayingThisPlaylist()) {
            if (audioService.hasCurrentTrack()) {
                if (trackTitleView == null)
                    setTrackTitle(audioService.getNowPlayingText());

                // A position of -1 shows "0:00"; any other value is formatted by TimeFormat.
                int position = audioService.getPosition();
                if (position != -1)
                    setTimeText(TimeFormat.format(position));
                else
                    setTimeText("0:00");

                // While playing, timeUpdater is scheduled 1000 ms ahead on the time view, so the
                // clock keeps moving after a refresh.
                if (audioService.isPlaying() && (timeCurrentView != null))
                    timeCurrentView.postDelayed(timeUpdater, 1000L);
            } else {
                setTimeText("0:00");
            }
            updatePlayPauseButtons(audioService.isPlaying());
        }
    }

    /**
     * The playlist is placed in the manager's static slot before the SAVE intent is started, so it
     * is there when the service handles the intent; the file name matches the one loadPlaylist
     * reads.
     */
    final void savePlaylist() {
        Intent intent = new Intent("net.mivorio.dev529694.app548746.Radio154347.PlaylistManager.action.SAVE", null,
                this, Radio154347_PlaylistManager.class);
        intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME", "Radio154347_playlist.json");
        Radio154347_PlaylistManager.setPlaylist(playlist);
        startService(intent);
    }

    AudioCacheMap prepareTask;

    /**
     * Builds an empty playlist with this screen's name and modes, but no tracks, unlike the
     * non-expandable branch of onCreate. The manager fills it from the four resource arrays whose
     * ids go in the intent, saves it afterwards because SAVE_AFTER_EXPANDING is true, and reports
     * back with a broadcast. The refresh spinner is shown meanwhile.
     */
    final void expandPlaylist() {
        Intent intent = new Intent("net.mivorio.dev529694.app548746.Radio154347.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Radio154347_PlaylistManager.class);

        Playlist playlist = new PlaylistBuilder(this)
                .setName("Radio154347/radio_playlist_548746_529694_154347")
                .setExpandMode(ExpandMode.AUTOMATIC)
                .setPlaylistMode(getPlaylistMode())
                .setRepeatMode(RepeatMode.OFF)
                .setOwnerClass(getClass().getName())
                .build();
        if (playlist != null) {
            Radio154347_PlaylistManager.setPlaylist(playlist);
            intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Radio154347_track_files);
            intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Radio154347_track_titles);
            intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Radio154347_track_descriptions);
            intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Radio154347_track_types);
            intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME",
                    "Radio154347_playlist.json");
            intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            refreshList(getListView());
        }
    }

    /**
     * Order of choice: the stored PLAYLIST_MODE name, then the playlist's mode, then the service's
     * mode, then SEQUENTIAL. A stored name that matches no PlaylistMode constant makes valueOf
     * throw IllegalArgumentException.
     */
    final PlaylistMode getPlaylistMode() {
        String saved = getSharedPreferences("net.mivorio.dev529694.app548746.AudioActivity", 0).getString("PLAYLIST_MODE", null);
        PlaylistMode mode = saved != null ? PlaylistMode.valueOf(saved) : null;
        if (mode == null) {
            if (playlist != null)
                mode = playlist.getPlaylistMode();
            else if (audioService != null)
                mode = audioService.getPlaylistMode();
            else
                mode = PlaylistMode.SEQUENTIAL;
        }
        return mode;
    }

    /**
     * Stores the first visible row and its top offset in pixels. Example: row 12 scrolled 30 px up
     * stores index 12 and top -30, which refreshList passes to setSelectionFromTop. Uses this
     * activity's own preferences, not the shared file the modes live in.
     */
    private void savePlaybackPosition() {
        int index = getListView().getFirstVisiblePosition();
        View view = getListView().getChildAt(0);
        int top = (view == null) ? 0 : view.getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor e = prefs.edit();
            if (e != null) {
                e.putInt("listIndex", index);
                e.putInt("listTop", top);
                // The playback state's enum name and the current index are stored only when a
                // playlist exists.
                if (playlist != null) {
                    e.putString("playerState", playlist.getPlaybackState().name());
                    e.putInt("currentTrack", playlist.getCurrentIndex());
                }
                e.commit();
            }
        }
    }

    /**
     * True only when the service and the playlist both exist and the playlist matches the
     * service's playlist.
     */
    final boolean isServicePlayingThisPlaylist() {
        return ((audioService != null) && (playlist != null) && playlist.matches(audioService.getPlaylist()));
    }

    /**
     * Returns true when no TelephonyManager is available, so only a device that reports
     * PHONE_TYPE_NONE counts as having no telephony.
     */
    private boolean hasTelephony() {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return ((tm == null) || (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE));
    }

    /**
     * Order of choice: the service's now-playing text, unless it is empty or equals the no_track
     * string, plus the URI when shareable; else the playlist's current item through
     * buildNowPlayingText; and when both give nothing, a listening_to message built from the app
     * title.
     */
    private Intent buildShareIntent() {
        String message = "";

        if ((audioService != null) && audioService.hasCurrentTrack()) {
            String s = audioService.getNowPlayingText();
            if ((s != null) && (s.length() > 0) && !s.equals(getString(R.string.no_track))) {
                message = getString(R.string.listening_to, s);
            }

            AudioItem track = audioService.getCurrentItem();
            if ((track != null) && track.shouldShareUri()) {
                if (message.length() > 0)
                    message += " ";
                message += track.getUri();
            }
        } else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
            message = buildNowPlayingText(playlist.getCurrentItem());
        }

        // This fallback guarantees the shared text is never empty.
        if (message.length() == 0)
            message = getString(R.string.listening_to, ActivityHelper.getAppTitle(this, themeIndex));

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, message);
        return intent;
    }

    String statusText;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * AdManager is told before the superclass handles the back press and finishes the activity.
     */
    @Override
    public void onBackPressed() {
        AdManager.onActivitySaved(this);

        super.onBackPressed();
    }

    /**
     * Play, pause and stop go to the service as intents built from its action names; each does
     * nothing while the service is unbound.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    // Hands over the playlist and plays its current index, or 0 without a
                    // playlist, with the same player type value 3 that onStart binds with.
                    audioService.setPlaylist(playlist);
                    audioService.refreshPlaylist();
                    Intent intent = new Intent(audioService.getPlayAction(), null, this,
                            audioService.getClass());
                    intent.putExtra("net.mivorio.dev529694.app548746.extra.TRACK_INDEX",
                            (playlist != null) ? playlist.getCurrentIndex() : 0);
                    intent.putExtra("net.mivorio.dev529694.app548746.extra.PLAYER_TYPE", 3);

                    startService(intent);
                    Analytics.trackEvent("Radio", "Play", "Radio154347");
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getPauseAction(), null, this,
                            audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this,
                            audioService.getClass());
                    startService(intent);
                }
            } else if (id == R.id.prev) {
                // While the service plays this playlist, previous and next are sent to it;
                // otherwise only the local cursor moves and the list is redrawn so the highlighted
                // row follows it.
                if (isServicePlayingThisPlaylist()) {
                    Intent intent = new Intent(audioService.getPreviousAction(), null, this,
                            audioService.getClass());
                    startService(intent);
                } else {
                    if (playlist != null) {
                        playlist.moveToPrevious();
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(this,
                                R.string.error_no_playlist,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.next) {
                if (isServicePlayingThisPlaylist()) {
                    Intent intent = new Intent(audioService.getNextAction(), null, this,
                            audioService.getClass());
                    startService(intent);
                } else {
                    if (playlist != null) {
                        playlist.nextTrack(TrackAdvance.MANUAL);

                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(this,
                                R.string.error_no_playlist,
                                Toast.LENGTH_LONG).show();
                    }
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Toggles between shuffle and sequential from the mode that getPlaylistMode
                // reports, so a stored preference decides the starting point.
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE,
                            getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL,
                            getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF; with no playlist the mode
                // counts as OFF, so the first tap sets ONE_TRACK.
                switch (playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK,
                                getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS,
                                getString(R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF,
                                getString(R.string.repeat_is_off));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The item id is the list position that onCreateContextMenu used, and adding pageOffset turns
     * it into a playlist index; the group id chooses the action. An id of -1 and unknown groups go
     * to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean processed = true;
        int id = item.getItemId();

        if (id != -1) {
            int index = id + pageOffset;
            switch (item.getGroupId()) {
                case 1:
                    // Each permission flag is checked again here, so an action does nothing while
                    // its flag is false.
                    if (ringtoneAllowed)
                        setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    break;

                case 2:
                    if (notificationAllowed)
                        setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    break;

                case 3:
                    if (alarmAllowed)
                        setAsRingtone(index, RingtoneManager.TYPE_ALARM);
                    break;

                case 4:
                    if (shareAllowed) {
                        Intent intent = null;
                        if (playlist != null) {
                            AudioItem track = playlist.getItem(index);
                            if (track != null) {
                                String message = buildNowPlayingText(track);
                                // An empty text from buildNowPlayingText is replaced with a
                                // message built from the app title, as buildShareIntent also does.
                                if (message.length() == 0)
                                    message = getString(R.string.listening_to, ActivityHelper.getAppTitle(this, themeIndex));

                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, message);
                            } else {
                                Toast.makeText(this,
                                        R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this,
                                    R.string.error_no_playlist,
                                    Toast.LENGTH_LONG).show();
                        }

                        if (intent != null)
                            startActivity(intent);
                    }
                    break;

                case 6:
                    if (playlist != null) {
                        AudioItem track = playlist.getItem(index);
                        if (track != null) {
                            track.getTrackType().isLiveStream();

                            // Storing the item before showDialog(3) is what lets
                            // onPrepareDialog(3) know which track to fetch.
                            pendingTrackInfoItem = track;
                            // getting track info dialog
                            showDialog(3);
                        }
                    }
                    break;

                case 11:
                    if (playlist != null) {
                        AudioItem track = playlist.getItem(index);
                        // Downloads only cacheable items that are not live streams; this group
                        // passes autoplay true, the next group false, either to the bound cache
                        // service or in an intent when it is not bound.
                        if ((track != null) && track.isCacheable() && !track.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.startDownload(track.getUri(), false, true);
                            } else {
                                Intent intent = new Intent(
                                        "net.mivorio.dev529694.app548746.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("net.mivorio.dev529694.app548746.extra.FROM_URI", track.getUri());
                                intent.putExtra("net.mivorio.dev529694.app548746.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                            Analytics.trackEvent("Radio", "Play", "Radio154347");
                        }
                    }
                    break;

                case 12:
                    if (playlist != null) {
                        AudioItem track = playlist.getItem(index);
                        if ((track != null) && track.isCacheable() && !track.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.startDownload(track.getUri(), false, false);
                            } else {
                                Intent intent = new Intent(
                                        "net.mivorio.dev529694.app548746.AudioCache.action.DOWNLOAD", null,
                                        getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("net.mivorio.dev529694.app548746.extra.FROM_URI", track.getUri());
                                intent.putExtra("net.mivorio.dev529694.app548746.extra.AUTOPLAY", false);
                                startService(intent);
                            }
                        }
                    }
                    break;

                case 13:
                    if (playlist != null) {
                        // Cancelling needs the bound cache service; without it this group does
                        // nothing.
                        if (audioCacheService != null) {
                            AudioItem track = playlist.getItem(index);
                            if (track != null)
                                audioCacheService.cancelDownload(track.getUri());
                        }
                    }
                    break;

                // Groups 14 and 15 both play the chosen track and log the same analytics event.
                case 14:
                    playTrack(index);
                    Analytics.trackEvent("Radio", "Play", "Radio154347");
                    break;

                case 15:
                    playTrack(index);
                    Analytics.trackEvent("Radio", "Play", "Radio154347");
                    break;

                // Pauses only when this screen's playlist is the service's and the chosen row is
                // its current track; any other row is ignored.
                case 16:
                    if (audioService != null) {
                        if (playlist != null) {
                            if (playlist.matches(audioService.getPlaylist())) {
                                if (playlist.isCurrentTrack(index)) {
                                    audioService.refreshPlaylist();
                                    audioService.setAutoResume(false);

                                    Intent intent = new Intent(audioService.getPauseAction(), null, this,
                                            audioService.getClass());
                                    startService(intent);
                                }
                            }
                        }
                    }
                    break;

                // Stops under the same condition as the pause group: same playlist and current
                // track.
                case 17:
                    if (audioService != null) {
                        if (playlist != null) {
                            if (playlist.matches(audioService.getPlaylist())) {
                                if (playlist.isCurrentTrack(index)) {
                                    audioService.refreshPlaylist();
                                    audioService.setAutoResume(false);

                                    Intent intent = new Intent(audioService.getStopAction(), null, this,
                                            audioService.getClass());
                                    startService(intent);
                                }
                            }
                        }
                    }
                    break;

                // For the current track of the service's playlist the player is also released, and
                // its cached progress reset whenever the cache service exists; for any other row
                // only the cached progress is reset, which needs the cache service. The list is
                // redrawn only when a reset happened.
                case 18:
                    if (audioService != null) {
                        if (playlist != null) {
                            boolean progressReset = false;

                            if (playlist.matches(audioService.getPlaylist())) {
                                if (playlist.isCurrentTrack(index)) {
                                    audioService.refreshPlaylist();
                                    audioService.setAutoResume(false);
                                    audioService.releasePlayer();

                                    if (audioCacheService != null)
                                        audioCacheService.setProgress(playlist.getTrackUri(index), 0);

                                    progressReset = true;
                                } else {
                                    if (audioCacheService != null) {
                                        audioCacheService.setProgress(playlist.getTrackUri(index), 0);
                                        progressReset = true;
                                    }
                                }
                            } else {
                                if (audioCacheService != null) {
                                    audioCacheService.setProgress(playlist.getTrackUri(index), 0);
                                    progressReset = true;
                                }
                            }

                            if (progressReset) {
                                BaseAdapter adapter = (BaseAdapter) getListAdapter();
                                if (adapter != null)
                                    adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 19:
                    // Deletes the cached file through the bound cache service, or by a DELETE
                    // intent when it is not bound.
                    if (playlist != null) {
                        AudioItem track = playlist.getItem(index);
                        if (track != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteCached(track.getUri());
                            } else {
                                Intent intent = new Intent("net.mivorio.dev529694.app548746.AudioCache.action.DELETE", null,
                                        getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("net.mivorio.dev529694.app548746.extra.FROM_URI", track.getUri());
                                startService(intent);
                            }
                        }
                    }
                    break;
                default:
                    processed = super.onContextItemSelected(item);
            }
        } else {
            processed = super.onContextItemSelected(item);
        }

        return processed;
    }

    /**
     * Order matters here: the layout and controls are set up first, then the saved state is
     * restored, and only then does the method decide how to obtain the playlist, since that choice
     * reads the restored flags.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        if (stub != null) {
            stub.setLayoutResource(R.layout.radio_controls);
            // With View.NO_ID, the inflated controls keep the ids from their own layout, which the
            // lookups for the play, pause, stop and title views rely on.
            stub.setInflatedId(View.NO_ID);

            View inflated = stub.inflate();
            if (inflated == null) {
                stub.setVisibility(View.GONE);
            } else {
                TextView trackTitleView = (TextView) inflated.findViewById(R.id.track_title);
                if (trackTitleView != null) {
                    try {
                        trackTitleView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException iaex) {
                        //do nothing
                    }
                }
            }
        }

        if (playButton == null)
            playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null)
            playButton.setOnClickListener(this);

        if (pauseButton == null)
            pauseButton = (ImageButton) findViewById(R.id.pause);
        if (pauseButton != null)
            pauseButton.setOnClickListener(this);

        if (stopButton == null)
            stopButton = (ImageButton) findViewById(R.id.stop);
        if (stopButton != null)
            stopButton.setOnClickListener(this);

        Analytics.init(this);

        // The theme index is looked up only while it still holds -1.
        if (themeIndex == -1) themeIndex = ActivityHelper.getThemeIndex(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActivityHelper.styleActionBar(actionBar,
                    false,
                    actionBarHelper.getStyle(this, "list")
            );
            ActivityHelper.applyTheme(this, actionBar, themeIndex);
        }

        ListView lv = getListView();
        // Registering the list makes long presses call onCreateContextMenu.
        registerForContextMenu(lv);

        View frost = findViewById(R.id.background_frosting);
        if (frost != null) {
            frost.setBackgroundColor(2134061875);
        }

        boolean immediateExpand = false;
        // Every key read here is written by onSaveInstanceState under the same name.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");

            lastBadHtml = savedInstanceState.getString("LastBad7Html");

            pendingTrackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");

            // A fetch that was in progress when the activity was saved makes the playlist load
            // with a maximum age of 0.
            if (pendingTrackInfoItem != null) {
                immediateExpand = true;
            }

            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            // Reapplies the saved title through setTrackTitle, so both the view and statusText are
            // set again.
            if (statusText != null) setTrackTitle(statusText);

            refreshProgressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }

        pendingAutoPlay = false;

        // When the manager is idle, expandable playlists are loaded through it, with the result
        // arriving later by broadcast, and any other playlist is built at once from the four
        // resource arrays and shown.
        if (!Radio154347_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Radio154347_track_types, R.array.Radio154347_track_files);
            if (playlistExpandable) {
                needRefreshAction = true;

                // Maximum age 0 when a track info dialog is shown or pending, otherwise 86400000
                // ms, which is 24 hours.
                loadPlaylist((showingTrackInfo || immediateExpand) ? 0 : 86400000L);
            } else {
                playlist = new PlaylistBuilder(this)
                        .setName("Radio154347/radio_playlist_548746_529694_154347")
                        .addTracks(this,
                                R.array.Radio154347_track_files,
                                R.array.Radio154347_track_titles,
                                R.array.Radio154347_track_descriptions,
                                R.array.Radio154347_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC)
                        .setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwnerClass(getClass().getName())
                        .build();
                refreshList(lv);
            }
        } else {
            // first run only
            if (savedInstanceState == null)
                needRefreshAction = playlistExpandable = Playlist.isExpandable(this, R.array.Radio154347_track_types, R.array.Radio154347_track_files);

            if (Radio154347_PlaylistManager.isExpanding(this))
                showRefreshProgress();
        }

        // Makes the volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        AdManager.showBannerAd(this, (LinearLayout) findViewById(R.id.contentLayout));

        AppInitializer.initialize(this);

        Display display = ((android.view.WindowManager) getSystemService(android.content.Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null) {
            lastRotation = display.getRotation();
        }
    }

    /**
     * Items use the list position as their id, and onContextItemSelected adds pageOffset again. A
     * valid index gets a track-info item when the item exists, then ringtone, notification, alarm
     * and share items as their flags allow; the ringtone item also needs telephony.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu,
                                    View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int index = info.position + pageOffset;

        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem track = playlist.getItem(index);

            if (track != null) {
                menu.setHeaderTitle(track.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if ((ringtoneAllowed) && hasTelephony())
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            if (notificationAllowed)
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            if (alarmAllowed)
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            if (shareAllowed)
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
        }
    }

    /**
     * The track info fields are filled by setTrackInfo, saved and restored across recreation, and
     * shown by onPrepareDialog(2); trackInfoView is the inflated layout of dialog 2.
     */
    View trackInfoView;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    int trackInfoScrollY;
    boolean showingTrackInfo;

    /**
     * Created during activity construction, so it posts to the main thread's queue.
     */
    private final Handler uiHandler = new Handler();

    /**
     * Dialog ids: 3 is the progress shown while track info loads, 2 shows the info, and 0 is the
     * About dialog. Their contents are filled in onPrepareDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 3: // getting track info
                ProgressDialog progress = new ProgressDialog(this);
                progress.setMessage(getString(R.string.getting_track_info));
                progress.setIndeterminate(true);
                // Cancelling the progress dialog is handed to a listener that receives this.
                progress.setOnCancelListener(new Radio154347_CancelTrackInfoListener(this));
                return progress;

            case 2: // show track info
                // The inflated view is kept in trackInfoView so that onPrepareDialog and
                // onSaveInstanceState can reach its children.
                trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                return new AlertDialog.Builder(this)
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new Radio154347_InfoDialogClickListener(this))
                        .setOnCancelListener(new Radio154347_InfoDialogCancelListener(this))
                        .create();

            case 0: // about
                return DialogFactory.createDialog(this);

            default:
                return super.onCreateDialog(id);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.radio_list_options_menu, menu);

        // With shareMenuEnabled false, as it is set here, the share item is removed; otherwise its
        // provider receives the share intent built now.
        if (shareMenuEnabled) {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                ShareActionProvider provider = (ShareActionProvider) item.getActionProvider();
                if (provider != null) {
                    provider.setShareHistoryFileName("share_history.xml");
                    provider.setShareIntent(buildShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }

        ActivityHelper.inflateCommonMenu(inflater, menu);

        // The refresh item is kept only when needRefreshAction is true, and a pending progress
        // request is replayed now that the item exists.
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (refreshProgressPending)
                showRefreshProgress();
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Cancels the info task so its callback does not reach the destroyed activity, drops the
     * service reference and clears the album art drawables.
     */
    @Override
    protected void onDestroy() {
        AdManager.onActivityDestroyed(this);

        super.onDestroy();

        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
        pendingTrackInfoItem = null;

        audioService = null;

        if (albumArtView != null) {
            albumArtView.setImageDrawable(null);
            albumArtView.setBackgroundDrawable(null);
            albumArtView = null;
        }
    }

    /**
     * Set false in onCreate; refreshList starts track 0 and then clears it once both the playlist
     * and the service exist.
     */
    boolean pendingAutoPlay;

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Negative indexes are ignored; the superclass is called in either case.
        int index = position + pageOffset;
        if (index >= 0) {
            playTrack(index);
            Analytics.trackEvent("Radio", "Play", "Radio154347");
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            // The shuffle cases still report unhandled, so ActivityHelper and the superclass also
            // get the item.
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                handled = false;
                break;

            case R.id.shuffle_mode_off:
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                handled = false;
                break;

            // The three repeat items count as handled only when a playlist exists; otherwise they
            // pass down the chain.
            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                } else {
                    handled = false;
                }
                break;

            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                } else {
                    handled = false;
                }
                break;

            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                } else {
                    handled = false;
                }
                break;

            case R.id.goto_current_track:
                if (playlist != null) {
                    AudioService service = audioService;
                }
                Toast.makeText(Radio154347.this,
                        R.string.no_current_track,
                        Toast.LENGTH_LONG).show();
                break;

            case R.id.stop:
                if (audioService != null) {
                    Intent intent = new Intent(audioService.getStopAction(), null, this,
                            audioService.getClass());
                    startService(intent);
                }
                break;

            case R.id.refresh:
                // The scroll position is saved first, so refreshList can restore it when the
                // expanded playlist arrives.
                savePlaybackPosition();
                expandPlaylist();
                Analytics.trackEvent("Radio", "Refresh", "Radio154347");
                Analytics.logEvent("Radio", "Refresh", null);
                break;

            case R.id.share:
                startActivity(buildShareIntent());
                break;

            default:
                handled = false;
        }

        // An item not handled here goes to ActivityHelper's common items and then to the
        // superclass.
        return handled || ActivityHelper.onCommonOptionsItemSelected(this, item) ||
                super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        AdManager.onActivityPaused(this);

        super.onPause();

        // The scroll position and playback state are saved on every pause.
        savePlaybackPosition();

        retainingConfig = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);

        // Dialog 2 is filled only while showingTrackInfo is true and its view exists. Each
        // optional section, artist, album, year, stream and description, shows its heading, line
        // and text together when its string is non-empty, and hides all three otherwise.
        if (id == 2) {
            if (showingTrackInfo && (trackInfoView != null))
            {
                TextView textView = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (textView != null) {
                    if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
                        textView.setText(trackInfoTitle);
                    } else {
                        textView.setText(getString(R.string.track_has_no_title));
                    }
                }

                View labelView = trackInfoView.findViewById(R.id.artist_heading);
                View lineView = trackInfoView.findViewById(R.id.artist_line);
                textView = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
                    if (labelView != null)
                        labelView.setVisibility(View.VISIBLE);
                    if (lineView != null)
                        lineView.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(trackInfoArtist);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (labelView != null)
                        labelView.setVisibility(View.GONE);
                    if (lineView != null)
                        lineView.setVisibility(View.GONE);
                    if (textView != null)
                        textView.setVisibility(View.GONE);
                }

                labelView = trackInfoView.findViewById(R.id.album_heading);
                lineView = trackInfoView.findViewById(R.id.album_line);
                textView = (TextView) trackInfoView.findViewById(R.id.album_text);
                if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
                    if (labelView != null)
                        labelView.setVisibility(View.VISIBLE);
                    if (lineView != null)
                        lineView.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(trackInfoAlbum);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (labelView != null)
                        labelView.setVisibility(View.GONE);
                    if (lineView != null)
                        lineView.setVisibility(View.GONE);
                    if (textView != null)
                        textView.setVisibility(View.GONE);
                }

                labelView = trackInfoView.findViewById(R.id.year_heading);
                lineView = trackInfoView.findViewById(R.id.year_line);
                textView = (TextView) trackInfoView.findViewById(R.id.year_text);
                if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
                    if (labelView != null)
                        labelView.setVisibility(View.VISIBLE);
                    if (lineView != null)
                        lineView.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(trackInfoYear);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (labelView != null)
                        labelView.setVisibility(View.GONE);
                    if (lineView != null)
                        lineView.setVisibility(View.GONE);
                    if (textView != null)
                        textView.setVisibility(View.GONE);
                }

                labelView = trackInfoView.findViewById(R.id.shoutcast_heading);
                lineView = trackInfoView.findViewById(R.id.shoutcast_line);
                textView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
                    if (labelView != null)
                        labelView.setVisibility(View.VISIBLE);
                    if (lineView != null)
                        lineView.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(trackInfoShoutcast);
                        textView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (labelView != null)
                        labelView.setVisibility(View.GONE);
                    if (lineView != null)
                        lineView.setVisibility(View.GONE);
                    if (textView != null)
                        textView.setVisibility(View.GONE);
                }

                labelView = trackInfoView.findViewById(R.id.description_heading);
                lineView = trackInfoView.findViewById(R.id.description_line);
                textView = (TextView) trackInfoView.findViewById(R.id.description_text);
                if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0)) {
                    if (labelView != null)
                        labelView.setVisibility(View.VISIBLE);
                    if (lineView != null)
                        lineView.setVisibility(View.VISIBLE);
                    if (textView != null) {
                        textView.setText(trackInfoDescription);
                        textView.setVisibility(View.VISIBLE);

                        ScrollView view = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if(view != null)
                        {
                            // The scroll runnable is posted to the scroll view's queue, so it runs
                            // after the new text has been laid out.
                            view.post(new Radio154347_ScrollToPositionRunnable(this, view));
                        }
                    }
                } else {
                    if (labelView != null)
                        labelView.setVisibility(View.GONE);
                    if (lineView != null)
                        lineView.setVisibility(View.GONE);
                    if (textView != null)
                        textView.setVisibility(View.GONE);
                }
            }
        } else if (id == 3) {
            // Chooses the fetcher by item type: a stream status task for live streams, a metadata
            // task on an asset file descriptor for assets, and a file task on the URI for
            // everything else; each stores itself in infoTask so onDestroy can cancel it.
            AudioItem item = pendingTrackInfoItem;
            if (item != null) {
                // For a live stream, the stream info is fetched only when the URL differs from
                // lastBadHtml. The same URL shows the empty info instead.
                if (item.getTrackType().isLiveStream()) {
                    if (isNewBadHtml(item.getUri())) {
                        pendingTrackInfoItem = item;
                        Radio154347_ShoutcastStatusCallback callback = new Radio154347_ShoutcastStatusCallback(this, item);

                        ShoutcastStatusTask task = new ShoutcastStatusTask(callback);
                        infoTask = task;
                        task.execute(new String[]{item.getUri()});
                    } else {
                        applyTrackInfo(item, ShoutcastStatus.empty());
                    }
                } else {
                    pendingTrackInfoItem = item;
                    Radio154347_MetadataListener callback = new Radio154347_MetadataListener(this, item);

                    if (item.isAsset()) {
                        MetadataTask task = new MetadataTask(callback);
                        infoTask = task;
                        try {
                            String uri = item.getUri();
                            // An asset path gets the playlist folder in front of it. Example:
                            // folder "audio" and URI "a.mp3" open "audio/a.mp3". A restored
                            // dialog may come before the playlist loads: onCreate's folder then.
                            String folder = playlist != null ? playlist.getName()
                                    : "Radio154347/radio_playlist_548746_529694_154347";
                            if ((folder != null) && !"".equals(folder))
                                uri = folder + "/" + uri;

                            task.execute(new AssetFileDescriptor[]{getAssets().openFd(uri)});
                        } catch (IOException ioex) {
                            ioex.printStackTrace();

                            infoTask = null;
                            pendingTrackInfoItem = null;

                            if (uiHandler != null)
                                uiHandler.post(new Radio154347_TrackInfoErrorRunnable(this, item));
                        }
                    } else {
                        FileTrackInfoTask task = new FileTrackInfoTask(callback);
                        infoTask = task;
                        task.execute(new String[]{item.getUri()});
                    }
                }
            } else {
                // A null item means there is nothing to fetch, so a toast runnable is posted and
                // the failure is logged.
                if (uiHandler != null)
                    uiHandler.post(new Radio154347_UnableToGetTrackInfoToast(this));
                Analytics.logEvent("Radio", "Show Track Info", "Error (AudioItem null)");
            }
        } else if (id == 0) {
            DialogFactory.prepareDialog(dialog);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Only expandable playlists react: an EXPANDED status expands again and a SAVED status loads
     * with a 24-hour maximum age; any other status does nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (playlistExpandable)
        {
            AdManager.isEnabled();

            PlaylistStatus mgrStatus = Radio154347_PlaylistManager.readStatus(this);

            if (mgrStatus == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (mgrStatus == PlaylistStatus.SAVED) {
                loadPlaylist(86400000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The list state is only stored here; onResume applies it, because the list may not be
        // ready yet at this point.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }

        AdManager.onActivityResumed(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Records that the configuration is being retained before returning the superclass's
        // value.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    private boolean playlistExpandable;

    /**
     * Each key written here is read back by onCreate or onRestoreInstanceState under the same
     * name.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);

        if (pendingTrackInfoItem != null)
            outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
        outState.putString("LastBad7Html", lastBadHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

        // The scroll offset is read from the live dialog only while it is shown; otherwise the key
        // is not written and onCreate restores 0.
        if (showingTrackInfo && (trackInfoView != null))
        {
            View view = trackInfoView.findViewById(R.id.scrollview);
            if (view != null) {
                trackInfoScrollY = view.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", refreshProgressPending);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Binding happens only when neither bound nor already requested, with the START action and
     * player type 3; the connection object then supplies audioService.
     */
    @Override
    protected void onStart() {
        super.onStart();

        AdManager.onActivityStarted(this);

        ActivityHelper.updateActionBar(
           getSupportActionBar(),
           themeIndex
        );

        mediaType = PodcastPreferences.getMediaType(this);

        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            Intent intent = new Intent("net.mivorio.dev529694.app548746.audio.action.START", null, this,
                    AudioService.class);
            intent.putExtra("net.mivorio.dev529694.app548746.extra.PLAYER_TYPE", 3);
            bindService(intent, audioConnection,
                    android.content.Context.BIND_AUTO_CREATE);
        }

        if (audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("net.mivorio.dev529694.app548746.broadcast.STATE_CHANGED");
            filter.addAction("net.mivorio.dev529694.app548746.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("net.mivorio.dev529694.app548746.broadcast.POSITION_CHANGED");
            filter.addAction("net.mivorio.dev529694.app548746.broadcast.TRACK_CHANGED");
            filter.addAction("net.mivorio.dev529694.app548746.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Radio154347_AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
                registerReceiver(audioServiceReceiver, filter);
        }

        if (ringtoneReceiver == null) {
            IntentFilter filter = new IntentFilter("net.mivorio.dev529694.app548746.SetRingtoneService.RINGTONE_SET");
            filter.addAction("net.mivorio.dev529694.app548746.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Radio154347_SetRingtoneReceiver(this);
            if (ringtoneReceiver != null)
                registerReceiver(ringtoneReceiver, filter);
        }

        if (playlistManagerReceiver == null) {
            IntentFilter filter = new IntentFilter("net.mivorio.dev529694.app548746.Radio154347.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("net.mivorio.dev529694.app548746.Radio154347.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("net.mivorio.dev529694.app548746.Radio154347.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("net.mivorio.dev529694.app548746.Radio154347.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("net.mivorio.dev529694.app548746.Radio154347.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Radio154347_PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null)
                registerReceiver(playlistManagerReceiver, filter);
        }

        // Uses whatever service reference is still held, so a restarted screen can update before
        // the new binding connects.
        refreshNowPlaying();

        Analytics.startSession(this, "Radio");
    }

    /**
     * Saves an expandable playlist unless the manager is already saving or expanding, then cancels
     * the background task, unbinds and unregisters; the cached views are cleared so they are
     * looked up again after the next start.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (playlistExpandable)
        {
            if (!Radio154347_PlaylistManager.isSavingOrExpanding(this)) {
                savePlaylist();
            }
        }

        if (backgroundTask != null) {
            backgroundTask.cancel(true);
            backgroundTask = null;
        }

        if (serviceBound || bindRequested) {
            unbindService(audioConnection);
            serviceBound = false;
            bindRequested = false;
        }

        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        trackTitleView = null;
        seekBar = null;

        hideRefreshProgress();

        AdManager.onActivityStopped(this);

        Analytics.endSession(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * Added to list positions to get playlist indexes; at 0 the two are equal.
     */
    private int pageOffset = 0;

    /**
     * As set here, only share is allowed; ringtone, notification and alarm are off, so the
     * long-press menu shows track info and share.
     */
    private boolean shareAllowed = true;
    private boolean ringtoneAllowed = false;
    private boolean notificationAllowed = false;
    private boolean alarmAllowed = false;
    private boolean shareMenuEnabled = false;
    boolean blinkShowsTime = false;

    /**
     * Posted 1000 ms ahead by refreshNowPlaying while a track plays.
     */
    Runnable timeUpdater = new Radio154347_ProgressUpdater(this);

    /**
     * Driven by startTimeBlink and stopTimeBlink around the time display.
     */
    Blinker progressIndicator = new Blinker(new Radio154347_BlinkRunnable(this));

    /**
     * Cancelled and cleared in onStop.
     */
    private BackgroundTask backgroundTask;
}
