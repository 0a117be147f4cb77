/*
 * Shows a list of radio tracks with play, pause and stop controls and drives playback through a
 * bound AudioService, whose state changes reach this screen through registered broadcast
 * receivers. The playlist is either built straight from parallel resource arrays or, when those
 * arrays are expandable, loaded, expanded and saved by the Radio154346_PlaylistManager service,
 * which reports by broadcast; refreshList then attaches it to the list. Taps and context-menu
 * entries call playTrack or send action intents to the audio, cache and ringtone services. Track
 * info runs as a chain: the context menu stores pendingTrackInfoItem and shows a progress dialog,
 * onPrepareDialog starts a background loader, and applyTrackInfo posts the result through the
 * handler. onStart binds and registers, onStop unbinds, unregisters and saves, and
 * onSaveInstanceState carries the dialog and refresh state across recreation.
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
 * A list screen that is also the click listener for its own play, pause and stop buttons. Its
 * package-private fields and methods are reachable from the Radio154346_ helper objects
 * constructed with this activity, such as the service connections, receivers and runnables.
 */
public class Radio154346 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Static, so one value serves every instance; isDebugEnabled returns it.
     */
    private static boolean debugMode = true;
    /**
     * Shared by every instance; onCreate asks it for the "list" style of the action bar.
     */
    private static ActionBarStyler themeStyler = new ActionBarStyler();
    /**
     * Resolved through ActivityHelper on the first onCreate only; onStart, the share texts and the
     * app title lookup reuse the same index.
     */
    int themeIndex = -1;
    /**
     * Re-read from PodcastPreferences on every onStart.
     */
    private MediaType playerMode = MediaType.STREAM;
    /**
     * Created on the first showToast call and reused afterwards, so a new message replaces the
     * text of the toast already on screen rather than queueing another one.
     */
    private Toast toast = null;
    /**
     * serviceBinding is raised as soon as bindService is called; together with serviceBound it
     * keeps onStart from binding twice and tells onStop that unbindService is due, after which
     * both are cleared.
     */
    boolean serviceBound = false;
    private boolean serviceBinding = false;
    /**
     * These flags gate both the entries offered in onCreateContextMenu and their handlers in
     * onContextItemSelected; only sharing starts enabled.
     */
    private boolean ringtoneAllowed = false;
    private boolean notificationAllowed = false;
    private boolean alarmAllowed = false;
    private boolean shareAllowed = true;
    /**
     * Separate from shareAllowed: it decides whether the options menu keeps its share action
     * provider or removes the share item.
     */
    private boolean shareEnabled = false;
    boolean blinkShowsTime = false;
    AudioService audioService;
    /**
     * Bound in onStart and in playTrack, unbound in onStop.
     */
    private ServiceConnection audioConnection = new Radio154346_AudioServiceConnection(this);
    /**
     * Each receiver is non-null only while registered, from onStart until onStop, which is how
     * onStart avoids registering it twice.
     */
    private Radio154346_AudioServiceReceiver audioServiceReceiver;
    private Radio154346_SetRingtoneReceiver setRingtoneReceiver;
    private Radio154346_PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * Null until built in onCreate or delivered by the playlist manager, so most methods check it
     * before use.
     */
    Playlist playlist;
    /**
     * Created with the activity, so it posts to the activity's thread; track-info results and
     * error toasts reach the UI through it.
     */
    private final Handler handler = new Handler();
    /**
     * Display rotation captured at the end of onCreate.
     */
    private int lastRotation = -1;
    AudioCacheService audioCacheService;
    boolean cacheServiceBound;
    private ServiceConnection cacheConnection = new Radio154346_CacheServiceConnection(this);
    /**
     * List scroll state saved in onSaveInstanceState, picked up in onRestoreInstanceState and
     * applied once in onResume, after which it is cleared.
     */
    private Parcelable listState;
    /**
     * Started and stopped by startTimeBlink and stopTimeBlink; each blink runs
     * Radio154346_BlinkRunnable.
     */
    Blinker playbackIndicator = new Blinker(new Radio154346_BlinkRunnable(this));
    /**
     * Posted on the time view one second ahead by updateNowPlaying while the service is playing.
     */
    Runnable positionUpdater = new Radio154346_ProgressUpdater(this);
    /**
     * Held only while the options menu has a refresh item; showRefreshing and hideRefreshing swap
     * its action view.
     */
    private MenuItem refreshMenuItem;
    /**
     * needRefreshAction keeps the refresh item in the options menu; refreshInProgress records that
     * a spinner was requested before that item existed, so onCreateOptionsMenu can show it late.
     * Both are saved with the instance state.
     */
    private boolean needRefreshAction;
    private boolean refreshInProgress;
    /**
     * True between onRetainNonConfigurationInstance and the next onPause.
     */
    private boolean retainedForConfigChange;
    /**
     * Decides whether the playlist comes from the manager service and is saved on stop, or is
     * built straight from the resource arrays.
     */
    private boolean playlistIsExpandable;
    /**
     * Added to adapter positions in the context menu and in list clicks to turn them into playlist
     * indices.
     */
    private int listOffset;
    /**
     * Cleared on every onCreate; refreshList starts track 0 when it is set and both the playlist
     * and the service are present, then clears it.
     */
    boolean pendingAutoPlay;
    /**
     * Cancelled and dropped in onStop.
     */
    private BackgroundTask trackInfoTask;
    private View trackInfoView;
    /**
     * Scroll offset of the track info dialog, captured when state is saved while the dialog shows
     * and restored from the bundle, defaulting to 0.
     */
    int trackInfoScrollY;
    /**
     * Texts shown by the track info dialog, filled by setTrackInfo or restored from saved state
     * and read by onPrepareDialog for dialog 2. A null or empty value hides its section.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Item whose info is being fetched; saved under "GettingTrackInfo" while non-null, so a
     * recreated activity knows a fetch was under way.
     */
    AudioItem pendingTrackInfoItem;
    /**
     * The running metadata or status task, kept so onDestroy can cancel it; applyTrackInfo and the
     * asset failure path clear it.
     */
    BackgroundTask trackInfoLoader;
    /**
     * URI that isNewBadHtml compares against; volatile, so a write from another thread is seen by
     * the UI thread. Saved and restored under the key "LastBad7Html", which both places must spell
     * the same way.
     */
    volatile String lastBadHtml;
    /**
     * Saved and restored with the instance state; onPrepareDialog fills the info dialog only while
     * it is true.
     */
    boolean showingTrackInfo;
    PlaylistTask playlistTask;
    SeekBar seekBar;
    TextView timeCurrentView;
    private TextView trackTitleView;
    private ImageView artworkView;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private ImageButton stopButton;
    /**
     * Last text passed to setTrackTitle, saved so onCreate can put it back on the title view after
     * recreation.
     */
    String statusText;

    /**
     * Builds each managed dialog once: id 0 comes from DialogFactory, id 2 is the track info
     * dialog and id 3 an indeterminate progress dialog; other ids go to the superclass. Content
     * that changes between showings is filled in onPrepareDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case 0:
                dialog = DialogFactory.createDialog(this);
                break;
            case 2:
                // Kept in a field because onPrepareDialog fills it and onSaveInstanceState reads
                // its scroll position by view id.
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new Radio154346_InfoDialogClickListener(this)).setOnCancelListener(new Radio154346_InfoDialogCancelListener(this)).create();
                break;
            case 3:
                // Cancelling this dialog goes through Radio154346_CancelTrackInfoListener rather than just
                // closing it.
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new Radio154346_CancelTrackInfoListener(this));
                dialog = progressDialog;
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Runs before every showing of a managed dialog, not just the first. Dialog 2 copies the track
     * info fields into its views, dialog 3 starts the background fetch for pendingTrackInfoItem,
     * and dialog 0 is passed to DialogFactory.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            // Without showingTrackInfo, or before the view has been inflated, the views keep
            // whatever they showed last.
            if (this.showingTrackInfo) {
                if (this.trackInfoView != null) {
                    TextView view = (TextView) this.trackInfoView.findViewById(R.id.title_text);
                    if (view != null) {
                        // A null or empty title shows a fixed placeholder string instead of a
                        // blank line.
                        if (this.trackInfoTitle == null || this.trackInfoTitle.length() <= 0) {
                            view.setText(getString(R.string.track_has_no_title));
                        } else {
                            view.setText(this.trackInfoTitle);
                        }
                    }
                    View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
                    View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
                    TextView artistText = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
                    // Each section (heading, divider line, text) is hidden with View.GONE when
                    // its value is null or empty, and shown with View.VISIBLE otherwise. Views
                    // missing from the layout are skipped.
                    if (this.trackInfoArtist == null || this.trackInfoArtist.length() <= 0) {
                        if (artistHeading != null) {
                            artistHeading.setVisibility(View.GONE);
                        }
                        if (artistLine != null) {
                            artistLine.setVisibility(View.GONE);
                        }
                        if (artistText != null) {
                            artistText.setVisibility(View.GONE);
                        }
                    } else {
                        if (artistHeading != null) {
                            artistHeading.setVisibility(View.VISIBLE);
                        }
                        if (artistLine != null) {
                            artistLine.setVisibility(View.VISIBLE);
                        }
                        if (artistText != null) {
                            artistText.setText(this.trackInfoArtist);
                            artistText.setVisibility(View.VISIBLE);
                        }
                    }
                    // Album, year, Shoutcast and description follow the same hide-or-show rule as
                    // the artist section.
                    View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
                    View albumLine = this.trackInfoView.findViewById(R.id.album_line);
                    TextView albumText = (TextView) this.trackInfoView.findViewById(R.id.album_text);
                    if (this.trackInfoAlbum == null || this.trackInfoAlbum.length() <= 0) {
                        if (albumHeading != null) {
                            albumHeading.setVisibility(View.GONE);
                        }
                        if (albumLine != null) {
                            albumLine.setVisibility(View.GONE);
                        }
                        if (albumText != null) {
                            albumText.setVisibility(View.GONE);
                        }
                    } else {
                        if (albumHeading != null) {
                            albumHeading.setVisibility(View.VISIBLE);
                        }
                        if (albumLine != null) {
                            albumLine.setVisibility(View.VISIBLE);
                        }
                        if (albumText != null) {
                            albumText.setText(this.trackInfoAlbum);
                            albumText.setVisibility(View.VISIBLE);
                        }
                    }
                    View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
                    View yearLine = this.trackInfoView.findViewById(R.id.year_line);
                    TextView yearText = (TextView) this.trackInfoView.findViewById(R.id.year_text);
                    if (this.trackInfoYear == null || this.trackInfoYear.length() <= 0) {
                        if (yearHeading != null) {
                            yearHeading.setVisibility(View.GONE);
                        }
                        if (yearLine != null) {
                            yearLine.setVisibility(View.GONE);
                        }
                        if (yearText != null) {
                            yearText.setVisibility(View.GONE);
                        }
                    } else {
                        if (yearHeading != null) {
                            yearHeading.setVisibility(View.VISIBLE);
                        }
                        if (yearLine != null) {
                            yearLine.setVisibility(View.VISIBLE);
                        }
                        if (yearText != null) {
                            yearText.setText(this.trackInfoYear);
                            yearText.setVisibility(View.VISIBLE);
                        }
                    }
                    View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                    View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
                    TextView shoutcastText = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
                    if (this.trackInfoShoutcast == null || this.trackInfoShoutcast.length() <= 0) {
                        if (shoutcastHeading != null) {
                            shoutcastHeading.setVisibility(View.GONE);
                        }
                        if (shoutcastLine != null) {
                            shoutcastLine.setVisibility(View.GONE);
                        }
                        if (shoutcastText != null) {
                            shoutcastText.setVisibility(View.GONE);
                        }
                    } else {
                        if (shoutcastHeading != null) {
                            shoutcastHeading.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastLine != null) {
                            shoutcastLine.setVisibility(View.VISIBLE);
                        }
                        if (shoutcastText != null) {
                            shoutcastText.setText(this.trackInfoShoutcast);
                            shoutcastText.setVisibility(View.VISIBLE);
                        }
                    }
                    View descriptionHeading = this.trackInfoView.findViewById(R.id.description_heading);
                    View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
                    TextView descriptionText = (TextView) this.trackInfoView.findViewById(R.id.description_text);
                    if (this.trackInfoDescription == null || this.trackInfoDescription.length() <= 0) {
                        if (descriptionHeading != null) {
                            descriptionHeading.setVisibility(View.GONE);
                        }
                        if (descriptionLine != null) {
                            descriptionLine.setVisibility(View.GONE);
                        }
                        if (descriptionText != null) {
                            descriptionText.setVisibility(View.GONE);
                        }
                    } else {
                        if (descriptionHeading != null) {
                            descriptionHeading.setVisibility(View.VISIBLE);
                        }
                        if (descriptionLine != null) {
                            descriptionLine.setVisibility(View.VISIBLE);
                        }
                        if (descriptionText != null) {
                            descriptionText.setText(this.trackInfoDescription);
                            descriptionText.setVisibility(View.VISIBLE);
                            // The scroll is posted rather than done now, so it runs from the
                            // message queue after the new description text has been applied.
                            ScrollView scrollView = (ScrollView) this.trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                scrollView.post(new Radio154346_ScrollToPositionRunnable(this, scrollView));
                            }
                        }
                    }
                }
            }
        } else if (id == 3) {
            // Dialog 3 only starts work; results come back through the callback objects, which are
            // expected to end in applyTrackInfo or an error runnable.
            AudioItem item = this.pendingTrackInfoItem;
            if (item != null) {
                if (item.getTrackType().isLiveStream()) {
                    // Live streams query status with ShoutcastStatusTask. When isNewBadHtml is
                    // false, meaning the URI is null or equals lastBadHtml, no request is made and
                    // ShoutcastStatus.empty() is applied at once, which setTrackInfo treats as
                    // having no status.
                    if (isNewBadHtml(item.getUri())) {
                        this.pendingTrackInfoItem = item;
                        Radio154346_ShoutcastStatusCallback callback = new Radio154346_ShoutcastStatusCallback(this, item);
                        ShoutcastStatusTask loader = new ShoutcastStatusTask(callback);
                        // Stored so onDestroy can cancel the task if the activity goes away before
                        // it finishes.
                        this.trackInfoLoader = loader;
                        loader.execute(new String[]{item.getUri()});
                    } else {
                        applyTrackInfo(item, ShoutcastStatus.empty());
                    }
                } else {
                    this.pendingTrackInfoItem = item;
                    Radio154346_MetadataListener callback2 = new Radio154346_MetadataListener(this, item);
                    // Bundled assets are opened through the AssetManager and read by MetadataTask;
                    // all other items go to FileTrackInfoTask by URI.
                    if (item.isAsset()) {
                        MetadataTask metaTask = new MetadataTask(callback2);
                        this.trackInfoLoader = metaTask;
                        try {
                            String uri = item.getUri();
                            // The playlist name serves as the asset folder: name
                            // "Radio154346/radio_playlist_548746_529694_154346" and URI "a.mp3"
                            // open "Radio154346/radio_playlist_548746_529694_154346/a.mp3". A null
                            // or empty name opens the URI as given.
                            String folder = this.playlist.getName();
                            if (!(folder == null || "".equals(folder))) {
                                uri = folder + "/" + uri;
                            }
                            metaTask.execute(new AssetFileDescriptor[]{getAssets().openFd(uri)});
                        } catch (IOException e) {
                            e.printStackTrace();
                            this.trackInfoLoader = null;
                            this.pendingTrackInfoItem = null;
                            if (this.handler != null) {
                                this.handler.post(new Radio154346_TrackInfoErrorRunnable(this, item));
                            }
                        }
                    } else {
                        FileTrackInfoTask fileLoader = new FileTrackInfoTask(callback2);
                        this.trackInfoLoader = fileLoader;
                        fileLoader.execute(new String[]{item.getUri()});
                    }
                }
            } else {
                // With no item to look up, a toast is posted and the failure is logged to
                // analytics.
                if (this.handler != null) {
                    this.handler.post(new Radio154346_UnableToGetTrackInfoToast(this));
                }
                Analytics.logEvent("Radio", "Show Track Info", "Error (AudioItem null)");
            }
        } else if (id == 0) {
            DialogFactory.prepareDialog(dialog);
        }
    }

    /**
     * True only for a non-null URI that differs from lastBadHtml; while lastBadHtml is null every
     * non-null URI counts as new.
     */
    boolean isNewBadHtml(String uri) {
        return uri != null && !uri.equals(this.lastBadHtml);
    }

    static boolean isDebugEnabled() {
        return debugMode;
    }

    /**
     * The tag the audio service logs this screen's playlist under.
     */
    static String getLogTag() {
        return "Radio154346";
    }

    /**
     * A new info dialog opens at the top; a restored one keeps its saved offset.
     */
    void resetTrackInfoScrollY() {
        this.trackInfoScrollY = 0;
    }

    /**
     * Clearing the item stops onSaveInstanceState from saving a fetch that is no longer running.
     */
    void clearPendingTrackInfoItem() {
        this.pendingTrackInfoItem = null;
    }

    /**
     * Drops the reference without cancelling the task.
     */
    void clearTrackInfoLoader() {
        this.trackInfoLoader = null;
    }

    /**
     * Success path of a fetch. Clearing loader and pending item first means a state save after
     * this point no longer records a fetch in progress. The display itself is posted to the
     * handler so it runs on the activity's thread, whichever thread delivered the result.
     */
    void applyTrackInfo(AudioItem item, ShoutcastStatus info) {
        this.trackInfoLoader = null;
        this.pendingTrackInfoItem = null;
        if (this.handler != null) {
            this.handler.post(new Radio154346_ShowTrackInfoRunnable(this, item, info));
        }
    }

    /**
     * ShoutcastStatus.empty() is compared by identity and handled like null. Artist, album and year
     * are always cleared, so those sections stay hidden for radio tracks.
     */
    void setTrackInfo(AudioItem item, ShoutcastStatus info) {
        // For stream "Station" with song "Tune" the title becomes "Station", two line separators,
        // then "Tune"; an empty song title leaves just "Station". The Shoutcast text has five
        // lines: online when getStatus() is non-zero and offline at 0, then current and unique
        // listeners, peak, maximum and bitrate, each through a formatted string resource.
        if (info != null && info != ShoutcastStatus.empty()) {
            String lineSeparator = System.getProperty("line.separator");
            if (info.getSongTitle().length() > 0) {
                this.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + info.getSongTitle();
            } else {
                this.trackInfoTitle = item.getTitle();
            }
            this.trackInfoShoutcast = new StringBuilder()
                    .append(info.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_current_listeners,
                            Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_peak_listeners, Integer.valueOf(info.getPeakListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_max_listeners, Integer.valueOf(info.getMaxListeners())))
                    .append(lineSeparator)
                    .append(getString(R.string.metadata_bitrate, Integer.valueOf(info.getBitrate())))
                    .toString();
        } else {
            // Without a status the Shoutcast text is empty, so its section is hidden.
            this.trackInfoTitle = item.getTitle();
            this.trackInfoShoutcast = "";
        }
        this.trackInfoArtist = "";
        this.trackInfoAlbum = "";
        this.trackInfoYear = "";
        // Taken from the item as is, so a null or empty description hides that section too.
        this.trackInfoDescription = item.getDescription();
    }

    /**
     * True only while the cache service is bound and the URI is non-empty; then checks whether a
     * file exists at the path the service gives for that URI.
     */
    boolean isCached(String uri) {
        return this.audioCacheService != null && uri != null && uri.length() > 0
                && new File(this.audioCacheService.getPath(uri)).exists();
    }

    /**
     * Sets up the views and action bar, restores the saved fields, then picks the playlist source.
     * If the playlist manager is idle, an expandable playlist is requested from it and any other
     * is built and shown at once; if it is busy, no new request is sent and the flags are
     * recomputed only on a fresh start. Volume keys, the banner ad and the display rotation are
     * set last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        // The controls come from a ViewStub. An inflated id of View.NO_ID lets the inflated
        // view keep its own layout id.
        ViewStub controlsStub = (ViewStub) findViewById(R.id.music_controls);
        if (controlsStub != null) {
            controlsStub.setLayoutResource(R.layout.radio_controls);
            controlsStub.setInflatedId(View.NO_ID);
            // inflate replaces the stub in the hierarchy with the controls layout, after which the
            // control views can be found by id from the activity.
            View controls = controlsStub.inflate();
            if (controls == null) {
                controlsStub.setVisibility(View.GONE);
            } else {
                TextView titleView = (TextView) controls.findViewById(R.id.track_title);
                if (titleView != null) {
                    try {
                        titleView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                        // Keep the default text color.
                    }
                }
            }
        }
        // Buttons are looked up once and cached; updatePlayPause repeats the same null-checked
        // lookup, so either may run first.
        if (this.playButton == null) {
            this.playButton = (ImageButton) findViewById(R.id.play);
        }
        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }
        if (this.stopButton == null) {
            this.stopButton = (ImageButton) findViewById(R.id.stop);
        }
        if (this.stopButton != null) {
            this.stopButton.setOnClickListener(this);
        }
        Analytics.init(this);
        // -1 means the theme index has not been resolved yet.
        if (this.themeIndex == -1) {
            this.themeIndex = ActivityHelper.getThemeIndex(this);
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActivityHelper.styleActionBar(actionBar, false, themeStyler.getStyle(this, "list"));
            ActivityHelper.applyTheme(this, actionBar, this.themeIndex);
        }
        // Registers the list for long-press menus built in onCreateContextMenu.
        ListView listView = getListView();
        registerForContextMenu(listView);
        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null) {
            frosting.setBackgroundColor(2134061875);
        }
        boolean trackInfoPending;
        if (savedInstanceState != null) {
            boolean showing = this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            this.lastBadHtml = savedInstanceState.getString("LastBad7Html");
            this.pendingTrackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            // A fetch in flight or a dialog on screen both count as pending track info; either one
            // makes the playlist load below pass 0 instead of the day-long maximum age.
            trackInfoPending = this.pendingTrackInfoItem != null ? true : showing;
            this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            this.statusText = savedInstanceState.getString("StatusText");
            if (this.statusText != null) {
                setTrackTitle(this.statusText);
            }
            this.refreshInProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            this.playlistIsExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        } else {
            trackInfoPending = false;
        }
        this.pendingAutoPlay = false;
        // Only the non-expandable path fills this.playlist here; a loaded playlist is announced by
        // the manager's broadcasts, which playlistManagerReceiver listens for.
        if (!Radio154346_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistIsExpandable = Playlist.isExpandable(this, R.array.Radio154346_track_types,
                    R.array.Radio154346_track_files);
            if (this.playlistIsExpandable) {
                this.needRefreshAction = true;
                // Reuse a cached playlist unless track info has to be shown right away.
                loadPlaylist(!this.showingTrackInfo && !trackInfoPending ? 86400000L : 0L);
            } else {
                // Builds the playlist from four parallel arrays of files, titles, descriptions and
                // types, with the shuffle mode from getPlaylistMode, repeat off and this class's
                // name as owner; expandPlaylist builds the same header without tracks.
                this.playlist = new PlaylistBuilder(this).setName("Radio154346/radio_playlist_548746_529694_154346")
                        .addTracks(this, R.array.Radio154346_track_files, R.array.Radio154346_track_titles,
                                R.array.Radio154346_track_descriptions, R.array.Radio154346_track_types)
                        .setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode())
                        .setRepeatMode(RepeatMode.OFF).setOwnerClass(getClass().getName()).build();
                refreshList(listView);
            }
        } else {
            // On recreation the saved bundle already holds the expandable flags, so they are
            // recomputed only when there is no saved state.
            if (savedInstanceState == null) {
                this.needRefreshAction = this.playlistIsExpandable = Playlist.isExpandable(this,
                        R.array.Radio154346_track_types, R.array.Radio154346_track_files);
            }
            if (Radio154346_PlaylistManager.isExpanding(this)) {
                // Shows the spinner, or defers it until the options menu exists.
                showRefreshing();
            }
        }
        // The volume keys change media volume on this screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AdManager.showBannerAd(this, (LinearLayout) findViewById(R.id.contentLayout));
        AppInitializer.initialize(this);
        // getRotation gives one of the Surface rotation constants.
        Display defaultDisplay = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (defaultDisplay != null) {
            this.lastRotation = defaultDisplay.getRotation();
        }
    }

    /**
     * Each entry's item id is the adapter position, not the playlist index; onContextItemSelected
     * adds listOffset again. Groups are 6 for track info, 1 ringtone, 2 notification sound, 3
     * alarm sound and 4 share. With no playlist or an out-of-range index, no header or entries are
     * added.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Position 3 with a listOffset of 0 checks playlist index 3.
        int index = info.position + this.listOffset;
        if (this.playlist != null && this.playlist.isValidIndex(index)) {
            AudioItem item = this.playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // A ringtone needs telephony as well as its flag; notification, alarm and share need
            // only their flag.
            if (this.ringtoneAllowed && hasTelephony()) {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (this.notificationAllowed) {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (this.alarmAllowed) {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (this.shareAllowed) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * The ad manager is told before the superclass finishes the activity.
     */
    @Override
    public void onBackPressed() {
        AdManager.onActivitySaved(this);
        super.onBackPressed();
    }

    /**
     * Cancels any running fetch, drops the service reference, and clears the artwork view's
     * drawables so its images are no longer held by this activity.
     */
    @Override
    protected void onDestroy() {
        AdManager.onActivityDestroyed(this);
        super.onDestroy();
        if (this.trackInfoLoader != null) {
            this.trackInfoLoader.cancel(true);
            this.trackInfoLoader = null;
        }
        this.pendingTrackInfoItem = null;
        this.audioService = null;
        if (this.artworkView != null) {
            this.artworkView.setImageDrawable(null);
            this.artworkView.setBackgroundDrawable(null);
            this.artworkView = null;
        }
    }

    /**
     * Each pause writes the list position and current track to preferences, which refreshList
     * later reads back.
     */
    @Override
    protected void onPause() {
        AdManager.onActivityPaused(this);
        super.onPause();
        saveListPosition();
        this.retainedForConfigChange = false;
    }

    /**
     * The list state captured during a restore is applied here once, then dropped.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.listState != null) {
            getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        AdManager.onActivityResumed(this);
    }

    /**
     * Only stores the list state; onResume applies it.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.listState = savedInstanceState.getParcelable("listState");
    }

    /**
     * Marks that the activity is being recreated for a configuration change; onPause clears the
     * mark.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        this.retainedForConfigChange = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Every key written here is read back in onCreate or onRestoreInstanceState, so a key must be
     * renamed in both places.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", this.listState);
        // The pending item is written only when present; onCreate then reads null for it.
        if (this.pendingTrackInfoItem != null) {
            outState.putParcelable("GettingTrackInfo", this.pendingTrackInfoItem);
        }
        outState.putString("LastBad7Html", this.lastBadHtml);
        outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        // The dialog's scroll is read only while it shows; otherwise the key is not written and
        // onCreate falls back to 0.
        if (this.showingTrackInfo && this.trackInfoView != null) {
            View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                this.trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", this.trackInfoTitle);
        outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
        outState.putString("TrackInfoArtist", this.trackInfoArtist);
        outState.putString("TrackInfoYear", this.trackInfoYear);
        outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        outState.putString("TrackInfoDescription", this.trackInfoDescription);
        outState.putBoolean("StartProgressWhenActionReady", this.refreshInProgress);
        outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", this.playlistIsExpandable);
        outState.putString("StatusText", this.statusText);
    }

    /**
     * Binds the audio service with a START intent and player type 3 unless already bound or
     * binding, registers the receivers for audio state, ringtone results and playlist manager
     * events, then refreshes the now-playing views. onStop undoes each of these.
     */
    @Override
    protected void onStart() {
        super.onStart();
        AdManager.onActivityStarted(this);
        ActionBar actionBar = getSupportActionBar();
        ActivityHelper.updateActionBar(actionBar, this.themeIndex);
        this.playerMode = PodcastPreferences.getMediaType(this);
        if (!(this.serviceBound || this.serviceBinding)) {
            this.serviceBinding = true;
            Intent startIntent = new Intent("net.mivorio.dev529694.app548746.audio.action.START", null, this, AudioService.class);
            startIntent.putExtra("net.mivorio.dev529694.app548746.extra.PLAYER_TYPE", 3);
            bindService(startIntent, this.audioConnection, BIND_AUTO_CREATE);
        }
        if (this.audioServiceReceiver == null) {
            IntentFilter filter = new IntentFilter("net.mivorio.dev529694.app548746.broadcast.STATE_CHANGED");
            filter.addAction("net.mivorio.dev529694.app548746.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("net.mivorio.dev529694.app548746.broadcast.POSITION_CHANGED");
            filter.addAction("net.mivorio.dev529694.app548746.broadcast.TRACK_CHANGED");
            filter.addAction("net.mivorio.dev529694.app548746.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioServiceReceiver = new Radio154346_AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                registerReceiver(this.audioServiceReceiver, filter);
            }
        }
        if (this.setRingtoneReceiver == null) {
            // Results of SetRingtoneService, which startSetRingtone starts.
            IntentFilter ringtoneFilter = new IntentFilter("net.mivorio.dev529694.app548746.SetRingtoneService.RINGTONE_SET");
            ringtoneFilter.addAction("net.mivorio.dev529694.app548746.SetRingtoneService.ERROR");
            ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.setRingtoneReceiver = new Radio154346_SetRingtoneReceiver(this);
            if (this.setRingtoneReceiver != null) {
                registerReceiver(this.setRingtoneReceiver, ringtoneFilter);
            }
        }
        if (this.playlistManagerReceiver == null) {
            // Events from the playlist manager: loaded, not loaded, saved, expanded and error.
            IntentFilter playlistManagerFilter = new IntentFilter("net.mivorio.dev529694.app548746.Radio154346.PlaylistManager.broadcast.PLAYLIST_LOADED");
            playlistManagerFilter.addAction("net.mivorio.dev529694.app548746.Radio154346.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            playlistManagerFilter.addAction("net.mivorio.dev529694.app548746.Radio154346.PlaylistManager.broadcast.PLAYLIST_SAVED");
            playlistManagerFilter.addAction("net.mivorio.dev529694.app548746.Radio154346.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            playlistManagerFilter.addAction("net.mivorio.dev529694.app548746.Radio154346.PlaylistManager.broadcast.ERROR");
            playlistManagerFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.playlistManagerReceiver = new Radio154346_PlaylistManagerReceiver(this);
            if (this.playlistManagerReceiver != null) {
                registerReceiver(this.playlistManagerReceiver, playlistManagerFilter);
            }
        }
        // Needs the service reference; before the connection delivers it this does nothing.
        updateNowPlaying();
        Analytics.startSession(this, "Radio");
    }

    /**
     * Saves an expandable playlist unless the manager is already saving or expanding, then cancels
     * the task, unbinds and unregisters what onStart set up.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (this.playlistIsExpandable && !Radio154346_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (this.trackInfoTask != null) {
            this.trackInfoTask.cancel(true);
            this.trackInfoTask = null;
        }
        // Unbinding also while serviceBinding is still true covers a bind that was requested but
        // has not connected yet.
        if (this.serviceBound || this.serviceBinding) {
            unbindService(this.audioConnection);
            this.serviceBound = false;
            this.serviceBinding = false;
        }
        if (this.audioServiceReceiver != null) {
            unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.setRingtoneReceiver != null) {
            unregisterReceiver(this.setRingtoneReceiver);
            this.setRingtoneReceiver = null;
        }
        if (this.playlistManagerReceiver != null) {
            unregisterReceiver(this.playlistManagerReceiver);
            this.playlistManagerReceiver = null;
        }
        // Dropping the cached title view makes the next updateNowPlaying look it up again and
        // rewrite the title, since it sets the title only while this field is null.
        this.trackTitleView = null;
        this.seekBar = null;
        hideRefreshing();
        AdManager.onActivityStopped(this);
        Analytics.endSession(this);
    }

    /**
     * The share item gets a ShareActionProvider with a fixed history file and the current share
     * intent when shareEnabled is set, and is removed otherwise. The refresh item is kept only
     * when needRefreshAction is set.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.radio_list_options_menu, menu);
        if (this.shareEnabled) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider shareAction = (ShareActionProvider) shareItem.getActionProvider();
                if (shareAction != null) {
                    shareAction.setShareHistoryFileName("share_history.xml");
                    shareAction.setShareIntent(buildShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        ActivityHelper.inflateCommonMenu(inflater, menu);
        if (this.needRefreshAction) {
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            // A refresh requested before the menu existed shows its spinner now.
            if (this.refreshInProgress) {
                showRefreshing();
            }
        } else {
            this.refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The shuffle items report unhandled, so ActivityHelper and super still receive them. Repeat
     * items count as handled only when a playlist exists.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean handled = false;
        boolean handledHere;
        switch (itemId) {
            // Sends the service's stop action; nothing happens while the service is not bound.
            case R.id.stop:
                handledHere = true;
                if (this.audioService != null) {
                    startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                break;
            case R.id.refresh:
                // The list position is saved before expanding so refreshList can restore it when
                // the expanded playlist is shown.
                saveListPosition();
                expandPlaylist();
                Analytics.trackEvent("Radio", "Refresh", "Radio154346");
                Analytics.logEvent("Radio", "Refresh", null);
                handledHere = true;
                break;
            case R.id.share:
                handledHere = true;
                startActivity(buildShareIntent());
                break;
            case R.id.shuffle_mode_on:
                setPlaylistMode(PlaylistMode.SHUFFLE, null);
                handledHere = false;
                break;
            case R.id.shuffle_mode_off:
                setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
                handledHere = false;
                break;
            case R.id.repeat_mode_off:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handledHere = true;
                    break;
                }
                handledHere = false;
                break;
            case R.id.repeat_mode_single:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handledHere = true;
                    break;
                }
                handledHere = false;
                break;
            case R.id.repeat_mode_all:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handledHere = true;
                    break;
                }
                handledHere = false;
                break;
            // Only shows a message; this screen does not jump to a track.
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handledHere = true;
                break;
            default:
                handledHere = false;
                break;
        }
        // Evaluated left to right, so an item handled here skips ActivityHelper and the
        // superclass.
        if (handledHere || ActivityHelper.onCommonOptionsItemSelected(this, item) || super.onOptionsItemSelected(item)) {
            handled = true;
        }
        return handled;
    }

    /**
     * Checks in this order: external storage mounted, a playlist, a valid item, not a live stream,
     * and for the ringtone type a device with telephony. Only then is SetRingtoneService started
     * with the item, the playlist name as folder and the type; each failed check shows its own
     * toast.
     */
    private void startSetRingtone(int position, int type) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (this.playlist != null) {
                AudioItem selectedItem = this.playlist.isValidIndex(position) ? this.playlist.getItem(position) : null;
                if (selectedItem != null) {
                    if (selectedItem.getTrackType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
                    } else if (!hasTelephony() && type == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    } else {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("net.mivorio.dev529694.app548746.SetRingtoneService.AUDIO_ITEM", selectedItem);
                        intent.putExtra("net.mivorio.dev529694.app548746.SetRingtoneService.AUDIO_FOLDER", this.playlist.getName());
                        intent.putExtra("net.mivorio.dev529694.app548746.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(intent);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(type)), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Accepts only the three RingtoneManager types used above; any other value throws
     * IllegalArgumentException.
     */
    private String ringtoneTypeName(int type) {
        String typeName;
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                typeName = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                typeName = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                typeName = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return typeName;
    }

    /**
     * Applies the mode to the local playlist and to the service's playlist, then stores its name
     * under "PLAYLIST_MODE", which getPlaylistMode reads first. The toast is shown only for a
     * non-empty message.
     */
    private void setPlaylistMode(PlaylistMode mode, String toastMessage) {
        if (this.playlist != null) {
            this.playlist.setPlaylistMode(mode);
        }
        Playlist servicePlaylist = null;
        if (this.audioService != null) {
            servicePlaylist = this.audioService.getPlaylist();
        }
        if (servicePlaylist != null) {
            servicePlaylist.setPlaylistMode(mode);
        }
        SharedPreferences preferences = getSharedPreferences("net.mivorio.dev529694.app548746.AudioActivity", MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", mode.name());
                // commit writes to storage before returning.
                editor.commit();
            }
        }
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * Same pattern for repeat: service, local playlist, then the "REPEAT_MODE" preference, with an
     * optional toast.
     */
    private void setRepeatMode(RepeatMode repeatMode, String toastMessage) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(repeatMode);
        }
        if (this.playlist != null) {
            this.playlist.setRepeatMode(repeatMode);
        }
        SharedPreferences preferences = getSharedPreferences("net.mivorio.dev529694.app548746.AudioActivity", MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        if (toastMessage != null && toastMessage.length() > 0) {
            showToast(toastMessage);
        }
    }

    /**
     * Play gives the service this playlist and starts it at the playlist's current index, or 0
     * without a playlist. Previous and next go through the service only when it is playing this
     * playlist; otherwise they move the local playlist and redraw the list.
     */
    @Override
    public void onClick(View v) {
        if (v != null) {
            int id = v.getId();
            if (id == R.id.play) {
                if (this.audioService != null) {
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.refreshPlaylist();
                    Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    intent.putExtra("net.mivorio.dev529694.app548746.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
                    intent.putExtra("net.mivorio.dev529694.app548746.extra.PLAYER_TYPE", 3);
                    startService(intent);
                    Analytics.trackEvent("Radio", "Play", "Radio154346");
                }
            } else if (id == R.id.pause) {
                if (this.audioService != null) {
                    startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                }
            } else if (id == R.id.stop) {
                if (this.audioService != null) {
                    startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
            } else if (id == R.id.prev) {
                if (isPlayingPlaylist()) {
                    startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    this.playlist.moveToPrevious();
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isPlayingPlaylist()) {
                    startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    this.playlist.nextTrack(TrackAdvance.MANUAL);
                    BaseAdapter adapter = (BaseAdapter) getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Shuffle flips between SEQUENTIAL and SHUFFLE based on the mode getPlaylistMode
                // reports.
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    setPlaylistMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setPlaylistMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Repeat cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, starting from the
                // playlist's mode, or from getRepeatMode when there is no playlist.
                RepeatMode repeatMode = this.playlist != null ? this.playlist.getRepeatMode() : getRepeatMode();
                switch (repeatMode) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        return;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        return;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        return;
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Fixed starting point for the repeat cycle when no playlist exists.
     */
    final RepeatMode getRepeatMode() {
        return RepeatMode.OFF;
    }

    /**
     * Sources in order: the saved "PLAYLIST_MODE" preference, then the local playlist, then the
     * service, then SEQUENTIAL. PlaylistMode.valueOf throws IllegalArgumentException for a stored
     * name that is not a constant.
     */
    final PlaylistMode getPlaylistMode() {
        String saved = getSharedPreferences("net.mivorio.dev529694.app548746.AudioActivity", MODE_PRIVATE).getString("PLAYLIST_MODE", null);
        PlaylistMode currentMode = saved != null ? PlaylistMode.valueOf(saved) : null;
        if (currentMode == null) {
            if (this.playlist != null) {
                currentMode = this.playlist.getPlaylistMode();
            } else if (this.audioService != null) {
                currentMode = this.audioService.getPlaylistMode();
            } else {
                currentMode = PlaylistMode.SEQUENTIAL;
            }
        }
        return currentMode;
    }

    /**
     * Null or empty messages are ignored.
     */
    private void showToast(String message) {
        if (message != null && message.length() > 0) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (this.toast != null) {
                this.toast.setText(message);
                this.toast.show();
            }
        }
    }

    /**
     * Saves the first visible row and its top offset in pixels, which is negative when that row is
     * partly scrolled off; refreshList restores both with setSelectionFromTop, so row 5 at -20
     * comes back as row 5 shifted up by 20. The playback state name and current index are stored
     * too when a playlist exists.
     */
    private void saveListPosition() {
        int firstVisiblePosition = getListView().getFirstVisiblePosition();
        int topViewY = 0;
        View topView = getListView().getChildAt(0);
        if (topView != null) {
            topViewY = topView.getTop();
        }
        SharedPreferences preferences = getPreferences(MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor prefsEditor = preferences.edit();
            if (prefsEditor != null) {
                prefsEditor.putInt("listIndex", firstVisiblePosition);
                prefsEditor.putInt("listTop", topViewY);
                if (this.playlist != null) {
                    prefsEditor.putString("playerState", this.playlist.getPlaybackState().name());
                    prefsEditor.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                prefsEditor.commit();
            }
        }
    }

    /**
     * When the screen comes back with an expandable playlist, the manager's status picks the
     * action: EXPANDED expands again, SAVED reloads with a 24-hour maximum age, and any other
     * status does nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.playlistIsExpandable) {
            AdManager.isEnabled();
            PlaylistStatus status = Radio154346_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(86400000L);
            }
        }
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * True only when the service is bound, a local playlist exists and it matches the service's
     * playlist.
     */
    final boolean isPlayingPlaylist() {
        return this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist());
    }

    /**
     * A missing TelephonyManager counts as telephony present; only PHONE_TYPE_NONE counts as
     * absent.
     */
    private boolean hasTelephony() {
        TelephonyManager telMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return telMgr == null || telMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The item id carries the adapter position and -1 goes to the superclass. Groups 1 to 4 and 6
     * match the entries built in onCreateContextMenu; groups 11 to 19 download, cancel, play,
     * pause, stop, reset and delete tracks. Every known group reports handled even when its checks
     * lead to no action, and unknown groups go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        int itemId = item.getItemId();
        boolean handled;
        if (itemId != -1) {
            int index = this.listOffset + itemId;
            switch (item.getGroupId()) {
                case 1:
                    if (this.ringtoneAllowed) {
                        startSetRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    }
                    break;
                case 2:
                    if (this.notificationAllowed) {
                        startSetRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;
                case 3:
                    if (this.alarmAllowed) {
                        startSetRingtone(index, RingtoneManager.TYPE_ALARM);
                    }
                    break;
                case 4:
                    if (this.shareAllowed) {
                        Intent shareIntent;
                        if (this.playlist != null) {
                            AudioItem selectedItem = this.playlist.getItem(index);
                            if (selectedItem != null) {
                                String description = describeTrack(selectedItem);
                                // An item with nothing to describe is shared as the listening_to
                                // string filled with the app title.
                                String shareText = description.length() == 0
                                        ? getString(R.string.listening_to, ActivityHelper.getAppTitle(this, this.themeIndex))
                                        : description;
                                shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                                shareIntent = null;
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                            shareIntent = null;
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;
                // Storing the item and showing dialog 3 starts the fetch in onPrepareDialog.
                case 6:
                    if (this.playlist != null) {
                        AudioItem selectedItem = this.playlist.getItem(index);
                        if (selectedItem != null) {
                            selectedItem.getTrackType().isLiveStream();
                            this.pendingTrackInfoItem = selectedItem;
                            showDialog(3);
                        }
                    }
                    break;
                // Downloads a cacheable, non-live track with autoplay on, through the bound cache
                // service or, when it is not bound, through a DOWNLOAD intent that starts the
                // service.
                case 11:
                    if (this.playlist != null) {
                        AudioItem selectedItem = this.playlist.getItem(index);
                        if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getTrackType().isLiveStream()) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.startDownload(selectedItem.getUri(), false, true);
                            } else {
                                Intent intent = new Intent("net.mivorio.dev529694.app548746.AudioCache.action.DOWNLOAD",
                                        null, getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("net.mivorio.dev529694.app548746.extra.FROM_URI", selectedItem.getUri());
                                intent.putExtra("net.mivorio.dev529694.app548746.extra.AUTOPLAY", true);
                                startService(intent);
                            }
                            Analytics.trackEvent("Radio", "Play", "Radio154346");
                        }
                    }
                    break;
                // Same as the previous group but with autoplay off.
                case 12:
                    if (this.playlist != null) {
                        AudioItem selectedItem = this.playlist.getItem(index);
                        if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getTrackType().isLiveStream()) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.startDownload(selectedItem.getUri(), false, false);
                                break;
                            }
                            Intent intent = new Intent("net.mivorio.dev529694.app548746.AudioCache.action.DOWNLOAD",
                                    null, getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("net.mivorio.dev529694.app548746.extra.FROM_URI", selectedItem.getUri());
                            intent.putExtra("net.mivorio.dev529694.app548746.extra.AUTOPLAY", false);
                            startService(intent);
                        }
                    }
                    break;
                // Cancelling needs the bound cache service; without it nothing happens.
                case 13:
                    if (this.playlist != null && this.audioCacheService != null) {
                        AudioItem selectedItem = this.playlist.getItem(index);
                        if (selectedItem != null) {
                            this.audioCacheService.cancelDownload(selectedItem.getUri());
                        }
                    }
                    break;
                // Groups 14 and 15 both play the track at the index.
                case 14:
                    playTrack(index);
                    Analytics.trackEvent("Radio", "Play", "Radio154346");
                    break;
                case 15:
                    playTrack(index);
                    Analytics.trackEvent("Radio", "Play", "Radio154346");
                    break;
                // Pause and stop act only when the service plays this playlist and the index is
                // its current track; auto-resume is turned off before the action is sent.
                case 16:
                    if (this.audioService != null && this.playlist != null
                            && this.playlist.matches(this.audioService.getPlaylist())
                            && this.playlist.isCurrentTrack(index)) {
                        this.audioService.refreshPlaylist();
                        this.audioService.setAutoResume(false);
                        startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                case 17:
                    if (this.audioService != null && this.playlist != null
                            && this.playlist.matches(this.audioService.getPlaylist())
                            && this.playlist.isCurrentTrack(index)) {
                        this.audioService.refreshPlaylist();
                        this.audioService.setAutoResume(false);
                        startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                // Resets a track to its start. If it is this playlist's current track in the
                // service, the player is also released; the cached progress goes to 0 whenever the
                // cache service is bound. The list is redrawn only if something changed.
                case 18:
                    if (this.audioService != null && this.playlist != null) {
                        boolean changed;
                        if (this.playlist.matches(this.audioService.getPlaylist())
                                && this.playlist.isCurrentTrack(index)) {
                            this.audioService.refreshPlaylist();
                            this.audioService.setAutoResume(false);
                            this.audioService.releasePlayer();
                            if (this.audioCacheService != null) {
                                this.audioCacheService.setProgress(this.playlist.getTrackUri(index), 0);
                            }
                            changed = true;
                        } else if (this.audioCacheService != null) {
                            this.audioCacheService.setProgress(this.playlist.getTrackUri(index), 0);
                            changed = true;
                        } else {
                            changed = false;
                        }
                        if (changed) {
                            BaseAdapter adapter = (BaseAdapter) getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 19:
                    if (this.playlist != null) {
                        AudioItem selectedItem = this.playlist.getItem(index);
                        if (selectedItem != null) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.deleteCached(selectedItem.getUri());
                                break;
                            }
                            Intent intent = new Intent("net.mivorio.dev529694.app548746.AudioCache.action.DELETE", null,
                                    getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("net.mivorio.dev529694.app548746.extra.FROM_URI", selectedItem.getUri());
                            startService(intent);
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * Selects the index in the playlist, then hands the playlist to the service and sends play for
     * that index with auto-resume off. The item is read from the adapter at the same index, and
     * nothing is sent when it or the service is null. If the service is not yet bound, the same
     * play intent is used to bind.
     */
    final void playTrack(int index) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(index);
        }
        AudioItem item = (AudioItem) getListAdapter().getItem(index);
        if (item != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.refreshPlaylist();
            this.audioService.setAutoResume(false);
            Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("net.mivorio.dev529694.app548746.extra.TRACK_INDEX", index);
            startService(intent);
            // Clearing the cached title view makes updateNowPlaying write the new title.
            this.trackTitleView = null;
            if (this.serviceBound) {
                updateNowPlaying();
            } else {
                this.serviceBinding = true;
                bindService(intent, this.audioConnection, BIND_AUTO_CREATE);
            }
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // Negative indices are ignored; the click is still passed to the superclass.
        int index = position + this.listOffset;
        if (index >= 0) {
            playTrack(index);
            Analytics.trackEvent("Radio", "Play", "Radio154346");
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * Stores the text first, so it is saved even when the title view is not in the layout.
     */
    final void setTrackTitle(String title) {
        this.statusText = title;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(title);
        }
    }

    void setTimeText(String time) {
        if (this.timeCurrentView == null) {
            this.timeCurrentView = (TextView) findViewById(R.id.time_current);
        }
        if (this.timeCurrentView != null) {
            this.timeCurrentView.setText(time);
        }
    }

    /**
     * Exactly one of play and pause is visible when both exist: pause only while playing and the
     * service holds this playlist, play in every other case, including playback of another
     * playlist.
     */
    void updatePlayPause(boolean playing) {
        boolean showPause = playing && isPlayingPlaylist();
        if (this.playButton == null) {
            this.playButton = (ImageButton) findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (showPause) {
                this.playButton.setVisibility(View.GONE);
            } else {
                this.playButton.setVisibility(View.VISIBLE);
            }
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (showPause) {
                this.pauseButton.setVisibility(View.VISIBLE);
            } else {
                this.pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops the blinking only once the time view has been looked up, for example by setTimeText.
     */
    void stopTimeBlink() {
        if (this.playbackIndicator != null && this.timeCurrentView != null) {
            this.playbackIndicator.stopBlinking();
            this.timeCurrentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the blinker; stopTimeBlink is its counterpart.
     */
    void startTimeBlink() {
        if (this.playbackIndicator != null) {
            this.playbackIndicator.startBlinking();
        }
    }

    /**
     * Puts the seek bar at 0 and the time text at "0:00", looking the bar up only once.
     */
    void resetSeekBar() {
        if (this.seekBar == null) {
            this.seekBar = (SeekBar) findViewById(R.id.seekbar);
        }
        if (this.seekBar != null) {
            this.seekBar.setProgress(0);
        }
        setTimeText("0:00");
    }

    /**
     * Asks the playlist manager to load "Radio154346_playlist.json" with the given maximum age;
     * the manager's broadcasts report the outcome.
     */
    private void loadPlaylist(long maxAgeMillis) {
        Intent intent = new Intent("net.mivorio.dev529694.app548746.Radio154346.PlaylistManager.action.LOAD", null,
                this, Radio154346_PlaylistManager.class);
        intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME", "Radio154346_playlist.json");
        intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * Attaches this.playlist to the list, creating the adapter on the first call and swapping its
     * playlist afterwards, then restores the scroll saved by saveListPosition. A pending auto-play
     * is handled here once both playlist and service are present.
     */
    void refreshList(ListView listView) {
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_radio154346));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(this.playlist);
                }
            }
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            if (preferences != null) {
                int listIndex = preferences.getInt("listIndex", 0);
                int listTop = preferences.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }
            if (this.pendingAutoPlay && this.playlist != null && this.audioService != null) {
                boolean samePlaylist = this.playlist.matches(this.audioService.getPlaylist());
                // && binds tighter than ||: play when the service is stopped, or when it is paused
                // on a different playlist. A service paused on this playlist, or playing anything,
                // is left alone.
                if (this.audioService.isStopped() || this.audioService.isPaused() && !samePlaylist) {
                    playTrack(0);
                }
                this.pendingAutoPlay = false;
            }
        }
    }

    /**
     * Hands newPlaylist to the service while keeping the service's place. If the service holds a
     * playlist matching neither the current nor the new one, the service is left untouched; if it
     * matches only the new one, its current track is carried over. Whenever the service has a
     * playlist, its playback state is copied before the new playlist is set.
     */
    void syncServicePlaylist(Playlist newPlaylist) {
        if (this.audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.logState();
                if (!servicePlaylist.matches((Object) this.playlist)) {
                    if (!servicePlaylist.matches(newPlaylist)) {
                        return;
                    }
                    // Keep the track the service is on selected in the new playlist.
                    int currentIndex = servicePlaylist.getCurrentIndex();
                    // When the service's index is -1 or holds an item other than the one playing,
                    // the playing item is searched in the new playlist by equality and then by
                    // URI; index 2 holding "b" while "c" plays looks up "c". Not found leaves -1.
                    if (currentIndex == -1 || !AudioItem.isSame(servicePlaylist.getItem(currentIndex), this.audioService.getCurrentItem())) {
                        AudioItem currentItem = this.audioService.getCurrentItem();
                        if (currentItem != null) {
                            currentIndex = newPlaylist.indexOf(currentItem);
                            if (currentIndex == -1) {
                                currentIndex = newPlaylist.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            currentIndex = -1;
                        }
                    }
                    // An invalid index such as -1 leaves the new playlist's selection unchanged.
                    if (newPlaylist.isValidIndex(currentIndex)) {
                        newPlaylist.setCurrentIndex(currentIndex);
                    }
                }
                newPlaylist.setPlaybackState(this.audioService.getState());
            }
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.refreshPlaylist();
        }
    }

    /**
     * Registers an empty playlist header with the manager, then sends EXPAND with the resource
     * array ids so the manager fills it, asking for a save to "Radio154346_playlist.json"
     * afterwards. If the builder returns null, a toast is shown and the current playlist is
     * redisplayed.
     */
    final void expandPlaylist() {
        Intent expandIntent = new Intent("net.mivorio.dev529694.app548746.Radio154346.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio154346_PlaylistManager.class);
        Playlist newPlaylist = new PlaylistBuilder(this).setName("Radio154346/radio_playlist_548746_529694_154346").setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwnerClass(getClass().getName()).build();
        if (newPlaylist != null) {
            Radio154346_PlaylistManager.setCurrentPlaylist(newPlaylist);
            expandIntent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILES_RES_ID", R.array.Radio154346_track_files);
            expandIntent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio154346_track_titles);
            expandIntent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio154346_track_descriptions);
            expandIntent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio154346_track_types);
            expandIntent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME", "Radio154346_playlist.json");
            expandIntent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(expandIntent);
            showRefreshing();
            return;
        }
        Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
        refreshList(getListView());
    }

    /**
     * With the refresh item present, shows the progress view and clears the deferred flag; without
     * it, only sets refreshInProgress so onCreateOptionsMenu shows the spinner later.
     */
    private void showRefreshing() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.refreshInProgress = false;
        } else {
            this.refreshInProgress = true;
        }
    }

    /**
     * Removing the action view brings back the plain refresh item; the deferred flag is cleared
     * either way.
     */
    final void hideRefreshing() {
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(null);
        }
        this.refreshInProgress = false;
    }

    /**
     * Title "Song", artist "A" and year "1999" give "Song (A, 1999)". Without a title the URI
     * alone is used. Items that show their location get " " plus the URI appended. A non-empty
     * result is wrapped in the listening_to string.
     */
    private String describeTrack(AudioItem item) {
        String statusText = "";
        if (item != null) {
            String title = item.getTitle();
            if (title == null || title.length() <= 0) {
                String uri = item.getUri();
                if (uri != null && uri.length() > 0) {
                    statusText = item.getUri();
                }
            } else {
                statusText = title;
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                if (hasArtist || hasAlbum || hasYear) {
                    statusText = statusText + " (";
                    if (hasArtist) {
                        statusText = statusText + artist;
                        if (hasAlbum) {
                            statusText = statusText + ", " + album;
                        }
                        if (hasYear) {
                            statusText = statusText + ", " + year;
                        }
                    } else if (hasAlbum) {
                        statusText = statusText + album;
                        if (hasYear) {
                            statusText = statusText + ", " + year;
                        }
                    } else if (hasYear) {
                        statusText = statusText + year;
                    }
                    statusText = statusText + ")";
                }
                if (item.shouldShareUri()) {
                    if (statusText.length() > 0) {
                        statusText = statusText + " ";
                    }
                    statusText = statusText + item.getUri();
                }
            }
        }
        // An empty result stays empty so callers can fall back to the app title.
        return statusText.length() > 0 ? getString(R.string.listening_to, new Object[]{statusText}) : "";
    }

    /**
     * Does nothing unless the service plays this playlist. The title is written only when the view
     * is not cached, a position of -1 shows "0:00", and while playing positionUpdater is posted
     * one second later on the time view, which setTimeText must have found.
     */
    final void updateNowPlaying() {
        if (this.audioService != null && isPlayingPlaylist()) {
            if (this.audioService.hasCurrentTrack()) {
                if (this.trackTitleView == null) {
                    setTrackTitle(this.audioService.getNowPlayingText());
                }
                int position = this.audioService.getPosition();
                if (position != -1) {
                    setTimeText(TimeFormat.format(position));
                } else {
                    setTimeText("0:00");
                }
                if (this.audioService.isPlaying() && this.timeCurrentView != null) {
                    this.timeCurrentView.postDelayed(this.positionUpdater, 1000L);
                }
            } else {
                setTimeText("0:00");
            }
            updatePlayPause(this.audioService.isPlaying());
        }
    }

    /**
     * Sets the manager's current playlist before sending SAVE for "Radio154346_playlist.json".
     */
    final void savePlaylist() {
        Intent intent = new Intent("net.mivorio.dev529694.app548746.Radio154346.PlaylistManager.action.SAVE", null, this, Radio154346_PlaylistManager.class);
        intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME", "Radio154346_playlist.json");
        Radio154346_PlaylistManager.setCurrentPlaylist(this.playlist);
        startService(intent);
    }

    /**
     * Prefers the service's now-playing text, unless it equals the no_track string, plus the
     * current item's URI when that item shares its URI; otherwise describes the playlist's current
     * item. An empty result becomes listening_to with the app title. The service branch is taken
     * whenever it has a current track, even one from another playlist.
     */
    private Intent buildShareIntent() {
        String trackTitle = "";
        if (this.audioService != null && this.audioService.hasCurrentTrack()) {
            String title = this.audioService.getNowPlayingText();
            if (title != null && title.length() > 0 && !title.equals(getString(R.string.no_track))) {
                trackTitle = getString(R.string.listening_to, new Object[]{title});
            }
            AudioItem currentItem = this.audioService.getCurrentItem();
            if (currentItem != null && currentItem.shouldShareUri()) {
                if (trackTitle.length() > 0) {
                    trackTitle = trackTitle + " ";
                }
                trackTitle = trackTitle + currentItem.getUri();
            }
        } else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
            trackTitle = describeTrack(this.playlist.getCurrentItem());
        }
        String shareText = trackTitle.length() == 0
                ? getString(R.string.listening_to, new Object[]{ActivityHelper.getAppTitle(this, this.themeIndex)})
                : trackTitle;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        return shareIntent;
    }

}
