/*
 * Runs a list screen for a radio playlist, with play, pause and stop controls, a track info dialog
 * and context-menu actions for sharing, ringtones and caching. onStart binds AudioService and
 * registers receivers for service, ringtone and playlist-manager broadcasts. onStop unbinds the
 * service and unregisters those receivers. The playlist is either built straight from resource
 * arrays in onCreate or, when those arrays make it expandable, loaded, expanded and saved by
 * Radio154343_PlaylistManager, whose results come back as broadcasts. Track info flows from the
 * context menu through pendingItem and dialog 3, whose background task ends in showTrackInfo and
 * setTrackInfo; these fill the fields that onPrepareDialog copies into dialog 2.
 */
package net.mivorio.dev529694.app548746;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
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
import android.view.WindowManager;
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

/**
 * onCreate registers the play, pause and stop buttons with this listener. onClick also dispatches
 * on the prev, next, shuffle and repeat ids, so any view with those ids that is given this
 * listener is handled there too.
 */
public class Radio154343 extends SherlockListActivity implements View.OnClickListener {

    /**
     * A single styler shared by all instances; onCreate asks it for the "list" style before
     * styling the action bar.
     */
    private static ActionBarStyler helper = new ActionBarStyler();
    /**
     * isDebugEnabled returns this flag; it is private, and nothing in this class assigns it after
     * initialisation.
     */
    private static boolean enabled = true;

    /**
     * Vertical scroll of the track info dialog's scroll view. onSaveInstanceState reads it from
     * the live view only while the dialog is showing, and onCreate restores it with a default of
     * 0.
     */
    int trackInfoScrollY;

    /**
     * The track info fields are written by setTrackInfo, copied into dialog 2 by onPrepareDialog,
     * and saved and restored across recreation under the TrackInfo* keys. Artist, album and year
     * are set to empty strings by setTrackInfo, so their dialog sections stay hidden after it
     * runs.
     */
    String trackTitle;
    String trackAlbum;
    String trackArtist;
    String trackYear;
    String trackShoutcast;
    String trackDescription;
    /**
     * The item whose info is being fetched. The context menu sets it before showDialog(3),
     * onPrepareDialog for id 3 starts a loader for it, and onSaveInstanceState stores it so a
     * recreated activity knows a request was under way. showTrackInfo, a failed asset open and
     * onDestroy clear it.
     */
    AudioItem pendingItem;
    /**
     * The loader currently running for track info, if any; onDestroy cancels it, and showTrackInfo
     * and the asset error path drop the reference.
     */
    BackgroundTask infoTask;
    /**
     * A live-stream URI compared by isNewBadHtml: when an item's URI equals it, no status fetch is
     * started. Declared volatile so a write on any thread is visible to the UI thread that reads
     * it; it is saved under "LastBad7Html".
     */
    volatile String lastBadHtml;

    /**
     * The list view's own saved state. onSaveInstanceState captures it, onRestoreInstanceState
     * reads it back, and onResume applies it once and then sets it to null.
     */
    private Parcelable listState;

    /**
     * -1 means the theme index has not been resolved yet; onCreate fills it from ActivityHelper,
     * and it is passed to the action bar updates and to getAppTitle.
     */
    int theme = -1;
    /**
     * Re-read from PodcastPreferences on every onStart, so a preference change made on another
     * screen is picked up when this one returns.
     */
    private MediaType sourceType = MediaType.STREAM;
    /**
     * Created on first use by showToast and then reused, so a new message replaces the text of the
     * existing toast instead of stacking another one.
     */
    private Toast toast = null;

    /**
     * connected and binding together guard bindService: onStart and playTrack bind only when
     * neither is set, and onStop unbinds when either is set, then clears both.
     */
    boolean connected = false;
    private boolean binding = false;

    /**
     * Each of these flags gates both adding an entry in onCreateContextMenu and acting on it in
     * onContextItemSelected. showShareAction instead chooses, in onCreateOptionsMenu, between a
     * ShareActionProvider and removing the share item.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationEnabled = false;
    private boolean alarmEnabled = false;
    private boolean shareEnabled = true;
    private boolean showShareAction = false;

    /**
     * Set only when onCreateOptionsMenu keeps the refresh item; while it is null, showRefreshing
     * records refreshPending instead of showing the spinner.
     */
    private MenuItem refreshMenuItem;

    /**
     * Drives a repeating blink through Radio154343_BlinkRunnable; startTimeBlink and stopTimeBlink
     * start and stop it.
     */
    Blinker playbackIndicator;
    /**
     * Package-visible flag for the blink state; it is not read or changed anywhere else in this
     * class.
     */
    boolean blinkShowsTime = false;
    /**
     * Created during construction, so it uses the looper of the thread that builds the activity,
     * which is the main thread. Track info results and error toasts are posted through it so their
     * UI work runs there.
     */
    private final Handler handler = new Handler();

    /**
     * Added to adapter positions to turn them into playlist indices in onListItemClick,
     * onCreateContextMenu and onContextItemSelected; with its default of 0, the two are equal.
     */
    private int listOffset;
    /**
     * The inflated body of dialog 2, kept so onPrepareDialog can fill it and onSaveInstanceState
     * can read its scroll position.
     */
    private View trackInfoView;

    /**
     * Decides whether onCreateOptionsMenu keeps the refresh item. It is set when the playlist is
     * expandable, and it is saved across recreation.
     */
    private boolean needRefreshAction;
    /**
     * True while the track info dialog is meant to be visible. onPrepareDialog fills dialog 2 only
     * when it is set, and onCreate uses it to load the playlist with a max age of 0.
     */
    boolean showingTrackInfo;
    /**
     * A spinner request that arrived before the refresh menu item existed. onCreateOptionsMenu
     * replays it, and it is saved under "StartProgressWhenActionReady".
     */
    private boolean refreshPending;
    /**
     * The display rotation recorded at the end of onCreate.
     */
    private int lastRotation = -1;


    // Relates to playlist management
    private Radio154343_PlaylistManagerReceiver playlistReceiver;
    /**
     * The playlist shown in the list. It is built directly in onCreate when not expandable;
     * otherwise it is null until the playlist manager's result is applied.
     */
    Playlist playlist;

    /**
     * A one-shot autoplay request consumed by updateList once both the playlist and the service
     * are available; onCreate resets it to false.
     */
    boolean pendingAutoPlay;
    ShoutcastStatusTask listAdapterTask;
    /**
     * Whether the track resource arrays describe a playlist that must be expanded by the manager.
     * It decides between building and loading in onCreate, saving in onStop and reloading in
     * onRestart.
     */
    private boolean playlistExpandable;

    /**
     * onStop cancels this task and drops the reference.
     */
    private Radio154343_CacheSyncTask cacheSyncTask;

    // Relates to setting ringtone
    private Radio154343_SetRingtoneReceiver ringtoneReceiver;

    // Relates to controlling service and caching
    private ServiceConnection radioConnection;
    /**
     * Registered in onStart and unregistered and nulled in onStop, so each start registers a fresh
     * receiver exactly once.
     */
    private Radio154343_AudioServiceReceiver audioServiceReceiver;
    /**
     * Built in the constructor; no call in this class binds or unbinds it.
     */
    private ServiceConnection cacheConnection;
    /**
     * The bound audio service; null before the connection is made and after onDestroy. Almost
     * every playback action checks it before use.
     */
    AudioService audioService;
    boolean cacheServiceBound;
    /**
     * The cache service, used directly for downloads and deletes when set; otherwise those actions
     * fall back to starting AudioCacheService with an intent.
     */
    AudioCacheService cacheService;

    /**
     * Posted to the time view one second after refreshNowPlaying finds the service playing.
     */
    Runnable progressUpdater;

    // Relates to UI elements
    private ImageButton playButton;
    /**
     * Views are looked up lazily on first use. onStop clears trackTitleView and seekBar, so they
     * are looked up again after the next start.
     */
    private ImageButton pauseButton;
    private ImageButton stopButton;
    private TextView trackTitleView;
    TextView timeCurrentView;
    SeekBar seekBar;
    private ImageView artView;

    /**
     * The last text passed to setTrackTitle. It is kept even when the title view cannot be found,
     * so onSaveInstanceState can store it and onCreate can redisplay it.
     */
    String statusText;

    /**
     * True from onRetainNonConfigurationInstance until the next onPause resets it.
     */
    private boolean retainingConfig;

    /**
     * Each helper receives this activity, so the service connections, blink runnable and progress
     * updater can reach its fields once created here.
     */
    public Radio154343() {
        super();
        radioConnection = new Radio154343_AudioServiceConnection(this);
        cacheConnection = new Radio154343_CacheServiceConnection(this);
        playbackIndicator = new Blinker(new Radio154343_BlinkRunnable(this));
        progressUpdater = new Radio154343_ProgressUpdater(this);
    }

    /**
     * The checks run in this order: external storage is mounted, a playlist exists, the index is
     * valid, the item is not a live stream, and a ringtone (type 1) needs telephony. Only when all
     * pass is the work handed to SetRingtoneService. Its outcome arrives later as a broadcast to
     * Radio154343_SetRingtoneReceiver.
     */
    private void setAsRingtone(int position, int type) {
        String dirState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(dirState)) {
            if (playlist != null) {
                AudioItem item   = null;
                // For an invalid index, item stays null and the user gets the "could not get
                // selected item" toast rather than an exception.
                if (playlist.isValidIndex(position)) item = playlist.getItem( position );

                if (item != null) {
                    if (item.getTrackType().isLiveStream()) {
                        String message = getString(R.string.unable_to_set_live_stream,
                                ringtoneTypeName(type));
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();

                    } else if (!hasTelephony() && type == 1) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG).show();

                    } else {
                        // The three extras carry the item, the playlist name as the folder and the
                        // type code; the service reports back through the RINGTONE_SET or ERROR
                        // broadcast registered in onStart.
                        Intent i = new Intent(this, SetRingtoneService.class);
                        i.putExtra("net.mivorio.dev529694.app548746.SetRingtoneService.AUDIO_ITEM", item);
                        i.putExtra("net.mivorio.dev529694.app548746.SetRingtoneService.AUDIO_FOLDER",
                                playlist.getName());
                        i.putExtra("net.mivorio.dev529694.app548746.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(i);
                    }

                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }

        } else {
            String message = getString(R.string.unable_to_set_no_external_storage,
                    ringtoneTypeName(type));
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The manager answers with PLAYLIST_LOADED, or with PLAYLIST_NOT_LOADED, which makes
     * Radio154343_PlaylistManagerReceiver call expandPlaylist. The file name must match the one
     * used by savePlaylist and expandPlaylist.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent i = new Intent("net.mivorio.dev529694.app548746.Radio154343.PlaylistManager.action.LOAD", null, this,
                Radio154343_PlaylistManager.class);
        i.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME", "Radio154343_playlist.json");
        // onCreate passes one day, or 0 when a track info dialog was showing or pending; onRestart
        // passes one day.
        i.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(i);
    }

    /**
     * Creates the adapter on the first call and afterwards only swaps the playlist inside it, so
     * the list keeps its adapter. The scroll position comes from the preferences written by
     * savePosition. Example: listIndex 12 with listTop -30 puts row 12 at the top, 30 pixels above
     * the list's edge.
     */
    void updateList(final ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio154343));

            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) adapter.setPlaylist(playlist);
            }

            // Restore the saved scroll position
            SharedPreferences uiState = getPreferences(0);
            // Mode 0 is MODE_PRIVATE; these are the activity's own preferences, the same file
            // savePosition writes to.
            if (uiState != null) {
                int index = uiState.getInt("listIndex", 0);
                int top = uiState.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }

            // pendingAutoPlay is a one-shot request that runs only once both the playlist and the
            // service are available.
            if (pendingAutoPlay && playlist != null && audioService != null) {
                boolean changePlaylist = !playlist.matches( audioService.getPlaylist() );
                // Playback starts at track 0 only if the service is stopped, or paused on a
                // different playlist; a service paused on this playlist, or playing anything, is
                // left alone.
                if (audioService.isStopped() || (audioService.isPaused() && changePlaylist)) {
                    playTrack(0);
                }

                pendingAutoPlay = false;
            }
        }
    }

    /**
     * Clears the loader and the pending item before posting, so state saved after this point no
     * longer records a fetch in progress. The dialog work itself runs later on the handler's
     * thread.
     */
    void showTrackInfo(AudioItem item, ShoutcastStatus shoutcast) {
        infoTask = null;
        pendingItem = null;

        if (handler != null) {
            handler.post(new Radio154343_ShowTrackInfoRunnable(this, item, shoutcast));
        }
    }

    /**
     * Static, taking the activity, so code outside the class can fill its fields. Example: item
     * title "Station" with song title "News" gives "Station", two line separators, then "News"; an
     * empty song title leaves just "Station".
     */
    static void setTrackInfo(Radio154343 radio, AudioItem item, ShoutcastStatus info) {
        // Uses reference inequality, so the object returned by ShoutcastStatus.empty() here counts
        // as no data even though it is non-null.
        if (info != null && info != ShoutcastStatus.empty()) {
            String newline = System.getProperty("line.separator");
            if (info.getSongTitle().length() > 0) {
                radio.trackTitle = item.getTitle() + newline + newline + info.getSongTitle();
            } else {
                radio.trackTitle = item.getTitle();
            }

            // Five lines: the status (online when getStatus is non-zero), current and unique
            // listeners, peak, maximum and bitrate.
            radio.trackShoutcast = new StringBuilder()
                    .append(info.getStatus() != 0
                            ? radio.getString(R.string.metadata_status_online)
                            : radio.getString(R.string.metadata_status_offline))
                    .append(newline)
                    .append(radio.getString(R.string.metadata_current_listeners,
                            Integer.valueOf(info.getCurrentListeners()),
                            Integer.valueOf(info.getUniqueListeners())))
                    .append(newline)
                    .append(radio.getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(info.getPeakListeners())))
                    .append(newline)
                    .append(radio.getString(R.string.metadata_max_listeners,
                            Integer.valueOf(info.getMaxListeners())))
                    .append(newline)
                    .append(radio.getString(R.string.metadata_bitrate,
                            Integer.valueOf(info.getBitrate())))
                    .toString();
        } else {
            // Without status data only the item's own title is shown, and the Shoutcast section is
            // hidden by the empty string.
            radio.trackTitle = item.getTitle();
            radio.trackShoutcast = "";
        }

        radio.trackArtist = "";
        radio.trackAlbum = "";
        radio.trackYear = "";
        radio.trackDescription = item.getDescription();
    }

    /**
     * Exactly one of play and pause is made visible. Pause shows only when the caller passes true
     * and the service holds this playlist; for example, true while the service plays a different
     * playlist still shows play.
     */
    void updatePlayButtons(boolean visible) {
        boolean canPause = visible && isPlayingThisPlaylist();

        if (playButton == null)  playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null) {
            playButton.setVisibility(canPause ? View.GONE : View.VISIBLE);
        }

        if (pauseButton == null)  pauseButton = (ImageButton) findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.setVisibility(canPause ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null value never counts as new. Any other value is new unless it equals lastBadHtml.
     */
    boolean isNewBadHtml(String html) {
        boolean isNew = html != null && !html.equals(lastBadHtml);
        return isNew;
    }

    /**
     * The tag AudioService logs this screen's work under.
     */
    static String getLogTag() {
        // Returns a fixed tag.
        return "Radio154343";
    }

    static boolean isDebugEnabled() {
        return enabled;
    }

    /**
     * A new track info dialog starts at the top.
     */
    void resetTrackInfoScrollY() {
        trackInfoScrollY = 0;
    }

    /**
     * Static accessors for code that holds only the activity and must drop the loader or pending
     * item after a result or cancel.
     */
    static void clearTrackInfoLoader(Radio154343 radio) {
        radio.infoTask = null;
    }

    static void clearPendingTrackInfoItem(Radio154343 radio) {
        radio.pendingItem = null;
    }

    /**
     * True only when the cache service is bound, the URI is non-empty and the file at the
     * service's path for that URI exists on disk.
     */
    static boolean isTrackCached(Radio154343 radio, String uri) {
        return radio.cacheService != null && uri != null && uri.length() > 0
                && new File(radio.cacheService.getPath(uri)).exists();
    }

    /**
     * Sets the playlist index before handing the playlist to the service, so the service receives
     * it already pointing at the chosen track. The same intent starts playback with TRACK_INDEX
     * and is reused for binding when no connection exists yet.
     */
    void playTrack(int position) {
        if (playlist != null) playlist.setCurrentIndex(position);
        AudioItem toPlay = (AudioItem) getListAdapter().getItem(position);
        if (toPlay != null && audioService != null) {
            // Tell the service to play it
            audioService.setPlaylist(playlist);
            audioService.refreshPlaylist();
            // Autoresume is turned off whenever this screen starts a track explicitly.
            audioService.setAutoResume( false );

            final Intent notificationIntent = new Intent(audioService.getPlayAction(), null, this,
                    audioService.getClass() );
            notificationIntent.putExtra("net.mivorio.dev529694.app548746.extra.TRACK_INDEX", position);
            startService(notificationIntent);

            // Clearing the cached view makes refreshNowPlaying call setTrackTitle again, since it
            // only updates the title when this field is null.
            trackTitleView = null;

            // Bind to it
            if (!connected) {
                binding = true;
                bindService(notificationIntent, radioConnection, Context.BIND_AUTO_CREATE );
            } else {
                refreshNowPlaying();
            }
        }
    }

    /**
     * Null or empty messages are ignored.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (toast == null) toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            if (toast != null) {
                toast.setText(message);
                toast.show();
            }
        }
    }

    /**
     * Static so it can be called with the activity from outside. The new playlist is handed to the
     * service either way. If the service already holds a playlist that matches neither the
     * activity's current one nor the new one, the method returns without touching the service.
     */
    static void applyPlaylistToService(final Radio154343 activity, final Playlist playlist) {
        if (activity.audioService != null && playlist != null) {
            Playlist playing = activity.audioService.getPlaylist();
            if (playing != null) {
                Playlist.logState();
                if (!playing.matches((Object) activity.playlist)) {
                    // Leave the service alone if it plays a playlist from another source
                    if (!playing.matches(playlist)) {
                        return;
                    }

                    // Keeps the service's index only if the item at that index is still the item
                    // it plays. Otherwise it searches the new playlist by item and then by URI,
                    // and -1 means not found.
                    int playingIndex = playing.getCurrentIndex();
                    if (playingIndex == -1 || !AudioItem.isSame(playing.getItem(playingIndex),
                            activity.audioService.getCurrentItem())) {
                        AudioItem playingItem = activity.audioService.getCurrentItem();
                        if (playingItem != null) {
                            playingIndex = playlist.indexOf(playingItem);
                            if (playingIndex == -1) playingIndex = playlist.indexOfUri(playingItem.getUri());
                        } else {
                            playingIndex = -1;
                        }
                    }

                    // Example: the service plays the item stored at index 5 of the new playlist
                    // while its own index says 3; the search finds 5 and the new playlist is set
                    // to 5.
                    if (playlist.isValidIndex(playingIndex)) playlist.setCurrentIndex(playingIndex);
                }

                // The new playlist takes the service's play, pause or stop state, so the list
                // shows the same state after the switch.
                playlist.setPlaybackState(activity.audioService.getState());
            }

            activity.audioService.setPlaylist(playlist);
            activity.audioService.refreshPlaylist();
        }
    }

    void setTimeText(String time) {
        if (timeCurrentView == null) timeCurrentView = (TextView) findViewById(R.id.time_current);
        if (timeCurrentView != null) timeCurrentView.setText(time);
    }

    /**
     * The codes match those used by onContextItemSelected, where the alarm group 3 passes type 4.
     * Any other value throws IllegalArgumentException, including from the toast paths in
     * setAsRingtone.
     */
    private String ringtoneTypeName(int type) {
        String typeName;

        switch (type) {
            case 1:
                typeName = getString(R.string.ringtone);
                break;
            case 2:
                typeName = getString(R.string.notification_sound);
                break;
            case 4:
                typeName = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }

        return typeName;
    }

    /**
     * Package-visible and final; statusText is updated first so the text survives recreation even
     * when the view is missing.
     */
    final void setTrackTitle(String title) {
        statusText = title;

        if (trackTitleView == null) trackTitleView = (TextView) findViewById(R.id.track_title);
        if (trackTitleView != null) trackTitleView.setText(title);
    }

    /**
     * Builds an empty playlist with the same name, owner class and current mode and hands it to
     * the manager statically, along with the resource array ids it should fill it from. The
     * manager saves after expanding and answers with a broadcast to playlistReceiver. If the
     * builder returns null, the list is refreshed with the current playlist and a toast is shown.
     */
    final void expandPlaylist() {
        Intent i = new Intent("net.mivorio.dev529694.app548746.Radio154343.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Radio154343_PlaylistManager.class);

        String className = getClass().getName();
        PlaylistMode mode = getPlaylistMode();

        Playlist pl =  (new PlaylistBuilder(this)).setName("Radio154343/radio_playlist_548746_529694_154343")
                .setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(mode)
                .setRepeatMode(RepeatMode.OFF).setOwnerClass(className).build();
        if (pl != null) {
            Radio154343_PlaylistManager.setPlaylist(pl);

            i.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Radio154343_track_files);
            i.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Radio154343_track_titles);
            i.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Radio154343_track_descriptions);
            i.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Radio154343_track_types);
            i.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME",
                    "Radio154343_playlist.json");

            i.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(i);
            // Shows the spinner now, or marks it pending when the menu item does not exist yet.
            showRefreshing();

        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateList(getListView());
        }
    }

    final PlaylistMode getPlaylistMode() {
        // The stored name is turned back into a constant with valueOf, which throws
        // IllegalArgumentException for a name that is not a PlaylistMode constant.
        String saved = getSharedPreferences("net.mivorio.dev529694.app548746.AudioActivity", 0).getString("PLAYLIST_MODE", null);
        PlaylistMode mode = saved != null ? PlaylistMode.valueOf(saved) : null;

        // Fallback order: saved preference, then this playlist, then the service's mode, then
        // SEQUENTIAL.
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getPlaylistMode();
            } else if (audioService != null) {
                mode = audioService.getPlaylistMode();
            } else {
                mode = PlaylistMode.SEQUENTIAL;
            }
        }

        return mode;
    }

    /**
     * Applies the mode to this playlist and to the one the service holds, then stores its name
     * under PLAYLIST_MODE. getPlaylistMode reads that key first, so the choice wins over any
     * playlist's own mode later.
     */
    private void setPlaylistMode(PlaylistMode mode, String toastMessage) {
        if (playlist != null) playlist.setPlaylistMode(mode);
        Playlist playing = audioService != null ? audioService.getPlaylist() : null;
        if (playing != null) playing.setPlaylistMode(mode);

        SharedPreferences preferences = getSharedPreferences(
                "net.mivorio.dev529694.app548746.AudioActivity", 0);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                editor.commit();
            }
        }

        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * Applies the mode to the service and this playlist and stores its name under REPEAT_MODE; the
     * toast is shown only when a message is given.
     */
    private void setRepeatMode(RepeatMode mode, String toastMessage) {
        if (audioService != null) audioService.setRepeatMode(mode);
        if (playlist != null) playlist.setRepeatMode(mode);

        SharedPreferences preferences = getSharedPreferences(
                "net.mivorio.dev529694.app548746.AudioActivity", 0);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }

        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * Stores the first visible row and its pixel offset for updateList, and the playlist's
     * playback state name and current index. It runs in onPause and before a refresh.
     */
    private void savePosition() {
        final int index = getListView().getFirstVisiblePosition();
        final View topView = getListView().getChildAt(0);
        // With no child views, the offset falls back to 0.
        final int top = topView == null ? 0 : topView.getTop();

        final SharedPreferences uiState = getPreferences(0);
        if (uiState != null) {
            final SharedPreferences.Editor editor = uiState.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", top);

                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlaybackState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }

                editor.commit();
            }
        }
    }

    /**
     * True when the service holds a playlist that matches this one, whether or not audio is
     * actually playing.
     */
    final boolean isPlayingThisPlaylist() {
        boolean isPlaying = false;

        if (audioService != null && playlist != null) {
            Playlist playing = audioService.getPlaylist();
            isPlaying = playlist.matches(playing);
        }

        return isPlaying;
    }

    /**
     * The time view is made visible again after blinking stops, whatever state the blink left it
     * in.
     */
    static void stopTimeBlink(Radio154343 radio) {
        if (radio.playbackIndicator != null && radio.timeCurrentView != null) {
            radio.playbackIndicator.stopBlinking();
            radio.timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Defaults to true when no TelephonyManager is returned, so only a device reporting
     * PHONE_TYPE_NONE counts as having no phone.
     */
    private boolean hasTelephony() {
        boolean hasPhone = true;

        final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(
                Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            hasPhone = (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE);
        }

        return hasPhone;
    }

    /**
     * Text comes from the service's now-playing text, unless it equals the no_track string, with
     * the URI appended when the item allows it. Otherwise describeTrack is used for the playlist's
     * current item, and otherwise the app title. With an empty now-playing text and a shareable
     * URI, the text is just the URI without the listening_to wrapper.
     */
    private Intent createShareIntent() {
        String description = "";

        if (audioService != null && audioService.hasCurrentTrack()) {
            String html = audioService.getNowPlayingText();
            if (html != null && html.length() > 0 && !html.equals(getString(R.string.no_track))) {
                description = getString(R.string.listening_to, html);
            }

            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.shouldShareUri()) {
                if (description.length() > 0) description += " ";
                description += item.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            AudioItem item = playlist.getCurrentItem();
            description = describeTrack( item );
        }

        if (description.length() == 0) {
            String title = ActivityHelper.getAppTitle(this, theme);
            description = getString(R.string.listening_to, title);
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        // A plain-text ACTION_SEND with the description in EXTRA_TEXT; callers either start it
        // directly or give it to the share provider.
        share.setType("text/plain");
        String key = Intent.EXTRA_TEXT;
        share.putExtra(key, description);

        return share;
    }

    /**
     * Builds "Title (Artist, Album, Year) uri" and drops missing parts with their commas. For
     * example, artist and year only give "Title (Artist, Year)", and no metadata gives just
     * "Title". With no title, only the URI is used, or "" when there is none. A non-empty result is
     * wrapped in the listening_to string.
     */
    private String describeTrack(AudioItem item) {
        String desc = "";

        if (item != null) {
            desc = item.getTitle();
            if (desc != null && desc.length() > 0) {
                // Get other metadata
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();

                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear =  year != null && year.length() > 0;

                if (hasArtist ||  hasAlbum || hasYear) {
                    desc += " (";

                    if (hasArtist) {
                        desc += artist;

                        if (hasAlbum) desc += ", " + album;
                        if (hasYear) desc += ", " + year;

                    } else {
                        if (hasAlbum) {
                            desc += album;
                            if (hasYear) desc += ", " + year;
                        } else {
                            if (hasYear) desc += year;
                        }
                    }

                    desc += ")";
                }

                // The URI goes inside the listening_to text, after the parenthesised metadata,
                // separated by one space.
                if (item.shouldShareUri()) {
                    if (desc.length() > 0) desc += " ";
                    desc += item.getUri();
                }

            } else {
                // With a title that is null or empty, the URI alone is used.
                desc = item.getUri();
                if (desc == null || desc.length() <= 0) desc = "";
                else desc = item.getUri();
            }
        }

        String fullDescription = desc.length() > 0 ? getString(R.string.listening_to, desc) : "";
        return fullDescription;
    }

    /**
     * Package-private. refreshPending is cleared once the spinner is actually shown and set
     * otherwise, so onCreateOptionsMenu can replay the request.
     */
    private void showRefreshing() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshPending = false;
        } else {
            refreshPending = true;
        }
    }

    /**
     * Static, taking the activity; zeroes the seek bar if it can be found and always sets the time
     * text to "0:00".
     */
    static void resetProgress(Radio154343 radio) {
        if (radio.seekBar == null) radio.seekBar = (SeekBar) radio.findViewById(R.id.seekbar);
        if (radio.seekBar != null) radio.seekBar.setProgress(0);
        radio.setTimeText("0:00");
    }

    /**
     * Clearing refreshPending as well keeps a later onCreateOptionsMenu from showing a spinner for
     * work that has already finished.
     */
    final void hideRefreshing() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }

        refreshPending = false;
    }

    /**
     * Does nothing unless the service is bound and holds this playlist. The title is set only when
     * trackTitleView is null, which is the case after playTrack or onStop. The progress updater is
     * posted only while the service is playing and the time view exists.
     */
    final void refreshNowPlaying() {
        if (audioService != null && isPlayingThisPlaylist()) {
            // Show the currently playing track
            if (audioService.hasCurrentTrack()) {
                if (trackTitleView == null) setTrackTitle(audioService.getNowPlayingText());

                int position = audioService.getPosition();
                // -1 from getPosition is treated as no position and shown as "0:00".
                if (position != -1) {
                    setTimeText(TimeFormat.format(position));
                } else {
                    setTimeText("0:00");
                }

                // Start the progress updater
                boolean showProgress = audioService.isPlaying();
                if (showProgress && timeCurrentView != null) {
                    timeCurrentView.postDelayed(progressUpdater, 1000);
                }

            } else {
                setTimeText("0:00");
            }

            updatePlayButtons(audioService.isPlaying());
        }
    }

    /**
     * The playlist is handed to the manager statically before the intent starts it, with the same
     * file name that loadPlaylist and expandPlaylist use.
     */
    final void savePlaylist() {
        Intent i = new Intent("net.mivorio.dev529694.app548746.Radio154343.PlaylistManager.action.SAVE", null, this,
                Radio154343_PlaylistManager.class);
        i.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME", "Radio154343_playlist.json");
        Radio154343_PlaylistManager.setPlaylist(playlist);
        startService(i);
    }

    /**
     * Static, taking the activity.
     */
    static void startTimeBlink(Radio154343 radio) {
        if (radio.playbackIndicator != null) radio.playbackIndicator.startBlinking();
    }

    @Override
    protected void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
    }

    @Override
    public void onBackPressed() {
        // Called before super, which may finish the activity.
        AdManager.onActivitySaved(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();

            // Hands the playlist to the service, then starts playback at the current index, or 0
            // without a playlist, with player type 3, the same type onStart binds with.
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.refreshPlaylist();

                    Intent notificationIntent = new Intent(audioService.getPlayAction(), null, this,
                            audioService.getClass());
                    int index = playlist != null ? playlist.getCurrentIndex() : 0;
                    notificationIntent.putExtra("net.mivorio.dev529694.app548746.extra.TRACK_INDEX", index);
                    notificationIntent.putExtra("net.mivorio.dev529694.app548746.extra.PLAYER_TYPE", 3);
                    startService(notificationIntent);

                    Analytics.trackEvent("Radio", "Play", "Radio154343");
                }

            } else if (id == R.id.pause) {
                if (audioService != null) {
                    Intent notificationIntent = new Intent(audioService.getPauseAction(), null, this,
                            audioService.getClass());
                    startService(notificationIntent);
                }

            } else if (id == R.id.stop) {
                if (audioService != null) {
                    Intent notificationIntent = new Intent(audioService.getStopAction(), null, this,
                            audioService.getClass());
                    startService(notificationIntent);
                }

            } else if (id == R.id.prev) {
                // When the service holds this playlist, it moves tracks itself. Otherwise only the
                // local selection moves and the list is redrawn, without starting playback.
                if (isPlayingThisPlaylist()) {
                    Intent notificationIntent = new Intent(audioService.getPreviousAction(), null, this,
                            audioService.getClass());
                    startService(notificationIntent);

                } else {
                    if (playlist != null) {
                        playlist.moveToPrevious();
                        BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                        if (listAdapter != null) listAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }

            } else if (id == R.id.next) {
                if (isPlayingThisPlaylist()) {
                    Intent notificationIntent = new Intent(audioService.getNextAction(), null, this,
                            audioService.getClass());
                    startService(notificationIntent);

                } else {
                    if (playlist != null) {
                        playlist.nextTrack(TrackAdvance.MANUAL);
                        BaseAdapter listAdapter = (BaseAdapter) getListAdapter();
                        if (listAdapter != null) listAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                    }
                }

            } else if (id == R.id.indicator_shuffle_box) {
                // Any mode other than SEQUENTIAL switches back to SEQUENTIAL.
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }

            } else if (id == R.id.indicator_repeat_box) {
                // Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, starting from the playlist's
                // mode, or from OFF when there is no playlist.
                RepeatMode mode = playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;

                switch (mode) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        break;

                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        break;

                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        break;
                }
            }
        }
    }

    /**
     * The item id carries the adapter position and the group id the action, as added in
     * onCreateContextMenu. Item id -1 and unknown groups go to the superclass; every group listed
     * here is reported as handled, even when its flag or a null check skips the work.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        int id = item.getItemId();
        boolean handled = false;

        if (id != -1) {
            boolean processed = true;
            // Example: listOffset 0 and item id 5 select playlist index 5.
            int position = listOffset + id;

            switch (item.getGroupId()) {
                case 1: // ringtone
                    if (ringtoneEnabled) setAsRingtone(position, 1);
                    break;
                case 2: // notification sound
                    if (notificationEnabled) setAsRingtone(position, 2);
                    break;
                case 3: // alarm sound
                    // The alarm entry uses group 3 but ringtone type 4.
                    if (alarmEnabled) setAsRingtone(position, 4);
                    break;
                case 4: // share
                    if (shareEnabled) {
                        Intent share = null;
                        if (playlist != null) {
                            AudioItem selItem = playlist.getItem( position );
                            if (selItem != null) {
                                String description = describeTrack( selItem );
                                if (description.length() == 0) {
                                    String title = ActivityHelper.getAppTitle(this, theme);
                                    description = getString(R.string.listening_to, title);
                                }

                                share = new Intent(Intent.ACTION_SEND);
                                share.setType("text/plain");
                                String key = Intent.EXTRA_TEXT;
                                share.putExtra(key, description);

                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }

                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
                                    .show();
                        }

                        if (share != null) startActivity(share);
                    }
                    break;
                case 6: // track info
                    if (playlist != null) {
                        AudioItem selItem = playlist.getItem(position);
                        if (selItem != null) {
                            selItem.getTrackType().isLiveStream();

                            // The item is stored before showDialog(3) so that onPrepareDialog for
                            // id 3 finds it and starts the matching loader.
                            pendingItem = selItem;
                            showDialog(3);
                        }
                    }
                    break;
                case 11: // download and play
                    if (playlist != null) {
                        AudioItem track = playlist.getItem( position );
                        // Only cacheable, non-live tracks are downloaded. With the cache service
                        // bound, the call is direct; otherwise AudioCacheService is started with
                        // the URI and AUTOPLAY true. Groups 11 and 12 differ only in that flag and
                        // in the third argument of startDownload.
                        if (track != null && track.isCacheable() && !track.getTrackType().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.startDownload(track.getUri(), false, true);
                            } else {
                                // Cache the audio
                                Intent i = new Intent("net.mivorio.dev529694.app548746.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                boolean autoplay = true;
                                i.putExtra("net.mivorio.dev529694.app548746.extra.FROM_URI", track.getUri());
                                i.putExtra("net.mivorio.dev529694.app548746.extra.AUTOPLAY", autoplay);
                                startService(i);
                            }

                            Analytics.trackEvent("Radio", "Play", "Radio154343");
                        }
                    }
                    break;
                case 12: // download for offline use
                    if (playlist != null) {
                        AudioItem track = playlist.getItem( position );
                        if (track != null && track.isCacheable() && !track.getTrackType().isLiveStream()) {
                            if (cacheService != null) {
                                cacheService.startDownload(track.getUri(), false, false);
                            } else {
                                // Cache the audio
                                Intent i = new Intent("net.mivorio.dev529694.app548746.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                boolean autoplay = false;
                                i.putExtra("net.mivorio.dev529694.app548746.extra.FROM_URI", track.getUri());
                                i.putExtra("net.mivorio.dev529694.app548746.extra.AUTOPLAY", autoplay);
                                startService(i);
                            }
                        }
                    }
                    break;
                case 13: // forget cached track
                    if (playlist != null && cacheService != null) {
                        AudioItem track = playlist.getItem(position);
                        if (track != null) {
                            // Needs the bound cache service; without it, the request is dropped.
                            cacheService.cancelDownload( track.getUri() );
                        }
                    }
                    break;
                case 14: // play
                    playTrack(position);
                    Analytics.trackEvent("Radio", "Play", "Radio154343");
                    break;
                case 15: // open
                    playTrack(position);
                    Analytics.trackEvent("Radio", "Play", "Radio154343");
                    break;
                case 16: // pause
                    if (audioService != null && playlist != null) {
                        Playlist playing = audioService.getPlaylist();
                        boolean isThisPlaying = playlist.matches(playing);
                        // The pause is sent only when the row is the current track of the playlist
                        // the service holds; for any other row, the menu choice does nothing.
                        boolean isSelected = isThisPlaying && playlist.isCurrentTrack(position);
                        if (isSelected) {
                            audioService.refreshPlaylist();
                            audioService.setAutoResume( false );
                            Intent notificationIntent = new Intent(audioService.getPauseAction(), null, this,
                                    audioService.getClass());
                            startService(notificationIntent);
                        }
                    }
                    break;
                case 17: // stop
                    if (audioService != null && playlist != null) {
                        Playlist playing = audioService.getPlaylist();
                        boolean isSelected = playlist.matches(playing) && playlist.isCurrentTrack(position);
                        if (isSelected) {
                            audioService.refreshPlaylist();
                            audioService.setAutoResume( false );
                            Intent notificationIntent = new Intent(audioService.getStopAction(), null, this,
                                    audioService.getClass());
                            startService(notificationIntent);
                        }
                    }
                    break;
                case 18: // remove
                    if (audioService != null && playlist != null) {
                        boolean changed = false;
                        Playlist playing = audioService.getPlaylist();
                        boolean isSelected = playlist.matches(playing) && playlist.isCurrentTrack(position);
                        // For the playing row, the player is released and, if the cache service is
                        // bound, the track's progress is reset. For other rows, only the progress
                        // is reset, and only when the cache service is bound. The list is redrawn
                        // only when one of these happened.
                        if (isSelected) {
                            audioService.refreshPlaylist();
                            audioService.setAutoResume( false );
                            audioService.releasePlayer();
                            changed = true;
                            if (cacheService != null) {
                                cacheService.setProgress( playlist.getTrackUri(position), 0);
                            }
                        } else if (cacheService != null) {
                            cacheService.setProgress( playlist.getTrackUri( position), 0);
                            changed = true;
                        }

                        if (changed) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 19: // delete cached file
                    if (playlist != null) {
                        AudioItem track = playlist.getItem(position);
                        if (track != null) {
                            // Deletes through the bound cache service, or else starts
                            // AudioCacheService with a DELETE intent for the same URI.
                            if (cacheService != null) {
                                cacheService.deleteCached( track.getUri() );
                            } else {
                                Intent i = new Intent("net.mivorio.dev529694.app548746.AudioCache.action.DELETE", null,
                                        getApplicationContext(), AudioCacheService.class);
                                i.putExtra("net.mivorio.dev529694.app548746.extra.FROM_URI", track.getUri());
                                startService(i);
                            }
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }

            if (processed) handled = true;

        } else {
            handled = super.onContextItemSelected(item);
        }

        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);

        TextView text;

        // Inflate the music controls
        ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
        // The stub is swapped for the radio controls layout. If inflation gives no view, the stub
        // is hidden.
        if (stub != null) {
            stub.setLayoutResource(R.layout.radio_controls);

            // With View.NO_ID the inflated layout keeps its own root id.
            stub.setInflatedId( View.NO_ID );
            View inflated = stub.inflate();
            if (inflated == null) {
                stub.setVisibility(View.GONE);
            } else {
                text = (TextView) inflated.findViewById(R.id.track_title);
                if (text != null) {
                    try {
                        // A color that fails to parse leaves the default text color in place.
                        text.setTextColor( ColorParser.parseColor("#bebebe") );
                    } catch (IllegalArgumentException e) {
                        // Ignore invalid colors
                    }
                }
            }
        }

        if (playButton == null) playButton = (ImageButton) findViewById(R.id.play);
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null) pauseButton = (ImageButton) findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        if (stopButton == null) stopButton = (ImageButton) findViewById(R.id.stop);
        if (stopButton != null) {
            stopButton.setOnClickListener(this);
        }

        // Set up analytics
        Analytics.init(this);

        // Resolved once, then used to style the action bar and later by onStart and the share
        // text.
        if (theme == -1) theme = ActivityHelper.getThemeIndex(this);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActivityHelper.styleActionBar(actionBar, false, helper.getStyle(this, "list"));
            ActivityHelper.applyTheme(this, actionBar, theme);
        }

        final ListView listView = getListView();
        // Long presses on list rows open the menu built by onCreateContextMenu.
        registerForContextMenu(listView);

        final View frosting = findViewById(R.id.background_frosting);
        if (frosting != null) {
            // ARGB color whose alpha byte 0x7f makes the frosting about half transparent.
            frosting.setBackgroundColor(0x7f333333);
        }

        boolean gettingTrackInfo;
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastBadHtml = savedInstanceState.getString("LastBad7Html");

            pendingItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            // True when a fetch was in progress or the dialog was open, so the playlist is then
            // loaded with a max age of 0.
            gettingTrackInfo = pendingItem != null || showingTrackInfo;
            trackTitle = savedInstanceState.getString("TrackInfoTitle");
            trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackArtist = savedInstanceState.getString("TrackInfoArtist");
            trackYear = savedInstanceState.getString("TrackInfoYear");
            trackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            // The restored text is shown at once so the control bar keeps its title across
            // recreation.
            if (statusText != null) setTrackTitle(statusText);

            refreshPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            gettingTrackInfo = false;
        }

        // Set up the playlist
        pendingAutoPlay = false;
        // When the manager is not already working, the arrays decide: a fixed list is built and
        // shown at once, and an expandable one is requested from the manager. If the manager is
        // busy, the flags are only recomputed on a fresh start, and the spinner is shown while it
        // expands.
        if (!Radio154343_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Radio154343_track_types,
                    R.array.Radio154343_track_files);
            if (!playlistExpandable) {
                PlaylistMode mode = getPlaylistMode();
                playlist = (new PlaylistBuilder(this)).setName("Radio154343/radio_playlist_548746_529694_154343")
                        .addTracks(this, R.array.Radio154343_track_files, R.array.Radio154343_track_titles,
                                R.array.Radio154343_track_descriptions, R.array.Radio154343_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(mode)
                        .setRepeatMode(RepeatMode.OFF)
                        .setOwnerClass(getClass().getName()).build();
                updateList(listView);

            } else {
                needRefreshAction = true;
                // 86400000 ms is 24 × 60 × 60 × 1000, one day.
                long maxAge = 86400000;  // 1 day
                if (showingTrackInfo || gettingTrackInfo) maxAge = 0;
                loadPlaylist(maxAge);
            }

        } else {
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(this, R.array.Radio154343_track_types,
                        R.array.Radio154343_track_files);
                needRefreshAction = playlistExpandable;
            }
            // The spinner request is recorded as pending when the options menu does not exist yet.
            if (Radio154343_PlaylistManager.isExpanding(this)) showRefreshing();
        }

        // Intercept audio buttons
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Show banner ad
        LinearLayout container = (LinearLayout) findViewById(R.id.contentLayout);
        // The banner goes into the content layout, which may be null if the id is missing from
        // audio_list.
        AdManager.showBannerAd(this, container);
        AppInitializer.initialize(this);

        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // getDefaultDisplay can return null, in which case lastRotation stays -1.
        if (display != null) lastRotation = display.getRotation();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        AdapterView.AdapterContextMenuInfo listInfo = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Nothing is added for invalid positions, so such a long press shows only what the
        // superclass adds.
        int position = listInfo.position + listOffset;

        if (playlist != null && playlist.isValidIndex(position) ) {
            AudioItem selItem = playlist.getItem(position);
            if (selItem != null) {
                menu.setHeaderTitle( selItem.getTitle() );

                // The item id carries the list position
                menu.add(6, listInfo.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            // Allow setting ringtone and/or notification sound
            if (ringtoneEnabled && hasTelephony()) {
                // The ringtone entry also requires telephony, matching the type 1 check in
                // setAsRingtone.
                menu.add(1, listInfo.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                menu.add(2, listInfo.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                menu.add(3, listInfo.position, 0, R.string.audio_context_menu_alarm_sound);
            }

            if (shareEnabled) {
                menu.add(4, listInfo.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * For these managed dialogs, onCreateDialog runs once per id and onPrepareDialog before each
     * showing, so content is filled in onPrepareDialog. The track info body is kept in
     * trackInfoView for that purpose.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case 2: // track info
                LayoutInflater inflater = LayoutInflater.from(this);
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);

                dialog = (new AlertDialog.Builder(this))
                        .setTitle(R.string.track_info_dialog_title)
                        .setView(trackInfoView)
                        .setPositiveButton(android.R.string.ok, new Radio154343_InfoDialogClickListener(this))
                        .setOnCancelListener( new Radio154343_InfoDialogCancelListener(this) )
                        .create();
                break;

            case 3: // loading track info
                ProgressDialog wait = new ProgressDialog(this);
                wait.setMessage( getString(R.string.getting_track_info) );
                wait.setIndeterminate(true);
                wait.setOnCancelListener(new Radio154343_CancelTrackInfoListener(this));
                dialog = wait;
                break;

            case 0:
                // Dialog 0 is built by DialogFactory and refreshed by DialogFactory.prepareDialog
                // each time it is shown.
                dialog = DialogFactory.createDialog(this);
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.radio_list_options_menu, menu);

        // The provider gets its share intent when the menu is built, so its text reflects the
        // state at that moment.
        if (showShareAction) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider provider = (ShareActionProvider)shareItem.getActionProvider();
                if (provider != null) {
                    final String SHARE_HISTORY_FILE = "share_history.xml";
                    provider.setShareHistoryFileName(SHARE_HISTORY_FILE);

                    // Set the share intent
                    Intent share = createShareIntent();
                    provider.setShareIntent(share);
                }
            }
        } else {
            menu.removeItem( R.id.share );
        }

        ActivityHelper.inflateCommonMenu(inflater, menu);

        if (needRefreshAction ) {
            // refreshMenuItem is assigned before showRefreshing is replayed, so the pending
            // spinner finds the item.
            refreshMenuItem = menu.findItem( R.id.refresh );
            if (refreshPending) showRefreshing();
        } else {
            // Remove the refresh menu item
            refreshMenuItem = null;
            menu.removeItem( R.id.refresh );
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Ads are notified before super.onDestroy; afterwards the loader is cancelled and
        // references are dropped so callbacks find no pending request or service.
        AdManager.onActivityDestroyed(this);
        super.onDestroy();

        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }

        pendingItem = null;
        audioService = null;

        if (artView != null) {
            artView.setImageDrawable(null);
            artView.setBackgroundDrawable(null);
            artView = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // A negative index is skipped but still passed to the superclass.
        int index = position + listOffset;
        if (index >= 0) {
            playTrack( index );
            Analytics.trackEvent("Radio", "Play", "Radio154343");
        }

        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            // Stop is always reported as handled, even with no service to stop.
            case R.id.stop:
                if (audioService != null) {
                    Intent notificationIntent =
                            new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(notificationIntent);
                }

                handled = true;
                break;

            case R.id.refresh:
                // The scroll position is saved first, so updateList can restore it after the
                // expanded playlist arrives.
                savePosition();
                expandPlaylist();

                Analytics.trackEvent("Radio", "Refresh", "Radio154343");
                Analytics.logEvent("Radio", "Refresh", null);
                handled = true;
                break;

            case R.id.share:
                Intent share = createShareIntent();
                startActivity(share);
                handled = true;
                break;

            case R.id.shuffle_mode_on:
                // The shuffle cases leave handled false, so the common handler, and possibly the
                // superclass, also see these items.
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                break;

            case R.id.shuffle_mode_off:
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                break;

            case R.id.repeat_mode_off:
                // Repeat items count as handled only when a playlist exists; otherwise they fall
                // through to the common handler.
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;

            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;

            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;

            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
        }

        // Returns true unless neither this switch nor the common handler took the item, in which
        // case the superclass decides.
        if (!handled) if (!ActivityHelper.onCommonOptionsItemSelected(this, item)) return super.onOptionsItemSelected(item);

        return true;
    }

    @Override
    protected void onPause() {
        AdManager.onActivityPaused(this);
        super.onPause();

        // Runs on every pause, so updateList can restore the position the next time it runs.
        savePosition();

        retainingConfig = false;
     }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        TextView view;
        View divider, shell;

        // Each section below shows its heading, line and text only when the matching field is
        // non-empty, and hides all three otherwise. A missing title shows the track_has_no_title
        // string instead.
        if (id == 2) {
            if (showingTrackInfo && trackInfoView != null) {
                view = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (view != null) {
                    if (trackTitle != null && trackTitle.length() > 0) {
                        view.setText(trackTitle);
                    } else {
                        view.setText(getString(R.string.track_has_no_title));
                    }
                }

                divider = trackInfoView.findViewById(R.id.artist_heading);
                shell = trackInfoView.findViewById(R.id.artist_line);
                view = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackArtist != null && trackArtist.length() > 0) {
                    if (divider != null) divider.setVisibility(View.VISIBLE);
                    if (shell != null) shell.setVisibility(View.VISIBLE);
                    if (view != null) {
                        view.setText(trackArtist);
                        view.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (divider != null) divider.setVisibility(View.GONE);
                    if (shell != null) shell.setVisibility(View.GONE);
                    if (view != null) view.setVisibility(View.GONE);
                }

                divider = trackInfoView.findViewById(R.id.album_heading);
                shell = trackInfoView.findViewById(R.id.album_line);
                view = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackAlbum != null && trackAlbum.length() > 0) {
                    if (divider != null) divider.setVisibility(View.VISIBLE);
                    if (shell != null) shell.setVisibility(View.VISIBLE);
                    if (view != null) {
                        view.setText(trackAlbum);
                        view.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (divider != null) divider.setVisibility(View.GONE);
                    if (shell != null) shell.setVisibility(View.GONE);
                    if (view != null) view.setVisibility(View.GONE);
                }

                divider = trackInfoView.findViewById(R.id.year_heading);
                shell = trackInfoView.findViewById(R.id.year_line);
                view = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackYear != null && trackYear.length() > 0) {
                    if (divider != null) divider.setVisibility(View.VISIBLE);
                    if (shell != null) shell.setVisibility(View.VISIBLE);
                    if (view != null) {
                        view.setText(trackYear);
                        view.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (divider != null) divider.setVisibility(View.GONE);
                    if (shell != null) shell.setVisibility(View.GONE);
                    if (view != null) view.setVisibility(View.GONE);
                }

                divider = trackInfoView.findViewById(R.id.shoutcast_heading);
                shell = trackInfoView.findViewById(R.id.shoutcast_line);
                view = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackShoutcast != null && trackShoutcast.length() > 0) {
                    if (divider != null) divider.setVisibility(View.VISIBLE);
                    if (shell != null) shell.setVisibility(View.VISIBLE);
                    if (view != null) {
                        view.setText(trackShoutcast);
                        view.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (divider != null) divider.setVisibility(View.GONE);
                    if (shell != null) shell.setVisibility(View.GONE);
                    if (view != null) view.setVisibility(View.GONE);
                }

                divider = trackInfoView.findViewById(R.id.description_heading);
                shell = trackInfoView.findViewById(R.id.description_line);
                view = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackDescription != null && trackDescription.length() > 0) {
                    if (divider != null) divider.setVisibility(View.VISIBLE);
                    if (shell != null) shell.setVisibility(View.VISIBLE);
                    if (view != null) {
                        view.setText(trackDescription);
                        view.setVisibility(View.VISIBLE);

                        final ScrollView scroller = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        // Posted so the scroll runs after the dialog's views have been laid out.
                        if (scroller != null) scroller.post(new Radio154343_ScrollToPositionRunnable(this, scroller));
                    }
                } else {
                    if (divider != null) divider.setVisibility(View.GONE);
                    if (shell != null) shell.setVisibility(View.GONE);
                    if (view != null) view.setVisibility(View.GONE);
                }

            }

        } else if (id == 3) {
            AudioItem item = pendingItem;
            if (item != null) {
                // A live stream is fetched only when its URI differs from lastBadHtml. Otherwise the
                // info is shown at once with empty Shoutcast data.
                if (item.getTrackType().isLiveStream()) {   // URL points to an audio stream
                    // A URI equal to lastBadHtml skips the network fetch; the info is then shown
                    // with empty status data.
                    if (isNewBadHtml(item.getUri())) {
                        pendingItem = item;
                        Radio154343_ShoutcastStatusCallback listener = new Radio154343_ShoutcastStatusCallback(this, item);
                        ShoutcastStatusTask loader = new ShoutcastStatusTask(listener);
                        infoTask = loader;
                        loader.execute( item.getUri() );

                    } else {
                        ShoutcastStatus shoutcast = ShoutcastStatus.empty();
                        showTrackInfo(item, shoutcast);
                    }

                } else {    // URI points to an audio file
                    // File items always use a metadata listener: from the asset file descriptor
                    // for assets, or from the URI for remote files.
                    pendingItem = item;

                    Radio154343_MetadataListener listener = new Radio154343_MetadataListener(this, item);

                    // Asset paths are taken relative to the playlist folder, e.g. folder "f" and
                    // URI "a.mp3" open "f/a.mp3". An empty or null folder leaves the URI as it is.
                    // A restored dialog may come before the playlist loads: onCreate's folder then.
                    if ( item.isAsset() ) {    // Asset
                        MetadataTask assetTask = new MetadataTask(listener);
                        infoTask = assetTask;

                        try {
                            String url = item.getUri();
                            String folder = playlist != null ? playlist.getName()
                                    : "Radio154343/radio_playlist_548746_529694_154343";

                            if (folder != null && !"".equals(folder)) {
                                url = folder + "/" + url;
                            }

                            // openFd gives a descriptor into the asset, which the task reads in
                            // the background.
                            assetTask.execute( getAssets().openFd(url) );

                        } catch (IOException e) {
                            // On failure the request state is cleared, so a saved state holds no
                            // pending item, and the error is reported through the handler.
                            e.printStackTrace();
                            
                            infoTask = null;
                            pendingItem = null;

                            if (handler != null)
                                handler.post(new Radio154343_TrackInfoErrorRunnable(this, item) );
                        }

                    } else {    // Remote file
                        FileTrackInfoTask remoteTask = new FileTrackInfoTask(listener);
                        infoTask = remoteTask;
                        remoteTask.execute( item.getUri() );
                    }
                }

            } else {
                // A dialog shown without a pending item reports the error with a toast and logs an
                // analytics event.
                if (handler != null) {
                    handler.post(new Radio154343_UnableToGetTrackInfoToast(this) );
                }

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

    @Override
    protected void onRestart() {
        super.onRestart();

        // For expandable playlists, the manager's stored status decides: EXPANDED expands again,
        // SAVED loads with a one-day limit, and any other status does nothing.
        if (playlistExpandable) {
            AdManager.isEnabled();
            PlaylistStatus status = Radio154343_PlaylistManager.readStatus(this);

            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                // 1000 × 60 × 60 × 24 = 86400000 ms, the same one day that onCreate uses.
                long maxAge = 1000 * 60 * 60 * 24; // 1 day
                loadPlaylist(maxAge);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
        super.onRestoreInstanceState(savedState);
        // Only read here; onResume applies it to the list view and then clears it.
        listState = savedState.getParcelable("listState");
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
        // Marks that the activity is being recreated for a configuration change.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The list's own state is stored alongside the scroll keys written by savePosition.
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);

        // The key is written only when a fetch is pending, so onCreate reads null and treats no
        // request as running.
        if (pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
        outState.putString("LastBad7Html", lastBadHtml);

        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The scroll offset is updated from the live view only while the dialog shows; otherwise
        // no value is written, and onCreate falls back to 0.
        if (showingTrackInfo && trackInfoView != null) {
            final View scroller = trackInfoView.findViewById(R.id.scrollview);
            if (scroller != null) {
                trackInfoScrollY = scroller.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }

        // Every key here must match the one onCreate reads, including "LastBad7Html" and
        // "StartProgressWhenActionReady".
        outState.putString("TrackInfoTitle", trackTitle);
        outState.putString("TrackInfoAlbum", trackAlbum);
        outState.putString("TrackInfoArtist", trackArtist);
        outState.putString("TrackInfoYear", trackYear);
        outState.putString("TrackInfoShoutcast", trackShoutcast);
        outState.putString("TrackInfoDescription", trackDescription);
        outState.putBoolean("StartProgressWhenActionReady", refreshPending);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.onActivityStarted(this);
        ActivityHelper.updateActionBar( getSupportActionBar(), theme );

        // Detect changes in preference
        sourceType = PodcastPreferences.getMediaType(this);

        // Bind to the service
        if (!connected && !binding) {
            // Binds with the START action and player type 3. binding stays true until onStop, or
            // until the connection callback takes over.
            binding = true;
            Intent notificationIntent = new Intent("net.mivorio.dev529694.app548746.audio.action.START", null, this,
                    AudioService.class);
            notificationIntent.putExtra("net.mivorio.dev529694.app548746.extra.PLAYER_TYPE", 3 );
            bindService(notificationIntent, radioConnection, Context.BIND_AUTO_CREATE);
        }

        // Make sure we get service broadcasts
        if (audioServiceReceiver == null) {
            // These five actions are what the service broadcasts about state, now-playing text,
            // position, track changes and errors.
            IntentFilter commandFilter = new IntentFilter(
                    "net.mivorio.dev529694.app548746.broadcast.STATE_CHANGED");
            commandFilter.addAction("net.mivorio.dev529694.app548746.broadcast.NOW_PLAYING_TEXT_CHANGED");
            commandFilter.addAction("net.mivorio.dev529694.app548746.broadcast.POSITION_CHANGED");
            commandFilter.addAction("net.mivorio.dev529694.app548746.broadcast.TRACK_CHANGED");
            commandFilter.addAction("net.mivorio.dev529694.app548746.broadcast.ERROR");
            commandFilter.addCategory(Intent.CATEGORY_DEFAULT);

            audioServiceReceiver = new Radio154343_AudioServiceReceiver(this);
            if (audioServiceReceiver != null) registerReceiver(audioServiceReceiver, commandFilter);
        }

        // Register a receiver to receive results from the SetRingtoneService
        if (ringtoneReceiver == null) {
            // Receives success or failure from the SetRingtoneService started by setAsRingtone.
            IntentFilter filter = new IntentFilter(
                    "net.mivorio.dev529694.app548746.SetRingtoneService.RINGTONE_SET" );
            filter.addAction( "net.mivorio.dev529694.app548746.SetRingtoneService.ERROR" );
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            ringtoneReceiver = new Radio154343_SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) registerReceiver(ringtoneReceiver, filter);
        }

        // Register a receiver to receive result from Radio154343_PlaylistManager
        if (playlistReceiver == null) {
            // Receives load, not-loaded, saved, expanded and error results from the playlist
            // manager started by loadPlaylist, expandPlaylist and savePlaylist.
            final IntentFilter filter = new IntentFilter(
                    "net.mivorio.dev529694.app548746.Radio154343.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction(
                    "net.mivorio.dev529694.app548746.Radio154343.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction(
                    "net.mivorio.dev529694.app548746.Radio154343.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction(
                    "net.mivorio.dev529694.app548746.Radio154343.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction( "net.mivorio.dev529694.app548746.Radio154343.PlaylistManager.broadcast.ERROR" );
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            playlistReceiver = new Radio154343_PlaylistManagerReceiver(this);
            if (playlistReceiver != null) registerReceiver(playlistReceiver, filter);
        }

        // Refresh if the service is already running
        refreshNowPlaying();

        // The session opened here is closed by endSession in onStop.
        Analytics.startSession( this, "Radio");
    }

    @Override
    protected void onStop() {
        super.onStop();

        // An expandable playlist is saved on each stop unless the manager is already saving or
        // expanding.
        if (playlistExpandable && !Radio154343_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }

        if (cacheSyncTask != null) {
            cacheSyncTask.cancel(true);
            cacheSyncTask = null;
        }

        // Unbinding also covers a bind still in progress, and both flags are cleared so onStart
        // binds again.
        if (connected || binding) {
            // Unbind from the service
            unbindService(radioConnection);
            connected = false;
            binding = false;
        }

        // Stop receiving audio service broadcasts
        if (audioServiceReceiver != null) {
            // Each receiver is set to null after unregistering, so onStart registers a new one.
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }


        // Stop listening for event from SetRingtoneService
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }

        // Unregister playlist result receiver
        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }

        // Dropping these views makes the next onStart look them up again, and makes
        // refreshNowPlaying rewrite the title.
        trackTitleView = null;
        seekBar = null;
        hideRefreshing();
        AdManager.onActivityStopped(this);
        Analytics.endSession(this);
    }

    @Override
    protected void onUserLeaveHint() {
    }
}
