/*
 * An Android list screen for one radio playlist that binds to AudioService for playback and drives
 * its play, pause, stop, previous, next, shuffle and repeat controls, per-track context actions
 * and a track info dialog. The playlist is either built directly from resource arrays or, when it
 * is expandable, loaded, expanded and saved by Radio154344_PlaylistManager through started-service
 * intents. Results come back as broadcasts to receivers that are registered in onStart and removed
 * in onStop. Playback commands go to the service as intents built from the service's own action
 * strings, and shuffle and repeat modes are applied to both the local and the service playlist and
 * stored in shared preferences. Track info is fetched by a background task started when dialog 3
 * is prepared, then shown in dialog 2 from fields that survive recreation through the
 * instance-state bundle, and static helpers give the companion receivers and callbacks access to
 * private state.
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
import android.content.res.AssetFileDescriptor;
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
 * The activity is its own click listener, so one onClick dispatches every control by view id;
 * onCreate registers it on play, pause and stop, and onClick also handles the prev, next, shuffle
 * and repeat ids.
 */
public class Radio154344 extends SherlockListActivity implements View.OnClickListener {
    /**
     * Assigned in the constructor, so it posts to the thread that constructed the activity;
     * results of track info tasks reach the UI through it.
     */
    private final Handler uiHandler;
    private TextView trackTitleView;
    /**
     * Static, so the value is shared by every instance; it is read through isDebugEnabled.
     */
    private static boolean sDebugMode = true;
    String trackInfoYear = null;
    String trackInfoDescription = null;
    /**
     * Set from the bundle in onRestoreInstanceState and applied, then cleared, in onResume, so a
     * saved list scroll state is restored once.
     */
    private Parcelable listState = null;
    /**
     * Gates the share entry in the context menu and its handling in onContextItemSelected.
     */
    private boolean shareEnabled = true;
    /**
     * Decides whether onCreateOptionsMenu keeps the share action and gives it a share intent, or
     * removes it.
     */
    private boolean shareMenuEnabled = false;
    AudioService audioService = null;
    AudioCacheService audioCacheService = null;
    TextView currentTimeView = null;
    SeekBar seekBar = null;
    Playlist playlist = null;
    /**
     * Cleared through clearTrackInfoLoader.
     */
    ShoutcastStatusTask trackInfoLoader = null;
    private Radio154344_CacheSyncTask cacheSyncTask = null;
    /**
     * Posted on currentTimeView with a 1000 ms delay by updateNowPlaying while the service is
     * playing.
     */
    Runnable timeUpdater = new Radio154344_ProgressUpdater(this);
    private ImageView frostingView = null;
    /**
     * True while the track info dialog is up; it is saved across recreation, and in onCreate it
     * makes the playlist load use a maximum age of 0.
     */
    boolean showingTrackInfo = false;
    String trackInfoTitle = null;
    String trackInfoAlbum = null;
    String trackInfoArtist = null;
    String trackInfoShoutcast = null;
    private View trackInfoView = null;
    /**
     * Scroll offset of the info dialog's scroll view, captured in onSaveInstanceState, restored
     * through a posted runnable and reset by resetTrackInfoScrollY.
     */
    int trackInfoScrollY = 0;
    /**
     * Last text given to setTrackTitle, saved in the bundle so onCreate can put the title back
     * after recreation.
     */
    String statusText = null;
    /**
     * The running metadata or stream status task; onDestroy cancels it and showTrackInfo clears
     * it.
     */
    BackgroundTask trackInfoTask = null;
    private ImageButton playButton = null;
    private ImageButton pauseButton = null;
    private ImageButton stopButton = null;
    boolean cacheServiceBound = false;
    /**
     * -1 means the theme index has not been read yet; onCreate fills it from ActivityHelper only
     * in that case.
     */
    int themeIndex = -1;
    /**
     * Refreshed from PodcastPreferences on every onStart.
     */
    private MediaType sourceType = MediaType.STREAM;
    /**
     * Static, so one styler serves every instance of this screen.
     */
    private static ActionBarStyler themeStyler = new ActionBarStyler();
    /**
     * The three receiver fields are null whenever they are not registered: onStart registers only
     * the null ones and onStop unregisters and nulls them, so each receiver is registered at most
     * once per start and stop.
     */
    private Radio154344_AudioServiceReceiver audioReceiver = null;
    private Radio154344_SetRingtoneReceiver ringtoneReceiver = null;
    private Radio154344_PlaylistManagerReceiver playlistReceiver = null;
    /**
     * A single Toast reused by showToast, so a new message replaces the shown text instead of
     * queueing another toast.
     */
    private Toast toast = null;
    /**
     * The item whose info was requested; onPrepareDialog for dialog 3 reads it, it is saved under
     * "GettingTrackInfo", and a non-null value on restore counts as track info pending.
     */
    AudioItem pendingTrackInfoItem = null;
    /**
     * serviceBinding is set when bindService is requested; onStop unbinds when either flag is set
     * and then clears both.
     */
    boolean serviceBound = false;
    private boolean serviceBinding = false;
    /**
     * The three sound flags gate both the matching context menu entries and the handling of their
     * groups in onContextItemSelected.
     */
    private boolean ringtoneEnabled = false;
    private boolean notificationSoundEnabled = false;
    private boolean alarmSoundEnabled = false;
    /**
     * Whether the options menu keeps the refresh item; it is set for expandable playlists and
     * saved in the bundle.
     */
    private boolean needRefreshAction = false;
    /**
     * Null until the options menu has been created with a refresh item; the indeterminate progress
     * view is attached to it.
     */
    private MenuItem refreshMenuItem = null;
    /**
     * Remembers a progress request made while refreshMenuItem was still null, so
     * onCreateOptionsMenu can show the spinner once the item exists.
     */
    private boolean startProgressWhenReady = false;
    private boolean playlistExpandable = false;
    /**
     * Added to list positions to get playlist indices in the context menu and click handlers.
     */
    private int listOffset = 0;
    /**
     * Volatile so a value written on another thread is seen by the UI thread; isNewBadHtml
     * compares against it and it is kept in the bundle under "LastBad7Html".
     */
    volatile String lastBadHtml = null;
    /**
     * Display rotation captured at the end of onCreate; it stays -1 if no default display was
     * returned.
     */
    private int displayRotation = -1;
    /**
     * When set, refreshList starts track 0 once if the service is stopped, or paused on another
     * playlist.
     */
    boolean pendingAutoPlay = false;
    /**
     * True between onRetainNonConfigurationInstance and the next onPause.
     */
    private boolean retainingInstance = false;
    boolean blinkShowsTime = false;
    /**
     * The two connection objects are fixed for the activity's life, so the same instance passed to
     * bindService is later passed to unbindService.
     */
    private ServiceConnection audioConnection = new Radio154344_AudioServiceConnection(this);
    private ServiceConnection cacheConnection = new Radio154344_CacheServiceConnection(this);
    /**
     * Blinks the time display through the runnable it wraps; startTimeBlink and stopTimeBlink
     * drive it.
     */
    Blinker progressIndicator = new Blinker(new Radio154344_BlinkRunnable(this));

    /**
     * On return from the stopped state, an expandable playlist is brought in line with the
     * manager's stored status: EXPANDED expands again and SAVED reloads the saved file with a
     * maximum age of 86400000 ms, 24 hours; any other status does nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.playlistExpandable) {
            AdManager.isEnabled();
            PlaylistStatus playlistStatus = Radio154344_PlaylistManager.readStatus(this);
            if (playlistStatus == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (playlistStatus == PlaylistStatus.SAVED) {
                startPlaylistLoad(86400000L);
            }
        }
    }

    /**
     * Steps run in a fixed order: the control layout is inflated before the buttons are looked up,
     * the bundle is read before the playlist decision so restored flags can steer it, and the list
     * is filled only when the playlist is built directly.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.audio_list);
        // The stub may be absent from the layout, in which case the controls are not inflated and
        // the button lookups below return null.
        ViewStub viewStub = (ViewStub) findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.radio_controls);
            // With View.NO_ID the inflated root keeps the id from its own layout.
            viewStub.setInflatedId(View.NO_ID);
            View inflate = viewStub.inflate();
            if (inflate != null) {
                TextView textView = (TextView) inflate.findViewById(R.id.track_title);
                if (textView != null) {
                    try {
                        // A parse failure is ignored, leaving the title with the color from its
                        // layout.
                        textView.setTextColor(ColorParser.parseColor("#bebebe"));
                    } catch (IllegalArgumentException e) {
                    }
                }
            } else {
                // Hides the stub when inflation returned no view.
                viewStub.setVisibility(View.GONE);
            }
        }
        this.playButton = (ImageButton) findViewById(R.id.play);
        if (this.playButton != null) {
            this.playButton.setOnClickListener(this);
        }
        this.pauseButton = (ImageButton) findViewById(R.id.pause);
        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener(this);
        }
        this.stopButton = (ImageButton) findViewById(R.id.stop);
        if (this.stopButton != null) {
            this.stopButton.setOnClickListener(this);
        }
        Analytics.init(this);
        if (this.themeIndex == -1) {
            this.themeIndex = ActivityHelper.getThemeIndex(this);
        }
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            ActivityHelper.styleActionBar(supportActionBar, false, themeStyler.getStyle(this, "list"));
            ActivityHelper.applyTheme(this, supportActionBar, this.themeIndex);
        }
        ListView listView = getListView();
        // Registering the list makes a long press call onCreateContextMenu with an
        // AdapterContextMenuInfo for the pressed row.
        registerForContextMenu(listView);
        View findViewById = findViewById(R.id.background_frosting);
        if (findViewById != null) {
            // The background color is given as a packed ARGB int.
            findViewById.setBackgroundColor(2134061875);
        }
        // True if the info dialog was showing or an info request was in flight when the state was
        // saved; it forces a fresh playlist load below.
        boolean trackInfoPending = false;
        if (bundle != null) {
            this.showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
            trackInfoPending = this.showingTrackInfo;
            this.lastBadHtml = bundle.getString("LastBad7Html");
            this.pendingTrackInfoItem = (AudioItem) bundle.getParcelable("GettingTrackInfo");
            if (this.pendingTrackInfoItem != null) {
                trackInfoPending = true;
            }
            this.trackInfoTitle = bundle.getString("TrackInfoTitle");
            this.trackInfoAlbum = bundle.getString("TrackInfoAlbum");
            this.trackInfoArtist = bundle.getString("TrackInfoArtist");
            this.trackInfoYear = bundle.getString("TrackInfoYear");
            this.trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
            this.trackInfoDescription = bundle.getString("TrackInfoDescription");
            this.trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            this.statusText = bundle.getString("StatusText");
            // Only a restored non-null status text is written back to the title view.
            if (this.statusText != null) {
                setTrackTitle(this.statusText);
            }
            this.startProgressWhenReady = bundle.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = bundle.getBoolean("NeedRefreshAction");
            this.playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
        }
        this.pendingAutoPlay = false;
        // While the manager is loading or expanding, no new load is started; the list is filled
        // when its broadcast arrives.
        if (Radio154344_PlaylistManager.isLoadingOrExpanding(this)) {
            // The flags are recomputed only on a fresh start; after recreation the values from the
            // bundle are kept.
            if (bundle == null) {
                this.needRefreshAction = Playlist.isExpandable(this, R.array.Radio154344_track_types, R.array.Radio154344_track_files);
                this.playlistExpandable = this.needRefreshAction;
            }
            // An expansion in progress shows the refresh spinner now, or marks it to be shown when
            // the menu is created.
            if (Radio154344_PlaylistManager.isExpanding(this)) {
                showRefreshProgress();
            }
        } else {
            // With the manager idle, the playlist is either loaded from its saved file
            // (expandable) or built here from resource arrays.
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Radio154344_track_types, R.array.Radio154344_track_files);
            if (this.playlistExpandable) {
                this.needRefreshAction = true;
                // Example: a restored bundle with ShowingTrackInfo true gives a maximum age of 0;
                // a fresh start gives 86400000.
                long maxAgeMillis = (this.showingTrackInfo || trackInfoPending) ? 0L : 86400000L;
                startPlaylistLoad(maxAgeMillis);
            } else {
                // The builder takes the track files, titles, descriptions and types from four
                // resource arrays; the shuffle mode comes from getPlaylistMode, which prefers the
                // stored preference.
                this.playlist = new PlaylistBuilder(this).setName("Radio154344/radio_playlist_548746_529694_154344").addTracks(this, R.array.Radio154344_track_files, R.array.Radio154344_track_titles, R.array.Radio154344_track_descriptions, R.array.Radio154344_track_types).setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwnerClass(getClass().getName()).build();
                // Installs or updates the adapter and restores the saved scroll position.
                refreshList(listView);
            }
        }
        // With AudioManager.STREAM_MUSIC the hardware volume keys adjust media volume on this
        // screen.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AdManager.showBannerAd(this, (LinearLayout) findViewById(R.id.contentLayout));
        AppInitializer.initialize(this);
        // getDefaultDisplay may return null, in which case displayRotation keeps -1.
        Display defaultDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (defaultDisplay != null) {
            this.displayRotation = defaultDisplay.getRotation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The restored scroll state is applied once and then dropped, so a later resume does not
        // jump back to it.
        if (this.listState != null) {
            getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        AdManager.onActivityResumed(this);
    }

    @Override
    protected void onStart() {
        // The service is bound here and unbound in onStop, so the binding lives only while the
        // screen is visible.
        super.onStart();
        AdManager.onActivityStarted(this);
        ActivityHelper.updateActionBar(getSupportActionBar(), this.themeIndex);
        this.sourceType = PodcastPreferences.getMediaType(this);
        // The two flags keep a second bindService call from being made while a bind is pending or
        // held.
        if (!this.serviceBound && !this.serviceBinding) {
            this.serviceBinding = true;
            Intent intent = new Intent("net.mivorio.dev529694.app548746.audio.action.START", null, this, AudioService.class);
            // The same player type value is sent with the play intent in onClick.
            intent.putExtra("net.mivorio.dev529694.app548746.extra.PLAYER_TYPE", 3);
            // Context.BIND_AUTO_CREATE: the service is created if it is not running.
            bindService(intent, this.audioConnection, Context.BIND_AUTO_CREATE);
        }
        // Listens for the service's state, now-playing text, position, track and error broadcasts.
        if (this.audioReceiver == null) {
            IntentFilter intentFilter = new IntentFilter("net.mivorio.dev529694.app548746.broadcast.STATE_CHANGED");
            intentFilter.addAction("net.mivorio.dev529694.app548746.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("net.mivorio.dev529694.app548746.broadcast.POSITION_CHANGED");
            intentFilter.addAction("net.mivorio.dev529694.app548746.broadcast.TRACK_CHANGED");
            intentFilter.addAction("net.mivorio.dev529694.app548746.broadcast.ERROR");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.audioReceiver = new Radio154344_AudioServiceReceiver(this);
            if (this.audioReceiver != null) {
                registerReceiver(this.audioReceiver, intentFilter);
            }
        }
        // Listens for the outcome of SetRingtoneService, which setAsSound starts.
        if (this.ringtoneReceiver == null) {
            IntentFilter ringtoneFilter = new IntentFilter("net.mivorio.dev529694.app548746.SetRingtoneService.RINGTONE_SET");
            ringtoneFilter.addAction("net.mivorio.dev529694.app548746.SetRingtoneService.ERROR");
            ringtoneFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.ringtoneReceiver = new Radio154344_SetRingtoneReceiver(this);
            if (this.ringtoneReceiver != null) {
                registerReceiver(this.ringtoneReceiver, ringtoneFilter);
            }
        }
        // Listens for the playlist manager's loaded, not loaded, saved, expanded and error
        // broadcasts.
        if (this.playlistReceiver == null) {
            IntentFilter playlistManagerFilter = new IntentFilter("net.mivorio.dev529694.app548746.Radio154344.PlaylistManager.broadcast.PLAYLIST_LOADED");
            playlistManagerFilter.addAction("net.mivorio.dev529694.app548746.Radio154344.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            playlistManagerFilter.addAction("net.mivorio.dev529694.app548746.Radio154344.PlaylistManager.broadcast.PLAYLIST_SAVED");
            playlistManagerFilter.addAction("net.mivorio.dev529694.app548746.Radio154344.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            playlistManagerFilter.addAction("net.mivorio.dev529694.app548746.Radio154344.PlaylistManager.broadcast.ERROR");
            playlistManagerFilter.addCategory(Intent.CATEGORY_DEFAULT);
            this.playlistReceiver = new Radio154344_PlaylistManagerReceiver(this);
            if (this.playlistReceiver != null) {
                registerReceiver(this.playlistReceiver, playlistManagerFilter);
            }
        }
        // If the service connection has not completed yet, audioService is null and this does
        // nothing; the connection callback can then update the screen.
        updateNowPlaying();
        Analytics.startSession(this, "Radio");
    }

    /**
     * Refreshes the title, the time and the play or pause button only when the service holds this
     * screen's playlist, so another screen's playback does not show here.
     */
    final void updateNowPlaying() {
        if (this.audioService != null && isPlayingThisPlaylist()) {
            if (this.audioService.hasCurrentTrack()) {
                // The title is taken from the service only when the view reference is null, which
                // is the case after onStop and after playTrack clear it.
                if (this.trackTitleView == null) {
                    setTrackTitle(this.audioService.getNowPlayingText());
                }
                int position = this.audioService.getPosition();
                // A position of -1 means none is available and shows as "0:00".
                if (position != -1) {
                    setTimeText(TimeFormat.format(position));
                } else {
                    setTimeText("0:00");
                }
                if (this.audioService.isPlaying() && this.currentTimeView != null) {
                    // Starts the periodic time update; it is posted only while playing and only if
                    // the time view has been found.
                    this.currentTimeView.postDelayed(this.timeUpdater, 1000L);
                }
            } else {
                setTimeText("0:00");
            }
            updatePlayPauseButtons(this.audioService.isPlaying());
        }
    }

    @Override
    public void onBackPressed() {
        AdManager.onActivitySaved(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            int id = view.getId();
            if (id == R.id.play) {
                if (this.audioService != null) {
                    // The service is given this playlist and refreshed before the play intent, so
                    // the track index sent refers to it.
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.refreshPlaylist();
                    Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    // Without a playlist the index sent is 0.
                    intent.putExtra("net.mivorio.dev529694.app548746.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
                    intent.putExtra("net.mivorio.dev529694.app548746.extra.PLAYER_TYPE", 3);
                    startService(intent);
                    Analytics.trackEvent("Radio", "Play", "Radio154344");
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
                // When the service plays this playlist, previous goes to the service; otherwise
                // only the local current index moves and the adapter redraws to show it.
                if (isPlayingThisPlaylist()) {
                    startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    this.playlist.moveToPrevious();
                    BaseAdapter baseAdapter = (BaseAdapter) getListAdapter();
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                // Same three cases as previous: service command, local move with
                // TrackAdvance.MANUAL, or a toast when there is no playlist.
                if (isPlayingThisPlaylist()) {
                    startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    this.playlist.nextTrack(TrackAdvance.MANUAL);
                    BaseAdapter baseAdapter = (BaseAdapter) getListAdapter();
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // The current mode is read through getPlaylistMode, so a stored preference
                // decides; SEQUENTIAL switches to SHUFFLE and any other mode to SEQUENTIAL.
                if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
                    setShuffleMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF; without a playlist the
                // mode counts as OFF, so the first tap sets ONE_TRACK.
                RepeatMode repeatMode = this.playlist != null ? this.playlist.getRepeatMode() : RepeatMode.OFF;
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

    @Override
    protected void onPause() {
        // The list position and playback state are written to preferences on every pause, so
        // refreshList can restore them on the next fill.
        AdManager.onActivityPaused(this);
        super.onPause();
        savePlaybackState();
        this.retainingInstance = false;
    }

    @Override
    protected void onStop() {
        // Releases what onStart acquired: the service binding and all three receivers.
        super.onStop();
        // The playlist is saved only if it is expandable and the manager is not already saving or
        // expanding it.
        if (this.playlistExpandable && !Radio154344_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylist();
        }
        if (this.cacheSyncTask != null) {
            // Cancelled with interruption allowed and the reference dropped so a later start
            // creates a new task.
            this.cacheSyncTask.cancel(true);
            this.cacheSyncTask = null;
        }
        if (this.serviceBound || this.serviceBinding) {
            // Unbinding also covers a bind that is still pending, since serviceBinding alone
            // triggers it.
            unbindService(this.audioConnection);
            this.serviceBound = false;
            this.serviceBinding = false;
        }
        if (this.audioReceiver != null) {
            unregisterReceiver(this.audioReceiver);
            this.audioReceiver = null;
        }
        if (this.ringtoneReceiver != null) {
            unregisterReceiver(this.ringtoneReceiver);
            this.ringtoneReceiver = null;
        }
        if (this.playlistReceiver != null) {
            unregisterReceiver(this.playlistReceiver);
            this.playlistReceiver = null;
        }
        // Clearing the title view makes updateNowPlaying take the now-playing text from the
        // service again after the next start.
        this.trackTitleView = null;
        this.seekBar = null;
        // Also clears startProgressWhenReady, so a stale spinner request does not resurface when
        // the menu is recreated.
        hideRefreshProgress();
        AdManager.onActivityStopped(this);
        Analytics.endSession(this);
    }

    @Override
    protected void onDestroy() {
        // A pending info task is cancelled so its result does not reach a destroyed activity.
        AdManager.onActivityDestroyed(this);
        super.onDestroy();
        if (this.trackInfoTask != null) {
            this.trackInfoTask.cancel(true);
            this.trackInfoTask = null;
        }
        this.pendingTrackInfoItem = null;
        this.audioService = null;
        if (this.frostingView != null) {
            // Drawables are detached from the frosting view before the reference is dropped.
            this.frostingView.setImageDrawable(null);
            this.frostingView.setBackgroundDrawable(null);
            this.frostingView = null;
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        // A ListView registered for context menus supplies AdapterContextMenuInfo, which carries
        // the pressed row's position.
        AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) contextMenuInfo;
        int i = adapterContextMenuInfo.position + this.listOffset;
        if (this.playlist != null) {
            // An invalid index leaves the menu empty, with no header and no entries.
            if (this.playlist.isValidIndex(i)) {
                AudioItem item = this.playlist.getItem(i);
                // The track info entry is added only for a non-null item; without one the header
                // falls back to a generic title.
                if (item != null) {
                    contextMenu.setHeaderTitle(item.getTitle());
                    contextMenu.add(6, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_track_info);
                } else {
                    contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
                }
                // The ringtone entry also requires hasTelephony, matching the check in
                // setAsSound.
                if (this.ringtoneEnabled && hasTelephony()) {
                    contextMenu.add(1, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_ringtone);
                }
                if (this.notificationSoundEnabled) {
                    contextMenu.add(2, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_notification_sound);
                }
                if (this.alarmSoundEnabled) {
                    contextMenu.add(3, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
                }
                if (this.shareEnabled) {
                    contextMenu.add(4, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_share);
                    return;
                }
                return;
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem menuItem) {
        Intent intent;
        int itemId = menuItem.getItemId();
        // An item id of -1 carries no position and is passed straight to the superclass.
        if (itemId != -1) {
            int i = itemId + this.listOffset;
            switch (menuItem.getGroupId()) {
                // Groups 1, 2 and 3 map to sound types 1, 2 and 4; each flag is rechecked in case
                // it changed after the menu was built.
                case 1:
                    if (this.ringtoneEnabled) {
                        setAsSound(i, 1);
                    }
                    break;
                case 2:
                    if (this.notificationSoundEnabled) {
                        setAsSound(i, 2);
                    }
                    break;
                case 3:
                    if (this.alarmSoundEnabled) {
                        setAsSound(i, 4);
                    }
                    break;
                case 4:
                    if (this.shareEnabled) {
                        if (this.playlist != null) {
                            AudioItem item = this.playlist.getItem(i);
                            if (item != null) {
                                String buildNowPlayingText = buildNowPlayingText(item);
                                // An item with neither a title nor a URI gives "", which is
                                // replaced by the listening_to text with the app title.
                                if (buildNowPlayingText.length() == 0) {
                                    buildNowPlayingText = getString(R.string.listening_to, ActivityHelper.getAppTitle(this, this.themeIndex));
                                }
                                intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, buildNowPlayingText);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                                intent = null;
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                            intent = null;
                        }
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                    break;
                case 6:
                    if (this.playlist != null) {
                        AudioItem selectedItem = this.playlist.getItem(i);
                        if (selectedItem != null) {
                            selectedItem.getTrackType().isLiveStream();
                            // The item is stored before showDialog(3), because onPrepareDialog for
                            // that id reads it to start the info task.
                            this.pendingTrackInfoItem = selectedItem;
                            showDialog(3);
                        }
                    }
                    break;
                case 11:
                    if (this.playlist != null) {
                        AudioItem selectedItem = this.playlist.getItem(i);
                        // Downloads apply only to cacheable items that are not live streams; with
                        // the cache service bound the call is direct, otherwise an intent starts
                        // the service with the URI and the autoplay flag.
                        if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getTrackType().isLiveStream()) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.startDownload(selectedItem.getUri(), false, true);
                            } else {
                                Intent downloadIntent = new Intent("net.mivorio.dev529694.app548746.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                downloadIntent.putExtra("net.mivorio.dev529694.app548746.extra.FROM_URI", selectedItem.getUri());
                                downloadIntent.putExtra("net.mivorio.dev529694.app548746.extra.AUTOPLAY", true);
                                startService(downloadIntent);
                            }
                            Analytics.trackEvent("Radio", "Play", "Radio154344");
                        }
                    }
                    break;
                case 12:
                    if (this.playlist != null) {
                        AudioItem selectedItem = this.playlist.getItem(i);
                        // Same as group 11, but the download does not start playback when it
                        // finishes.
                        if (selectedItem != null && selectedItem.isCacheable() && !selectedItem.getTrackType().isLiveStream()) {
                            if (this.audioCacheService != null) {
                                this.audioCacheService.startDownload(selectedItem.getUri(), false, false);
                            } else {
                                Intent downloadIntent = new Intent("net.mivorio.dev529694.app548746.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                downloadIntent.putExtra("net.mivorio.dev529694.app548746.extra.FROM_URI", selectedItem.getUri());
                                downloadIntent.putExtra("net.mivorio.dev529694.app548746.extra.AUTOPLAY", false);
                                startService(downloadIntent);
                            }
                        }
                    }
                    break;
                case 13:
                    // Cancelling needs the bound cache service; without it nothing is sent.
                    if (this.playlist != null && this.audioCacheService != null) {
                        AudioItem selectedItem = this.playlist.getItem(i);
                        if (selectedItem != null) {
                            this.audioCacheService.cancelDownload(selectedItem.getUri());
                        }
                    }
                    break;
                case 14:
                    // Groups 14 and 15 both play the chosen index and record the same event.
                    playTrack(i);
                    Analytics.trackEvent("Radio", "Play", "Radio154344");
                    break;
                case 15:
                    playTrack(i);
                    Analytics.trackEvent("Radio", "Play", "Radio154344");
                    break;
                case 16:
                    // Pause and stop apply only when the item is the current track of the playlist
                    // the service holds. setAutoResume(false) keeps the service from resuming
                    // on its own afterwards.
                    if (this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentTrack(i)) {
                        this.audioService.refreshPlaylist();
                        this.audioService.setAutoResume(false);
                        startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                case 17:
                    if (this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentTrack(i)) {
                        this.audioService.refreshPlaylist();
                        this.audioService.setAutoResume(false);
                        startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                    }
                    break;
                case 18:
                    // If the item is the service's current track, the player is released and the
                    // cached progress reset; for any other item only the progress is reset, and
                    // only when the cache service is bound.
                    if (this.audioService != null && this.playlist != null) {
                        boolean isCurrent = this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentTrack(i);
                        boolean removed = false;
                        if (isCurrent) {
                            this.audioService.refreshPlaylist();
                            this.audioService.setAutoResume(false);
                            this.audioService.releasePlayer();
                            if (this.audioCacheService != null) {
                                this.audioCacheService.setProgress(this.playlist.getTrackUri(i), 0);
                            }
                            removed = true;
                        } else if (this.audioCacheService != null) {
                            this.audioCacheService.setProgress(this.playlist.getTrackUri(i), 0);
                            removed = true;
                        }
                        // The list is redrawn only if one of the branches above changed something.
                        if (removed) {
                            BaseAdapter baseAdapter = (BaseAdapter) getListAdapter();
                            if (baseAdapter != null) {
                                baseAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                case 19:
                    if (this.playlist != null) {
                        AudioItem selectedItem = this.playlist.getItem(i);
                        if (selectedItem != null) {
                            // Deletion uses the bound cache service if present; otherwise the
                            // delete is sent as an intent that starts AudioCacheService.
                            if (this.audioCacheService != null) {
                                this.audioCacheService.deleteCached(selectedItem.getUri());
                            } else {
                                Intent deleteIntent = new Intent("net.mivorio.dev529694.app548746.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                                deleteIntent.putExtra("net.mivorio.dev529694.app548746.extra.FROM_URI", selectedItem.getUri());
                                startService(deleteIntent);
                            }
                        }
                    }
                    break;
                default:
                    return super.onContextItemSelected(menuItem);
            }
            return true;
        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater supportMenuInflater = getSupportMenuInflater();
        supportMenuInflater.inflate(R.menu.radio_list_options_menu, menu);
        if (this.shareMenuEnabled) {
            MenuItem findItem = menu.findItem(R.id.share);
            if (findItem != null) {
                ShareActionProvider shareActionProvider = (ShareActionProvider) findItem.getActionProvider();
                if (shareActionProvider != null) {
                    // The share action provider records its share history in this file.
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    shareActionProvider.setShareIntent(buildShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        ActivityHelper.inflateCommonMenu(supportMenuInflater, menu);
        // Keeping a reference lets showRefreshProgress attach the spinner later; a spinner
        // requested before the menu existed is shown now.
        if (this.needRefreshAction) {
            this.refreshMenuItem = menu.findItem(R.id.refresh);
            if (this.startProgressWhenReady) {
                showRefreshProgress();
            }
        } else {
            // With no refresh item the reference is cleared, so progress requests are only
            // remembered in startProgressWhenReady.
            this.refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean handled;
        switch (menuItem.getItemId()) {
            case R.id.share:
                startActivity(buildShareIntent());
                handled = true;
                break;
            case R.id.shuffle_mode_on:
                setShuffleMode(PlaylistMode.SHUFFLE, null);
                handled = false;
                break;
            case R.id.shuffle_mode_off:
                setShuffleMode(PlaylistMode.SEQUENTIAL, null);
                handled = false;
                break;
            case R.id.repeat_mode_off:
                // The repeat entries count as handled only when a playlist exists; otherwise they
                // fall through to the common handler.
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                    break;
                } else {
                    handled = false;
                    break;
                }
            case R.id.repeat_mode_single:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                    break;
                } else {
                    handled = false;
                    break;
                }
            case R.id.repeat_mode_all:
                if (this.playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                    break;
                } else {
                    handled = false;
                    break;
                }
            case R.id.goto_current_track:
                // This entry always answers with the no-current-track toast.
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            case R.id.refresh:
                // The scroll position is saved first so the list can return to it when the
                // expanded playlist is shown.
                savePlaybackState();
                expandPlaylist();
                Analytics.trackEvent("Radio", "Refresh", "Radio154344");
                Analytics.logEvent("Radio", "Refresh", null);
                handled = true;
                break;
            case R.id.stop:
                if (this.audioService != null) {
                    startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                handled = true;
                break;
            default:
                handled = false;
                break;
        }
        return handled || ActivityHelper.onCommonOptionsItemSelected(this, menuItem) || super.onOptionsItemSelected(menuItem);
    }

    private Intent buildShareIntent() {
        // Prefers the service's current track: its now-playing text wrapped in listening_to,
        // followed by its URI when shareable; otherwise the local playlist's current item;
        // otherwise the listening_to text with the app title.
        String buildNowPlayingText = "";
        if (this.audioService != null && this.audioService.hasCurrentTrack()) {
            String nowPlayingText = this.audioService.getNowPlayingText();
            // An empty now-playing text, or one equal to the no_track string, counts as no text.
            if (nowPlayingText == null || nowPlayingText.length() <= 0 || nowPlayingText.equals(getString(R.string.no_track))) {
                buildNowPlayingText = "";
            } else {
                buildNowPlayingText = getString(R.string.listening_to, nowPlayingText);
            }
            AudioItem currentItem = this.audioService.getCurrentItem();
            // When the text is empty and the URI is shareable, the shared text is only the URI,
            // without listening_to.
            if (currentItem != null && currentItem.shouldShareUri()) {
                String uri = currentItem.getUri();
                if (buildNowPlayingText.length() > 0) {
                    buildNowPlayingText = buildNowPlayingText + " ";
                }
                buildNowPlayingText = buildNowPlayingText + uri;
            }
        } else if (this.playlist != null && this.playlist.getCurrentIndex() != -1) {
            buildNowPlayingText = buildNowPlayingText(this.playlist.getCurrentItem());
        }
        if (buildNowPlayingText.length() == 0) {
            buildNowPlayingText = getString(R.string.listening_to, ActivityHelper.getAppTitle(this, this.themeIndex));
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, buildNowPlayingText);
        return intent;
    }

    /**
     * Example: title "T", artist "A", no album, year "Y" gives "T (A, Y)", followed by " " and the
     * URI if it is shareable. Without a title only the URI is used, or "" if there is none. A
     * non-empty result is wrapped in the listening_to string.
     */
    private String buildNowPlayingText(AudioItem audioItem) {
        String string;
        if (audioItem != null) {
            String title = audioItem.getTitle();
            if (title == null || title.length() <= 0) {
                String uri = audioItem.getUri();
                // An item with no title shares its URI, or nothing if that is empty too.
                string = (uri == null || uri.length() <= 0) ? "" : audioItem.getUri();
            } else {
                String artist = audioItem.getArtist();
                String album = audioItem.getAlbum();
                String year = audioItem.getYear();
                boolean hasArtist = artist != null && artist.length() > 0;
                boolean hasAlbum = album != null && album.length() > 0;
                boolean hasYear = year != null && year.length() > 0;
                // Parentheses are added only if at least one detail exists; example: album "Al"
                // and year "Y" without artist give "T (Al, Y)", and only a year gives "T (Y)".
                if (hasArtist || hasAlbum || hasYear) {
                    String str = title + " (";
                    if (hasArtist) {
                        str = str + artist;
                        if (hasAlbum) {
                            str = str + ", " + album;
                        }
                        if (hasYear) {
                            str = str + ", " + year;
                        }
                    } else if (hasAlbum) {
                        str = str + album;
                        if (hasYear) {
                            str = str + ", " + year;
                        }
                    } else if (hasYear) {
                        str = str + year;
                    }
                    title = str + ")";
                }
                // The URI is appended after a space only when the item allows sharing it.
                string = audioItem.shouldShareUri() ? title + " " + audioItem.getUri() : title;
            }
        } else {
            string = "";
        }
        // A non-empty result is wrapped in listening_to here, so callers receive either the
        // finished text or "".
        return string.length() > 0 ? getString(R.string.listening_to, string) : "";
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // A negative index after adding the offset does not start playback, but the superclass is
        // still called.
        int index = position + this.listOffset;
        if (index >= 0) {
            playTrack(index);
            Analytics.trackEvent("Radio", "Play", "Radio154344");
        }
        super.onListItemClick(listView, view, position, id);
    }

    @Override
    protected void onUserLeaveHint() {
    }

    /**
     * Makes the index current in the local playlist, hands the playlist to the service and asks it
     * to play that index; nothing is sent if the adapter has no item there or the service is not
     * connected.
     */
    private void playTrack(int position) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(position);
        }
        // The adapter row with the same number as the playlist index is read, so row positions and
        // indices must coincide.
        AudioItem audioItem = (AudioItem) getListAdapter().getItem(position);
        if (audioItem != null && this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.refreshPlaylist();
            // Auto resume is switched off before a play the user chose.
            this.audioService.setAutoResume(false);
            Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            intent.putExtra("net.mivorio.dev529694.app548746.extra.TRACK_INDEX", position);
            startService(intent);
            // Cleared so updateNowPlaying takes the new track's title from the service.
            this.trackTitleView = null;
            // If the service is not bound, the same intent is used to bind; the method returns
            // before updateNowPlaying, whose data comes from the service only once it is
            // connected.
            if (!this.serviceBound) {
                this.serviceBinding = true;
                bindService(intent, this.audioConnection, Context.BIND_AUTO_CREATE);
                return;
            }
            updateNowPlaying();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        // The scroll state is only stored here; onResume applies it.
        super.onRestoreInstanceState(bundle);
        this.listState = bundle.getParcelable("listState");
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The list state is stored both in the bundle and in the field.
        this.listState = getListView().onSaveInstanceState();
        bundle.putParcelable("listState", this.listState);
        if (this.pendingTrackInfoItem != null) {
            // Written only when an info request is pending; onCreate treats its presence as track
            // info pending.
            bundle.putParcelable("GettingTrackInfo", this.pendingTrackInfoItem);
        }
        bundle.putString("LastBad7Html", this.lastBadHtml);
        bundle.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        // The dialog's scroll offset is captured only while it is showing and its view exists;
        // otherwise the key is left out and onCreate reads 0.
        if (this.showingTrackInfo && this.trackInfoView != null) {
            View findViewById = this.trackInfoView.findViewById(R.id.scrollview);
            if (findViewById != null) {
                this.trackInfoScrollY = findViewById.getScrollY();
                bundle.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", this.trackInfoTitle);
        bundle.putString("TrackInfoAlbum", this.trackInfoAlbum);
        bundle.putString("TrackInfoArtist", this.trackInfoArtist);
        bundle.putString("TrackInfoYear", this.trackInfoYear);
        bundle.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", this.trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", this.startProgressWhenReady);
        bundle.putBoolean("NeedRefreshAction", this.needRefreshAction);
        bundle.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        bundle.putString("StatusText", this.statusText);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that the activity is being retained for a configuration change; onPause resets the
        // flag.
        this.retainingInstance = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * Clears the task and pending item at once, so state saved after this no longer reports a
     * request in flight; the dialog update itself runs later on uiHandler.
     */
    private void showTrackInfo(AudioItem audioItem, ShoutcastStatus shoutcastInfo) {
        this.trackInfoTask = null;
        this.pendingTrackInfoItem = null;
        if (this.uiHandler != null) {
            this.uiHandler.post(new Radio154344_ShowTrackInfoRunnable(this, audioItem, shoutcastInfo));
        }
    }

    /**
     * A null string never counts as new; example: with lastBadHtml "u", "u" gives false and "v"
     * gives true.
     */
    private boolean isNewBadHtml(String str) {
        return str != null && !str.equals(this.lastBadHtml);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 0:
                return DialogFactory.createDialog(this);
            case 1:
            default:
                return super.onCreateDialog(id);
            case 2:
                // The inflated view is kept in a field so onPrepareDialog and onSaveInstanceState
                // can reach its text and scroll views.
                this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
                return new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new Radio154344_InfoDialogClickListener(this)).setOnCancelListener(new Radio154344_InfoDialogCancelListener(this)).create();
            case 3:
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                // Cancelling the progress dialog goes to a listener that is given this activity.
                progressDialog.setOnCancelListener(new Radio154344_CancelTrackInfoListener(this));
                return progressDialog;
        }
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // For dialog 2, each optional section (heading, line and text) is hidden when its value is
        // null or empty.
        if (id == 2) {
            // Fields are filled only while showingTrackInfo is set and the info view exists.
            if (this.showingTrackInfo && this.trackInfoView != null) {
                TextView titleText = (TextView) this.trackInfoView.findViewById(R.id.title_text);
                if (titleText != null) {
                    // A null or empty title shows the track_has_no_title string instead.
                    if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                        titleText.setText(this.trackInfoTitle);
                    } else {
                        titleText.setText(getString(R.string.track_has_no_title));
                    }
                }
                View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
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
                        return;
                    }
                    return;
                }
                if (descriptionHeading != null) {
                    descriptionHeading.setVisibility(View.VISIBLE);
                }
                if (descriptionLine != null) {
                    descriptionLine.setVisibility(View.VISIBLE);
                }
                if (descriptionText != null) {
                    descriptionText.setText(this.trackInfoDescription);
                    descriptionText.setVisibility(View.VISIBLE);
                    // The scroll restore is posted so it runs after the scroll view has laid out
                    // its new text.
                    ScrollView scrollView = (ScrollView) this.trackInfoView.findViewById(R.id.scrollview);
                    if (scrollView != null) {
                        scrollView.post(new Radio154344_ScrollToPositionRunnable(this, scrollView));
                        return;
                    }
                    return;
                }
                return;
            }
            return;
        } else if (id == 3) {
            // Starts the task matching the pending item: a stream status request for live streams,
            // asset metadata for assets, and file metadata for anything else.
            if (this.pendingTrackInfoItem != null) {
                AudioItem audioItem = this.pendingTrackInfoItem;
                if (audioItem.getTrackType().isLiveStream()) {
                    // A live stream is queried only if its URI differs from lastBadHtml; a URI
                    // equal to it skips the network request.
                    if (isNewBadHtml(audioItem.getUri())) {
                        this.pendingTrackInfoItem = audioItem;
                        ShoutcastStatusTask remoteTrackInfoLoader = new ShoutcastStatusTask(new Radio154344_ShoutcastStatusCallback(this, audioItem));
                        this.trackInfoTask = remoteTrackInfoLoader;
                        remoteTrackInfoLoader.execute(audioItem.getUri());
                        return;
                    }
                    // The info is shown right away with the shared empty status, which
                    // fillTrackInfo treats as no stream data.
                    showTrackInfo(audioItem, ShoutcastStatus.empty());
                    return;
                }
                this.pendingTrackInfoItem = audioItem;
                Radio154344_MetadataListener metadataListenerForRadioTwo = new Radio154344_MetadataListener(this, audioItem);
                if (audioItem.isAsset()) {
                    MetadataTask assetTrackInfoTask = new MetadataTask(metadataListenerForRadioTwo);
                    this.trackInfoTask = assetTrackInfoTask;
                    try {
                        String path = audioItem.getUri();
                        // Example: with playlist name "N" and URI "a.mp3" the asset path is
                        // "N/a.mp3"; a null or empty name leaves the URI alone.
                        String folder = this.playlist.getName();
                        if (folder != null && !"".equals(folder)) {
                            path = folder + "/" + path;
                        }
                        assetTrackInfoTask.execute(new AssetFileDescriptor[]{getAssets().openFd(path)});
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        this.trackInfoTask = null;
                        this.pendingTrackInfoItem = null;
                        if (this.uiHandler != null) {
                            this.uiHandler.post(new Radio154344_TrackInfoErrorRunnable(this, audioItem));
                            return;
                        }
                        return;
                    }
                }
                // Non-asset items are read by URI in a background task.
                FileTrackInfoTask remoteTrackInfoTask = new FileTrackInfoTask(metadataListenerForRadioTwo);
                this.trackInfoTask = remoteTrackInfoTask;
                remoteTrackInfoTask.execute(audioItem.getUri());
                return;
            }
            // Without a pending item the user gets a toast through uiHandler and the failure is
            // logged.
            if (this.uiHandler != null) {
                this.uiHandler.post(new Radio154344_UnableToGetTrackInfoToast(this));
            }
            Analytics.logEvent("Radio", "Show Track Info", "Error (AudioItem null)");
        } else if (id == 0) {
            // The factory dialog is refreshed on each show.
            DialogFactory.prepareDialog(dialog);
        }
    }

    /**
     * Only types 1, 2 and 4 have names; 3 and any other value throw, and setAsSound receives 1, 2
     * or 4 from context groups 1, 2 and 3.
     */
    private String getSoundTypeName(int type) {
        switch (type) {
            case 1:
                return getString(R.string.ringtone);
            case 2:
                return getString(R.string.notification_sound);
            case 3:
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
            case 4:
                return getString(R.string.alarm_sound);
        }
    }

    private void setTimeText(String str) {
        // The view is looked up once and cached; a missing view makes the call do nothing.
        if (this.currentTimeView == null) {
            this.currentTimeView = (TextView) findViewById(R.id.time_current);
        }
        if (this.currentTimeView != null) {
            this.currentTimeView.setText(str);
        }
    }

    final void setTrackTitle(String str) {
        // The text is stored even if the view is missing, so it can be saved and shown after
        // recreation.
        this.statusText = str;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView) findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText(str);
        }
    }

    /**
     * Applies the mode to the local playlist and to the service's playlist, stores its enum name
     * for getPlaylistMode, and shows the message only when one is given; the menu passes null, so
     * menu changes show no toast.
     */
    private void setShuffleMode(PlaylistMode playlistMode, String str) {
        if (this.playlist != null) {
            this.playlist.setPlaylistMode(playlistMode);
        }
        Playlist servicePlaylist = this.audioService != null ? this.audioService.getPlaylist() : null;
        if (servicePlaylist != null) {
            servicePlaylist.setPlaylistMode(playlistMode);
        }
        // The preferences file is shared with setRepeatMode and getPlaylistMode; mode 0 is
        // Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = getSharedPreferences("net.mivorio.dev529694.app548746.AudioActivity", 0);
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("PLAYLIST_MODE", playlistMode.name());
                // commit writes synchronously, so a following getPlaylistMode already reads the
                // new value.
                edit.commit();
            }
        }
        if (str != null && str.length() > 0) {
            showToast(str);
        }
    }

    /**
     * The repeat mode goes to the service directly and to the local playlist, then its enum name
     * is stored under REPEAT_MODE.
     */
    private void setRepeatMode(RepeatMode repeatMode, String str) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(repeatMode);
        }
        if (this.playlist != null) {
            this.playlist.setRepeatMode(repeatMode);
        }
        SharedPreferences sharedPreferences = getSharedPreferences("net.mivorio.dev529694.app548746.AudioActivity", 0);
        if (sharedPreferences != null) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("REPEAT_MODE", repeatMode.name());
                edit.commit();
            }
        }
        if (str != null && str.length() > 0) {
            showToast(str);
        }
    }

    private void showToast(String str) {
        // Empty or null messages are ignored; the first call creates the shared toast and later
        // calls only change its text.
        if (str != null && str.length() > 0) {
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (this.toast != null) {
                this.toast.setText(str);
                this.toast.show();
            }
        }
    }

    private void updatePlayPauseButtons(boolean playing) {
        // Pause is shown only when the service is playing this screen's playlist; otherwise play
        // is shown, so at most one of the two is visible.
        boolean showPause = false;
        if (playing && isPlayingThisPlaylist()) {
            showPause = true;
        }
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

    private void startPlaylistLoad(long maxAgeMillis) {
        // The manager loads the named file; the age limit is passed along with it, and the outcome
        // arrives as one of the manager broadcasts.
        Intent intent = new Intent("net.mivorio.dev529694.app548746.Radio154344.PlaylistManager.action.LOAD", null, this, Radio154344_PlaylistManager.class);
        intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME", "Radio154344_playlist.json");
        intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    final void hideRefreshProgress() {
        if (this.refreshMenuItem != null) {
            // Removing the action view takes the spinner off the refresh item.
            this.refreshMenuItem.setActionView(null);
        }
        this.startProgressWhenReady = false;
    }

    private void showRefreshProgress() {
        // With the menu item present the spinner shows now; otherwise the request is kept for
        // onCreateOptionsMenu.
        if (this.refreshMenuItem != null) {
            this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.startProgressWhenReady = false;
            return;
        }
        this.startProgressWhenReady = true;
    }

    private void refreshList(ListView listView) {
        // Creates the adapter on first use and otherwise swaps in the current playlist, then
        // restores the scroll position saved by savePlaybackState.
        if (listView != null) {
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_radio154344));
            } else {
                PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(this.playlist);
                }
            }
            SharedPreferences preferences = getPreferences(0);
            if (preferences != null) {
                // Uses the first visible row and its pixel offset, 0 and 0 if nothing was saved.
                getListView().setSelectionFromTop(preferences.getInt("listIndex", 0), preferences.getInt("listTop", 0));
            }
            // Auto play needs the playlist and the service; the flag is cleared only once both are
            // present, so an earlier call leaves it set.
            if (this.pendingAutoPlay && this.playlist != null && this.audioService != null) {
                boolean samePlaylist = this.playlist.matches(this.audioService.getPlaylist());
                // A stopped service always starts track 0; a paused one does only when paused on a
                // different playlist, so a paused track of this playlist is left alone.
                if (this.audioService.isStopped()) {
                    playTrack(0);
                } else if (this.audioService.isPaused() && !samePlaylist) {
                    playTrack(0);
                }
                this.pendingAutoPlay = false;
            }
        }
    }

    private void savePlaybackState() {
        // The first visible row and the top of its view are stored so setSelectionFromTop can put
        // the list back at the same pixel.
        int firstVisiblePosition = getListView().getFirstVisiblePosition();
        View childAt = getListView().getChildAt(0);
        // With no child views the offset is 0.
        int top = childAt == null ? 0 : childAt.getTop();
        SharedPreferences preferences = getPreferences(0);
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            if (edit != null) {
                edit.putInt("listIndex", firstVisiblePosition);
                edit.putInt("listTop", top);
                if (this.playlist != null) {
                    // The playback state is stored by enum name, together with the current index,
                    // only when a playlist exists.
                    edit.putString("playerState", this.playlist.getPlaybackState().name());
                    edit.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                edit.commit();
            }
        }
    }

    final void expandPlaylist() {
        Intent intent = new Intent("net.mivorio.dev529694.app548746.Radio154344.PlaylistManager.action.EXPAND", null, getApplicationContext(), Radio154344_PlaylistManager.class);
        // The new playlist has no tracks; the manager fills it from the resource ids sent below.
        Playlist newPlaylist = new PlaylistBuilder(this).setName("Radio154344/radio_playlist_548746_529694_154344").setExpandMode(ExpandMode.AUTOMATIC).setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF).setOwnerClass(getClass().getName()).build();
        if (newPlaylist != null) {
            // The playlist is handed over through a static setter before startService, so the
            // manager finds it when it handles the intent.
            Radio154344_PlaylistManager.setPlaylist(newPlaylist);
            intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILES_RES_ID", R.array.Radio154344_track_files);
            intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.TITLES_RES_ID", R.array.Radio154344_track_titles);
            intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Radio154344_track_descriptions);
            intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Radio154344_track_types);
            intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME", "Radio154344_playlist.json");
            // The manager is asked to save the expanded playlist to the same file that loads read.
            intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showRefreshProgress();
            return;
        }
        // If the builder returns null, the existing playlist is shown again.
        Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
        refreshList(getListView());
    }

    // The saved mode comes first; the fallbacks below only apply if no mode was saved.
    final PlaylistMode getPlaylistMode() {
        String saved = getSharedPreferences("net.mivorio.dev529694.app548746.AudioActivity", 0).getString("PLAYLIST_MODE", null);
        // The stored string must be a PlaylistMode constant name, as written by setShuffleMode,
        // since valueOf throws IllegalArgumentException for any other value.
        PlaylistMode mode = saved != null ? PlaylistMode.valueOf(saved) : null;
        if (mode == null) {
            if (this.playlist != null) {
                mode = this.playlist.getPlaylistMode();
            } else if (this.audioService != null) {
                mode = this.audioService.getPlaylistMode();
            } else {
                mode = PlaylistMode.SEQUENTIAL;
            }
        }
        return mode;
    }

    /**
     * Requires mounted external storage and an item that is not a live stream. Ringtones (type 1)
     * also require hasTelephony, while notification and alarm sounds skip that check.
     */
    private void setAsSound(int position, int type) {
        // The checks run in order, each failing one ending with its own toast: storage not
        // mounted, no playlist, no item at the index, live stream, and a ringtone on a device
        // without telephony.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            AudioItem audioItem = null;
            if (this.playlist != null) {
                if (this.playlist.isValidIndex(position)) {
                    audioItem = this.playlist.getItem(position);
                }
                if (audioItem != null) {
                    if (audioItem.getTrackType().isLiveStream()) {
                        Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getSoundTypeName(type)), Toast.LENGTH_LONG).show();
                        return;
                    } else if (hasTelephony() || type != 1) {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        // The service receives the item, the playlist name as its folder and the
                        // numeric sound type.
                        intent.putExtra("net.mivorio.dev529694.app548746.SetRingtoneService.AUDIO_ITEM", audioItem);
                        intent.putExtra("net.mivorio.dev529694.app548746.SetRingtoneService.AUDIO_FOLDER", this.playlist.getName());
                        intent.putExtra("net.mivorio.dev529694.app548746.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(intent);
                        return;
                    } else {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                return;
            }
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(type)), Toast.LENGTH_LONG).show();
    }

    private boolean hasTelephony() {
        // A device counts as having telephony unless the phone type is PHONE_TYPE_NONE; a null
        // TelephonyManager also counts as having it.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    final boolean isPlayingThisPlaylist() {
        // True only when the service is connected and its playlist matches this screen's playlist.
        return this.audioService != null && this.playlist != null && this.playlist.matches(this.audioService.getPlaylist());
    }

    final void savePlaylist() {
        // The playlist is handed to the manager through a static setter before the save intent,
        // which names the same file used for loading.
        Intent intent = new Intent("net.mivorio.dev529694.app548746.Radio154344.PlaylistManager.action.SAVE", null, this, Radio154344_PlaylistManager.class);
        intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME", "Radio154344_playlist.json");
        Radio154344_PlaylistManager.setPlaylist(this.playlist);
        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Static helpers used by the receivers and callbacks of this activity.

    static String formatTime(int millis) {
        // Forwards to TimeFormat, as updateNowPlaying does for positions.
        return TimeFormat.format(millis);
    }

    static void refreshListOf(Radio154344 radio, ListView listView) {
        // Lets companion classes refill the list through the private refreshList.
        radio.refreshList(listView);
    }

    // Fills the track info fields from the item and its stream metadata.
    static void fillTrackInfo(Radio154344 radio, AudioItem item, ShoutcastStatus info) {
        // Stream info is compared by identity with ShoutcastStatus.empty(). When present, the song
        // title follows the item title after a blank line, and the status lines list state,
        // listeners, peak, maximum and bitrate. Artist, album and year are always cleared.
        if (info != null && info != ShoutcastStatus.empty()) {
            // Lines are joined with the system line separator.
            String lineSeparator = System.getProperty("line.separator");
            // Example: item title "R" with song "S" gives "R", a blank line, then "S"; an empty
            // song title leaves just "R".
            if (info.getSongTitle().length() > 0) {
                radio.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + info.getSongTitle();
            } else {
                radio.trackInfoTitle = item.getTitle();
            }
            radio.trackInfoShoutcast = new StringBuilder()
                    .append(info.getStatus() != 0
                    ? radio.getString(R.string.metadata_status_online)
                    : radio.getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(radio.getString(R.string.metadata_current_listeners,
                    Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners()))).append(lineSeparator)
                    .append(radio.getString(R.string.metadata_peak_listeners,
                    Integer.valueOf(info.getPeakListeners()))).append(lineSeparator)
                    .append(radio.getString(R.string.metadata_max_listeners,
                    Integer.valueOf(info.getMaxListeners()))).append(lineSeparator)
                    .append(radio.getString(R.string.metadata_bitrate,
                    Integer.valueOf(info.getBitrate()))).toString();
        } else {
            radio.trackInfoTitle = item.getTitle();
            radio.trackInfoShoutcast = "";
        }
        radio.trackInfoArtist = "";
        radio.trackInfoAlbum = "";
        radio.trackInfoYear = "";
        // The description always comes from the item, whichever branch ran.
        radio.trackInfoDescription = item.getDescription();
    }

    static boolean isDebugEnabled() {
        // Returns the static flag shared by all instances.
        return sDebugMode;
    }

    /**
     * The tag the service is given with this screen's playlist.
     */
    static String getLogTag() {
        return "Radio154344";
    }

    /**
     * Constant switch read by companion classes; the seek bar is reported as disabled.
     */
    static boolean isSeekBarEnabled() {
        return false;
    }

    static boolean isTrackCached(Radio154344 radio, String uri) {
        // A track counts as cached only if the cache service is bound, the URI is non-empty and a
        // file exists at the service's path for it.
        return radio.audioCacheService != null && uri != null && uri.length() > 0 && new File(radio.audioCacheService.getPath(uri)).exists();
    }

    static void showTrackInfoOf(Radio154344 radio, AudioItem item, ShoutcastStatus info) {
        // Lets a task callback deliver its result through the private showTrackInfo.
        radio.showTrackInfo(item, info);
    }

    // Hands the new playlist to the service, keeping the service's current track selected.
    static void syncServicePlaylist(Radio154344 radio, Playlist playlist) {
        // Without a connected service or a new playlist nothing happens; if the service has no
        // playlist, the new one is handed over without index or state changes.
        if (radio.audioService != null && playlist != null) {
            Playlist servicePlaylist = radio.audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.logState();
                // If the service already holds this screen's playlist, the index is left as is; if
                // it holds neither this one nor the new one, the method returns without handing
                // anything over.
                if (!servicePlaylist.matches((Object) radio.playlist)) {
                    if (!servicePlaylist.matches(playlist)) {
                        return;
                    }
                    // The service's index is kept if its item is the service's current item;
                    // otherwise the new playlist is searched by item and then by URI, and -1 means
                    // not found.
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSame(servicePlaylist.getItem(index), radio.audioService.getCurrentItem())) {
                        AudioItem item = radio.audioService.getCurrentItem();
                        if (item != null) {
                            index = playlist.indexOf(item);
                            if (index == -1) {
                                index = playlist.indexOfUri(item.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // Example: the service at index 2 whose item matches its current item sets
                    // index 2 on the new playlist; if the item does not match but sits at index 5
                    // of the new playlist, 5 is used; an invalid index is not applied.
                    if (playlist.isValidIndex(index)) {
                        playlist.setCurrentIndex(index);
                    }
                }
                // The new playlist takes the service's playback state before the service receives
                // it.
                playlist.setPlaybackState(radio.audioService.getState());
            }
            // The service then holds the new playlist and refreshes from it.
            radio.audioService.setPlaylist(playlist);
            radio.audioService.refreshPlaylist();
        }
    }

    static void updatePlayPauseButtonsOf(Radio154344 radio, boolean playing) {
        // Lets receivers update the buttons through the private method.
        radio.updatePlayPauseButtons(playing);
    }

    static boolean isTimeDisplayEnabled() {
        // Constant switch: the time display is on.
        return true;
    }

    static boolean isNewBadHtmlFor(Radio154344 radio, String str) {
        // Exposes the private comparison against lastBadHtml.
        return radio.isNewBadHtml(str);
    }

    static boolean isNowPlayingTextEnabled() {
        // Constant switch: the now-playing text is on.
        return true;
    }

    static int resetTrackInfoScrollY(Radio154344 radio) {
        // Returns the value it stored, so a caller can use the reset in an expression.
        radio.trackInfoScrollY = 0;
        return 0;
    }

    static boolean isCachingEnabled() {
        // Constant switch: caching is reported as off.
        return false;
    }

    static AudioItem clearPendingTrackInfoItem(Radio154344 radio) {
        // Returns the stored null so the call can be used as a value.
        radio.pendingTrackInfoItem = null;
        return null;
    }

    static RepeatMode getDefaultRepeatMode() {
        // The default repeat mode matches the one given to the playlist builders in this class.
        return RepeatMode.OFF;
    }

    static BackgroundTask clearTrackInfoTask(Radio154344 radio) {
        // Returns the stored null so the call can be used as a value.
        radio.trackInfoTask = null;
        return null;
    }

    static void stopTimeBlink(Radio154344 radio) {
        // After blinking stops, the time view is made visible; without a time view nothing is
        // stopped.
        if (radio.progressIndicator != null && radio.currentTimeView != null) {
            radio.progressIndicator.stopBlinking();
            radio.currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    static void setTimeTextOf(Radio154344 radio, String str) {
        // Lets receivers set the time text through the private setTimeText.
        radio.setTimeText(str);
    }

    static void resetSeekBar(Radio154344 radio) {
        // The seek bar is looked up once and cached; with or without it, the time text goes back
        // to "0:00".
        if (radio.seekBar == null) {
            radio.seekBar = (SeekBar) radio.findViewById(R.id.seekbar);
        }
        if (radio.seekBar != null) {
            radio.seekBar.setProgress(0);
        }
        radio.setTimeText("0:00");
    }

    static void startTimeBlink(Radio154344 radio) {
        // Starts blinking only if the indicator exists.
        if (radio.progressIndicator != null) {
            radio.progressIndicator.startBlinking();
        }
    }

    static void playFirstTrack(Radio154344 radio) {
        // Plays playlist index 0 through the private playTrack.
        radio.playTrack(0);
    }

    static boolean clearPendingAutoPlay(Radio154344 radio) {
        // Returns the stored false so the call can be used as a value.
        radio.pendingAutoPlay = false;
        return false;
    }

    static ShoutcastStatusTask clearTrackInfoLoader(Radio154344 radio) {
        // Returns the stored null so the call can be used as a value.
        radio.trackInfoLoader = null;
        return null;
    }

    /**
     * The Handler is created here, so it is bound to the looper of the thread constructing the
     * activity.
     */
    public Radio154344() {
        this.uiHandler = new Handler();
    }
}
