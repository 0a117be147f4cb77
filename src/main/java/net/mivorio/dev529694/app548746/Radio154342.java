/*
 * Shows a radio playlist as a list with player controls, and drives a bound audio service and an
 * audio cache service through direct calls and intents. The playlist is either built at once from
 * resource arrays or loaded, expanded and saved by a playlist manager service, whose results come
 * back through broadcast receivers that onStart registers and onStop removes. Context menu actions
 * work on the playlist index listOffset plus the row position: play, pause, stop, cache, delete,
 * ringtone sounds, share and track info. Track info goes through a progress dialog whose
 * onPrepareDialog starts a background fetch, fills the trackInfo fields and shows a second dialog.
 * Those fields, the list position and the play and repeat modes are kept across recreation through
 * the instance bundle and shared preferences.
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
 * A list screen that also handles clicks on its own player buttons (play, pause, stop, previous,
 * next, shuffle and repeat) through onClick.
 */
public class Radio154342 extends SherlockListActivity implements
		View.OnClickListener {

	/**
	 * Name of the file the playlist manager reads and writes; the same value goes with every LOAD,
	 * EXPAND and SAVE request.
	 */
	private static final String PLAYLIST_FILENAME = "Radio154342_playlist.json";
	/**
	 * Name given to every playlist built here. playlist.getName() is also sent as the folder with
	 * ringtone requests and is used as the asset folder when reading a track's metadata.
	 */
	private static final String PLAYLIST_NAME = "Radio154342/radio_playlist_548746_529694_154342";
	/**
	 * Preference file that holds the play and repeat modes, each stored as its enum name under the
	 * two keys below.
	 */
	private static final String AUDIO_ACTIVITY_PREFS = "net.mivorio.dev529694.app548746.AudioActivity";
	private static final String KEY_PLAYLIST_MODE = "PLAYLIST_MODE";
	private static final String KEY_REPEAT_MODE = "REPEAT_MODE";

	/**
	 * Extras sent to the audio and cache services: the track to start, the player type, the URI to
	 * cache or delete, and whether to play once cached.
	 */
	private static final String EXTRA_TRACK_INDEX = "net.mivorio.dev529694.app548746.extra.TRACK_INDEX";
	private static final String EXTRA_PLAYER_TYPE = "net.mivorio.dev529694.app548746.extra.PLAYER_TYPE";
	private static final String EXTRA_FROM_URI = "net.mivorio.dev529694.app548746.extra.FROM_URI";
	private static final String EXTRA_AUTOPLAY = "net.mivorio.dev529694.app548746.extra.AUTOPLAY";
	/**
	 * Extra that tells the playlist manager which file to use.
	 */
	private static final String EXTRA_FILENAME = "net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME";

	/**
	 * History file handed to the ShareActionProvider in onCreateOptionsMenu.
	 */
	private static final String SHARE_HISTORY_FILE_NAME = "share_history.xml";

	/**
	 * Ids for showDialog; onCreateDialog builds the dialog for each and onPrepareDialog fills it
	 * each time it is shown.
	 */
	private static final int DIALOG_ID_ABOUT = 0;
	private static final int DIALOG_SHOW_TRACK_INFO = 2;
	private static final int DIALOG_TRACK_INFO_PROGRESS = 3;

	// Context menu groups
	private static final int MENU_GROUP_RINGTONE = 1;
	/**
	 * Each group picks the action in onContextItemSelected, and the menu item id carries the row
	 * position. onCreateContextMenu adds only the track info, ringtone, notification, alarm and
	 * share groups.
	 */
	private static final int MENU_GROUP_NOTIFICATION = 2;
	private static final int MENU_GROUP_ALARM = 3;
	private static final int MENU_GROUP_SHARE = 4;
	private static final int MENU_GROUP_TRACK_INFO = 6;
	private static final int MENU_GROUP_CACHE_AND_PLAY = 11;
	private static final int MENU_GROUP_CACHE = 12;
	private static final int MENU_GROUP_CANCEL_CACHE = 13;
	private static final int MENU_GROUP_PLAY = 14;
	private static final int MENU_GROUP_PLAY_PAUSE = 15;
	private static final int MENU_GROUP_PAUSE = 16;
	private static final int MENU_GROUP_STOP = 17;
	private static final int MENU_GROUP_DELETE = 18;
	private static final int MENU_GROUP_DELETE_CACHED = 19;

	/**
	 * Bundle keys for the state that onSaveInstanceState writes and onCreate reads back.
	 */
	private static final String LAST_BAD7_HTML = "LastBad7Html";
	private static final String TRACK_INFO_ITEM = "GettingTrackInfo";
	private static final String TRACK_INFO_TITLE = "TrackInfoTitle";
	private static final String TRACK_INFO_ALBUM = "TrackInfoAlbum";
	private static final String TRACK_INFO_ARTIST = "TrackInfoArtist";
	private static final String TRACK_INFO_SHOUT = "TrackInfoShoutcast";
	private static final String TRACK_INFO_YEAR = "TrackInfoYear";
	private static final String TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
	private static final String TRACK_INFO_SCROLL_Y = "TrackInfoScrollY";
	private static final String KEY_TRACK_TITLE = "StatusText";
	private static final String KEY_REFRESHING = "StartProgressWhenActionReady";
	private static final String KEY_NEEDS_EXPANDING = "NeedRefreshAction";
	private static final String KEY_EXPANDABLE = "PlaylistIsExpandable";
	private static final String LIST_STATE = "listState";
	private static final String SHOWING_DIALOG = "ShowingTrackInfo";

	/**
	 * Returned by isDebugEnabled.
	 */
	private static boolean s_debugMode = true;
	/**
	 * Supplies the "list" style that onCreate applies to the action bar.
	 */
	private static ActionBarStyler s_helper = new ActionBarStyler();

	/**
	 * Receives the playlist manager's broadcasts; set in onStart and cleared in onStop, so it is
	 * registered only while the screen is started.
	 */
	private Radio154342_PlaylistManagerReceiver playlistManagerReceiver;
	/**
	 * Cancelled and cleared in onStop when set.
	 */
	private Radio154342_CacheSyncTask cacheSyncTask;
	/**
	 * Layout of the track info dialog, inflated in onCreateDialog; onPrepareDialog and
	 * onSaveInstanceState skip their work on it while it is null.
	 */
	private View trackInfoView;
	/**
	 * Scroll offset of the track info text, saved in onSaveInstanceState only while the dialog
	 * shows, so a restore with the dialog closed reads 0.
	 */
	int trackInfoScrollY;
	/**
	 * Track info text fields, filled by applyTrackInfo or restored from the bundle; in
	 * onPrepareDialog a null or empty field hides its section.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	/**
	 * Item whose info is being fetched. It is set before the progress dialog is shown, cleared
	 * when the result or an error is posted, and saved in the bundle so a recreated screen knows a
	 * fetch was running.
	 */
	AudioItem trackInfoItem;
	/**
	 * Background task fetching track info; onDestroy cancels it.
	 */
	BackgroundTask pendingTask;
	/**
	 * Compared with an item's URI in isNewBadHtml; volatile so a write from another thread is seen
	 * by the main thread.
	 */
	volatile String lastBadHtml;
	/**
	 * True when the resource arrays describe a playlist the manager must load or expand, rather
	 * than one built at once in onCreate.
	 */
	private boolean playlistExpandable;
	/**
	 * When set, the next refreshList with a playlist and a bound service may start track 0 and
	 * then clears it; onCreate clears it.
	 */
	boolean pendingAutoPlay;
	private boolean s_configChanging;
	/**
	 * List scroll state saved by the list view, held from onRestoreInstanceState until onResume
	 * applies it.
	 */
	private Parcelable listState;
	/**
	 * The refresh item of the options menu, or null before the menu exists or when refreshing is
	 * not offered.
	 */
	private MenuItem refreshMenuItem;
	/**
	 * Remembers a request to show refresh progress made while refreshMenuItem was null, so
	 * onCreateOptionsMenu can show it once the item exists.
	 */
	private boolean startProgressWhenActionReady;
	/**
	 * Whether the options menu keeps its refresh item.
	 */
	private boolean needRefreshAction;
	/**
	 * Whether the track info dialog is on screen; saved and restored so onPrepareDialog fills it
	 * again after recreation.
	 */
	boolean showingTrackInfo;
	/**
	 * Added to a list row position to give the playlist index.
	 */
	private int listOffset;
	Playlist playlist;
	MetadataFetchTask metadataLoader;
	SeekBar seekBar;
	TextView timeView;
	private TextView trackTitleView;
	private ImageView backgroundImage;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;
	String statusText;
	AudioService audioService;
	private Radio154342_AudioServiceReceiver audioServiceReceiver;
	boolean cacheServiceBound;
	AudioCacheService audioCacheService;
	private Radio154342_SetRingtoneReceiver setRingtoneReceiver;
	/**
	 * -1 until onCreate reads the theme index.
	 */
	int theme = -1;
	/**
	 * Read from the podcast preferences in each onStart.
	 */
	private MediaType playerMode = MediaType.STREAM;
	/**
	 * One toast reused by showToast, so repeated messages replace its text instead of stacking new
	 * toasts.
	 */
	private Toast toast = null;
	/**
	 * serviceBound means the audio service connection is up; serviceBinding means bindService was
	 * called and may not have connected yet. onStop unbinds when either is set and clears both.
	 */
	boolean serviceBound = false;
	private boolean serviceBinding = false;
	/**
	 * Gates for the context menu: ringtone, notification and alarm start off, share starts on;
	 * shareEnabled separately controls the share item of the options menu.
	 */
	private boolean ringtoneAllowed = false;
	private boolean notificationAllowed = false;
	private boolean alarmAllowed = false;
	private boolean shareAllowed = true;
	private boolean shareEnabled = false;
	boolean blinkShowsTime = false;
	/**
	 * Created while the activity is built on the main thread, so posted runnables run on the UI
	 * thread.
	 */
	private final Handler handler = new Handler();
	/**
	 * Display rotation read at the end of onCreate.
	 */
	private int displayRotation = -1;
	/**
	 * Connections passed to bindService and unbindService for the audio service and the cache
	 * service.
	 */
	private ServiceConnection audioServiceConnection = new Radio154342_AudioServiceConnection(this);
	private ServiceConnection audioCacheConnection = new Radio154342_CacheServiceConnection(this);
	/**
	 * Drives the blinking of the time view through the posted runnable.
	 */
	Blinker progressIndicator = new Blinker(new Radio154342_BlinkRunnable(this));
	/**
	 * Posted on the time view one second ahead by updateNowPlaying while the service plays.
	 */
	Runnable updateTimeTask = new Radio154342_ProgressUpdater(this);

	/**
	 * Builds the "listening to" text for an item. With title "T", year "Y" and pubDate "P" the
	 * inner text is "T (Y, P)"; with only a channel "C" it is "T (C)". An untitled item uses its
	 * URI, and a null item gives an empty inner text. A non-empty inner text is wrapped in the
	 * listening_to string; an empty one gives "", for which the callers use the app's title.
	 */
	private String buildNowPlayingText(final AudioItem item) {
	    String s;
	    if (item != null) {
	        s = item.getTitle();
	        if (s != null && s.length() > 0) {
	            final String year = item.getYear();
	            final String channel = item.getChannel();
	            final String pubDate = item.getPubDate();

	            final boolean y = year != null && year.length() > 0;
	            final boolean c = channel != null && channel.length() > 0;
	            final boolean d = pubDate != null && pubDate.length() > 0;
	            // Details join only the fields present: year alone gives "T (Y)", channel and
	            // pubDate give "T (C, P)", all three give "T (Y, C, P)"; with none the title stays
	            // bare.
	            if (y || c || d) {
	                String details = s + " (";
	                if (y) {
	                    details += year;
	                    if (c) {
	                        details += ", " + channel;
	                    }
	                    if (d) {
	                        details += ", " + pubDate;
	                    }
	                } else if (c) {
	                    details += channel;
	                    if (d) {
	                        details += ", " + pubDate;
	                    }
	                } else if (d) {
	                    details += pubDate;
	                }
	                s = details + ")";
	            }
	            // An item that asks for its URI to be shared gets it after a space, as in "T (Y)
	            // <uri>".
	            if (item.shouldShareUri()) {
	                if (s.length() > 0) {
	                    s += " ";
	                }
	                s += item.getUri();
	            }
	        } else {
	            // An untitled item falls back to its URI, or to empty text when that is missing
	            // too.
	            final String ep = item.getUri();
	            s = (ep != null && ep.length() > 0 ? item.getUri() : "");
	        }
	    } else {
	        s = "";
	    }

	    // An empty result is left for the callers to replace, so the resource string is never
	    // formatted with empty text.
	    return s.length() > 0 ? getString(R.string.listening_to, s) : "";
	}

	/**
	 * Starts SetRingtoneService for the track at a playlist index once every check passes, in this
	 * order: external storage mounted, a playlist present, a valid item, not a live stream, and
	 * telephony when a ringtone is asked for. Each failed check shows a long toast instead. The
	 * outcome comes back through the RINGTONE_SET and ERROR broadcasts that onStart registers for.
	 */
	private void getRingtoneAndSet(final int listPosition,
	        final int ringtoneType) {
	    // Storage is checked first, so with no external storage even an invalid index reports only
	    // the storage message.
	    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
	        if (playlist != null) {
	            AudioItem thisItem = null;
	            if (playlist.isValidIndex(listPosition)) {
	                thisItem = playlist.getItem(listPosition);
	            }
	            if (thisItem != null) {
	                // getRingtoneTypeName fills the sound type into the message, and it accepts
	                // only the three RingtoneManager types.
	                if (thisItem.getTrackType().isLiveStream()) {
	                    // Cannot do this.
	                    Toast.makeText(this,
	                            getString(R.string.unable_to_set_live_stream,
	                                    getRingtoneTypeName(ringtoneType)),
	                            Toast.LENGTH_LONG).show();
	                } else if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE) {
	                    Toast.makeText(this,
	                            R.string.unable_to_set_ringtone_on_wifi,
	                            Toast.LENGTH_LONG).show();
	                } else {
	                    // Start the service to do it.
	                    Intent r = new Intent(this, SetRingtoneService.class);
	                    // The service gets the whole item, the playlist name as its folder and the
	                    // sound type.
	                    r.putExtra("net.mivorio.dev529694.app548746.SetRingtoneService.AUDIO_ITEM", thisItem);
	                    r.putExtra("net.mivorio.dev529694.app548746.SetRingtoneService.AUDIO_FOLDER", playlist.getName());
	                    r.putExtra("net.mivorio.dev529694.app548746.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
	                    startService(r);
	                }
	            } else {
	                Toast.makeText(this,
	                        R.string.error_could_not_get_selected_item,
	                        Toast.LENGTH_LONG).show();
	            }
	        } else {
	            Toast.makeText(this,
	                    R.string.error_no_playlist, Toast.LENGTH_LONG)
	                    .show();
	        }
	    } else {
	        Toast.makeText(this,
	                getString(
	                        R.string.unable_to_set_no_external_storage,
	                        getRingtoneTypeName(ringtoneType)),
	                Toast.LENGTH_LONG).show();
	    }
	}

	/**
	 * Asks the playlist manager to load the playlist file. maxAge, in milliseconds, is passed on
	 * as MAX_AGE_MILLISECS; onCreate sends 0 while track info is shown or restored and a day
	 * otherwise. The result comes back as a PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast.
	 */
	private void requestPlaylistLoad(final long maxAge) {
	    final Intent loaderIntent = new Intent(
	            "net.mivorio.dev529694.app548746.Radio154342.PlaylistManager.action.LOAD", null, this,
	            Radio154342_PlaylistManager.class);
	    loaderIntent.putExtra(EXTRA_FILENAME, PLAYLIST_FILENAME);
	    loaderIntent.putExtra(
	            "net.mivorio.dev529694.app548746.PlaylistManager.extra.MAX_AGE_MILLISECS",
	            maxAge);
	    startService(loaderIntent);
	}

	/**
	 * Shows the current playlist in the list: the first call creates the adapter, later calls hand
	 * it the new playlist. Then the scroll position saved by saveListPosition is restored, and a
	 * pending autoplay is dealt with. A null list view makes it return before any of this.
	 */
	void refreshList(final ListView lv) {
	    if (lv == null) {
	        return;
	    }
	    if (getListAdapter() == null) {
	        setListAdapter(new PlaylistAdapter(this, playlist,
	                R.layout.audio_list_row_radio154342));
	    } else {
	        final PlaylistAdapter pa = (PlaylistAdapter) getListAdapter();
	        if (pa != null) {
	            pa.setPlaylist(playlist);
	        }
	    }

	    // Restores the row and its pixel offset; with nothing saved both are 0, which puts the
	    // first row at the top.
	    final SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
	    if (prefs != null) {
	        final int index = prefs.getInt("listIndex", 0);
	        final int scrollTop = prefs.getInt("listTop", 0);
	        getListView().setSelectionFromTop(index, scrollTop);
	    }

	    // Runs at most once per set of pendingAutoPlay. It starts track 0 when the service is stopped,
	    // or when the service is paused on a different playlist.
	    if (pendingAutoPlay && playlist != null && audioService != null) {
	        // Worked through: with the service stopped, track 0 starts; paused on another
	        // playlist, track 0 starts; paused on this playlist or playing anything, nothing
	        // starts, yet the flag is still cleared.
	        final boolean current = playlist.matches(audioService.getPlaylist());
	        if (audioService.isStopped()
	                || (audioService.isPaused() && !current)) {
	            playTrack(0);
	        }
	        pendingAutoPlay = false;
	    }
	}

	/**
	 * Hands a finished fetch to the UI thread. Clearing the task and the item first means
	 * onSaveInstanceState no longer saves the item, so a recreated screen does not treat the fetch
	 * as still running.
	 */
	void showTrackInfo(final AudioItem item,
	        final ShoutcastStatus info) {
	    pendingTask = null;
	    trackInfoItem = null;
	    if (handler != null) {
	        handler.post(new Radio154342_ShowTrackInfoRunnable(this, item, info));
	    }
	}

	/**
	 * Fills the track info fields from the item and, for streams, its server status.
	 */
	void applyTrackInfo(final AudioItem item, final ShoutcastStatus status) {
	    // Compared by reference with the instance empty() returns; only that instance and null
	    // take the plain branch.
	    if (status != null && status != ShoutcastStatus.empty()) {
	        final String separator = System.getProperty("line.separator");
	        if (status.getSongTitle().length() > 0) {
	            // A stream title and a song title are joined by a blank line, for example
	            // "Station", an empty line, then "Song".
	            trackInfoTitle = item.getTitle() + separator + separator + status.getSongTitle();
	        } else {
	            trackInfoTitle = item.getTitle();
	        }
	        // Five lines: online when the status code is non-zero and offline for 0, then current
	        // and unique listeners, peak, maximum and bitrate.
	        trackInfoShoutcast = new StringBuilder()
	                .append(status.getStatus() != 0
	                        ? getString(R.string.metadata_status_online)
	                        : getString(R.string.metadata_status_offline))
	                .append(separator)
	                .append(getString(R.string.metadata_current_listeners,
	                        Integer.valueOf(status.getCurrentListeners()),
	                        Integer.valueOf(status.getUniqueListeners())))
	                .append(separator)
	                .append(getString(R.string.metadata_peak_listeners,
	                        Integer.valueOf(status.getPeakListeners())))
	                .append(separator)
	                .append(getString(R.string.metadata_max_listeners,
	                        Integer.valueOf(status.getMaxListeners())))
	                .append(separator)
	                .append(getString(R.string.metadata_bitrate,
	                        Integer.valueOf(status.getBitrate())))
	                .toString();
	    } else {
	        trackInfoTitle = item.getTitle();
	        trackInfoShoutcast = "";
	    }
	    // These three are always empty here, so onPrepareDialog hides the artist, album and year
	    // sections for info set through this method.
	    trackInfoArtist = "";
	    trackInfoAlbum = "";
	    trackInfoYear = "";
	    trackInfoDescription = item.getDescription();
	}

	/**
	 * Applies the play mode to this screen's playlist and to the service's playlist, which may be
	 * a different object, then saves its name for getPlaylistMode. The toast appears only for a
	 * non-empty message; the options menu passes null to stay silent.
	 */
	private void setShuffleMode(final PlaylistMode pm, final String message) {
	    if (playlist != null) {
	        playlist.setPlaylistMode(pm);
	    }
	    final Playlist servicePlaylist = audioService == null ? null
	            : audioService.getPlaylist();
	    if (servicePlaylist != null) {
	        servicePlaylist.setPlaylistMode(pm);
	    }
	    final SharedPreferences prefs = getSharedPreferences(
	            AUDIO_ACTIVITY_PREFS, MODE_PRIVATE);
	    if (prefs != null) {
	        final SharedPreferences.Editor prefsEdit = prefs
	                .edit();
	        if (prefsEdit != null) {
	            prefsEdit.putString(KEY_PLAYLIST_MODE, pm.name());
	            // commit writes at once, so getPlaylistMode reads the new mode on the very next
	            // click.
	            prefsEdit.commit();
	        }
	    }
	    if (message != null && message.length() > 0) {
	        showToast(message);
	    }
	}

	/**
	 * Same pattern as setShuffleMode, except the service gets the repeat mode directly rather than
	 * through its playlist.
	 */
	private void setRepeatMode(final RepeatMode rm, final String message) {
	    if (audioService != null) {
	        audioService.setRepeatMode(rm);
	    }

	    if (playlist != null) {
	        playlist.setRepeatMode(rm);
	    }

	    final SharedPreferences prefs = getSharedPreferences(
	            AUDIO_ACTIVITY_PREFS, MODE_PRIVATE);
	    if (prefs != null) {
	        final SharedPreferences.Editor prefsEdit = prefs
	                .edit();
	        if (prefsEdit != null) {
	            prefsEdit.putString(KEY_REPEAT_MODE, rm.name());
	            prefsEdit.commit();
	        }
	    }

	    if (message != null && message.length() > 0) {
	        showToast(message);
	    }
	}

	/**
	 * Exactly one of play and pause is visible. Each button is looked up once and then kept in its
	 * field.
	 */
	void updatePlayPauseButtons(final boolean state) {
	    // Show the pause button only while this playlist is playing.
	    final boolean isPlaying = state && isPlayingThisPlaylist();

	    if (playButton == null) {
	        playButton = (ImageButton) findViewById(R.id.play);
	    }
	    if (playButton != null) {
	        playButton.setVisibility(isPlaying ? View.GONE : View.VISIBLE);
	    }

	    if (pauseButton == null) {
	        pauseButton = (ImageButton) findViewById(R.id.pause);
	    }
	    if (pauseButton != null) {
	        pauseButton.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
	    }
	}

	/**
	 * Null is never new, and a value equal to lastBadHtml is not new either; onPrepareDialog
	 * passes a stream's URI, and a false result skips the server query.
	 */
	boolean isNewBadHtml(final String html) {
	    return html != null && !html.equals(lastBadHtml);
	}

	/**
	 * The tag AudioService logs this screen's work under.
	 */
	static String getLogTag() {
	    return "Radio154342";
	}

	static boolean isDebugEnabled() {
	    return s_debugMode;
	}

	/**
	 * A new track info dialog starts at the top.
	 */
	void resetTrackInfoScrollY() {
	    trackInfoScrollY = 0;
	}

	/**
	 * With the item cleared, onSaveInstanceState stops saving it.
	 */
	void clearPendingTrackInfoItem() {
	    trackInfoItem = null;
	}

	void clearTrackInfoLoader() {
	    pendingTask = null;
	}

	/**
	 * True only when the cache service is bound, the URI is non-empty and a file exists at the
	 * path the service gives for that URI.
	 */
	boolean isCached(final String uri) {
	    return audioCacheService != null && uri != null && uri.length() > 0
	            && new File(audioCacheService.getPath(uri)).exists();
	}

	/**
	 * Sets the index on this playlist before handing it to the service, so the service receives
	 * the chosen track. The list adapter must already be set, since its item at that index is
	 * read. Auto-resume is switched off and a play intent carries the index. trackTitleView is
	 * cleared so updateNowPlaying writes the new title; if the service is not bound yet it is
	 * bound now, otherwise the control bar is refreshed straight away.
	 */
	void playTrack(final int index) {
	    if (playlist != null) {
	        playlist.setCurrentIndex(index);
	    }
	    if (getListAdapter().getItem(index) != null && audioService != null) {
	        audioService.setPlaylist(playlist);
	        audioService.refreshPlaylist();
	        audioService.setAutoResume(false);
	        final Intent start = new Intent(audioService.getPlayAction(), null, this,
	                audioService.getClass());
	        start.putExtra(EXTRA_TRACK_INDEX, index);
	        startService(start);
	        trackTitleView = null;
	        if (!serviceBound) {
	            serviceBinding = true;
	            bindService(start, audioServiceConnection, Context.BIND_AUTO_CREATE);
	        } else {
	            updateNowPlaying();
	        }
	    }
	}

	/**
	 * Null or empty messages are ignored.
	 */
	private void showToast(final String message) {
	    if (message != null && message.length() > 0) {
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
	 * Hands the new playlist to the audio service, keeping the service's current track
	 * when the playlists are compatible.
	 */
	void applyPlaylist(final Playlist newPlaylist) {
	    if (audioService != null && newPlaylist != null) {
	        final Playlist current = audioService.getPlaylist();
	        if (current != null) {
	            Playlist.logState();
	            // When the service already holds a playlist matching the current one, only its
	            // state is copied below and its track index is left alone.
	            if (!current.matches((Object) playlist)) {
	                // A service busy with an unrelated playlist keeps it; nothing is handed over.
	                if (!current.matches(newPlaylist)) {
	                    return;
	                }
	                int currentTrack = current.getCurrentIndex();
	                // The service's index is trusted only when it points at the item the service
	                // is actually on. Otherwise that item is looked up in the new playlist, first
	                // by identity and then by URI: if the service is on an item that sits at index
	                // 2 of the new list, currentTrack becomes 2.
	                if (currentTrack == -1
	                        || !AudioItem.isSame(current.getItem(currentTrack), audioService.getCurrentItem())) {
	                    final AudioItem item = audioService.getCurrentItem();
	                    if (item != null) {
	                        currentTrack = newPlaylist.indexOf(item);
	                        if (currentTrack == -1) {
	                            // Check by URI
	                            currentTrack = newPlaylist.indexOfUri(item.getUri());
	                        }
	                    } else {
	                        currentTrack = -1;
	                    }
	                }
	                // -1, or any index the new playlist does not have, leaves its own current
	                // index unchanged.
	                if (newPlaylist.isValidIndex(currentTrack)) {
	                    newPlaylist.setCurrentIndex(currentTrack);
	                }
	            }
	            newPlaylist.setPlaybackState(audioService.getState());
	        }
	        audioService.setPlaylist(newPlaylist);
	        audioService.refreshPlaylist();
	    }
	}

	/**
	 * Maps the three RingtoneManager types to their display names; any other value throws
	 * IllegalArgumentException.
	 */
	private String getRingtoneTypeName(final int ringtoneType) {
	    String result;

	    switch (ringtoneType) {
	    case RingtoneManager.TYPE_RINGTONE:
	        result = getString(R.string.ringtone);
	        break;

	    case RingtoneManager.TYPE_NOTIFICATION:
	        result = getString(R.string.notification_sound);
	        break;

	    case RingtoneManager.TYPE_ALARM:
	        result = getString(R.string.alarm_sound);
	        break;

	    default:
	        throw new IllegalArgumentException("Invalid type: "
	                + ringtoneType);
	    }

	    return result;
	}

	/**
	 * The time view is looked up once and then kept.
	 */
	void setTimeText(final String msg) {
	    if (timeView == null) {
	        timeView = (TextView) findViewById(R.id.time_current);
	    }
	    if (timeView != null) {
	        timeView.setText(msg);
	    }
	}

	/**
	 * statusText is stored even when the view is not found yet, so the title still goes into the
	 * bundle under KEY_TRACK_TITLE.
	 */
	final void setTrackTitle(final String title) {
	    statusText = title;
	    if (trackTitleView == null) {
	        trackTitleView = (TextView) findViewById(R.id.track_title);
	    }
	    if (trackTitleView != null) {
	        trackTitleView.setText(title);
	    }
	}

	/**
	 * Builds an empty playlist with this screen's name, automatic expansion, the current play
	 * mode, repeat off and this class as owner. It passes that playlist to the manager through a
	 * static setter before the EXPAND intent names the resource arrays to fill it from. The
	 * manager saves once expansion is done, and refresh progress shows meanwhile. If the build
	 * gives null, a toast appears and the list is redrawn with the old playlist.
	 */
	final void expandPlaylist() {
	    final Intent expandIntent = new Intent(
	            "net.mivorio.dev529694.app548746.Radio154342.PlaylistManager.action.EXPAND", null,
	            getApplicationContext(),
	            Radio154342_PlaylistManager.class);

	    final Playlist p = new PlaylistBuilder(this)
	            .setName(PLAYLIST_NAME).setExpandMode(ExpandMode.AUTOMATIC)
	            .setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF)
	            .setOwnerClass(getClass().getName()).build();
	    if (p != null) {
	        Radio154342_PlaylistManager.setCurrentPlaylist(p);
	        expandIntent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILES_RES_ID",
	                R.array.Radio154342_track_files);
	        expandIntent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.TITLES_RES_ID",
	                R.array.Radio154342_track_titles);
	        expandIntent.putExtra(
	                "net.mivorio.dev529694.app548746.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
	                R.array.Radio154342_track_descriptions);
	        expandIntent.putExtra(
	                "net.mivorio.dev529694.app548746.PlaylistManager.extra.TRACK_TYPES_RES_ID",
	                R.array.Radio154342_track_types);
	        expandIntent.putExtra(EXTRA_FILENAME, PLAYLIST_FILENAME);
	        expandIntent.putExtra(
	                "net.mivorio.dev529694.app548746.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
	                true);
	        startService(expandIntent);
	        showRefreshProgress();
	    } else {
	        Toast.makeText(this, R.string.unable_to_expand_playlist,
	                Toast.LENGTH_LONG).show();
	        refreshList(getListView());
	    }
	}

	/**
	 * @return The saved play mode, else the playlist's or the service's, or SEQUENTIAL by default.
	 */
	final PlaylistMode getPlaylistMode() {
	    final String saved = getSharedPreferences(AUDIO_ACTIVITY_PREFS, MODE_PRIVATE).getString(KEY_PLAYLIST_MODE, null);
	    // valueOf throws IllegalArgumentException when the saved text is not the name of a
	    // PlaylistMode.
	    PlaylistMode result = saved != null ? PlaylistMode.valueOf(saved) : null;
	    if (result == null) {
	        if (playlist != null) {
	            result = playlist.getPlaylistMode();
	        } else if (audioService != null) {
	            result = audioService.getPlaylistMode();
	        } else {
	            result = PlaylistMode.SEQUENTIAL;
	        }
	    }

	    return result;
	}

	/**
	 * Saves the first visible row and its top edge in pixels to this activity's preferences; a row
	 * scrolled 30 pixels off the top gives listTop -30, which setSelectionFromTop in refreshList
	 * restores. It also saves the playlist's playback state and current index when there is a
	 * playlist.
	 */
	private void saveListPosition() {
	    final int index = getListView().getFirstVisiblePosition();
	    final View topView = getListView().getChildAt(0);
	    // An empty list has no child, so the offset falls back to 0.
	    final int scrollTop = topView == null ? 0 : topView.getTop();

	    final SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
	    if (prefs != null) {
	        final SharedPreferences.Editor editor = prefs
	                .edit();
	        if (editor != null) {
	            editor.putInt("listIndex", index);
	            editor.putInt("listTop", scrollTop);
	            if (playlist != null) {
	                editor.putString("playerState",
	                        playlist.getPlaybackState().name());
	                editor.putInt("currentTrack",
	                        playlist.getCurrentIndex());
	            }
	            editor.commit();
	        }
	    }
	}

	/**
	 * True whenever the service holds a playlist matching this one, playing or not;
	 * updatePlayPauseButtons combines it with the play state.
	 */
	final boolean isPlayingThisPlaylist() {
	    return audioService != null
	            && playlist != null
	            && playlist.matches(audioService.getPlaylist());
	}

	/**
	 * Does nothing until the time view has been looked up, and makes that view visible once
	 * blinking stops.
	 */
	void stopTimeBlink() {
	    if (progressIndicator != null && timeView != null) {
	        progressIndicator.stopBlinking();
	        timeView.setVisibility(View.VISIBLE);
	    }
	}

	/**
	 * No telephony service counts as having telephony; only PHONE_TYPE_NONE counts as without.
	 */
	private boolean hasTelephony() {
	    final TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	    return telephonyManager == null
	            || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * Picks the text to share. When the service has a current track, its now-playing text is used
	 * unless it is empty or the no_track string, with the URI appended when the item asks for it.
	 * Otherwise this playlist's current item goes through buildNowPlayingText. When both give
	 * nothing, the text is "listening to" with the app title.
	 */
	private Intent createShareIntent() {
	    String title = "";

	    if (audioService != null && audioService.hasCurrentTrack()) {
	        final String serviceTitle = audioService.getNowPlayingText();
	        if (serviceTitle != null && serviceTitle.length() > 0
	                && !serviceTitle.equals(getString(R.string.no_track))) {
	            // The service text is wrapped here, while buildNowPlayingText already returns
	            // wrapped text, so each path adds the wrapper once.
	            title = getString(R.string.listening_to, serviceTitle);
	        }
	        final AudioItem item = audioService.getCurrentItem();
	        if (item != null && item.shouldShareUri()) {
	            if (title.length() > 0) {
	                title += " ";
	            }
	            title += item.getUri();
	        }
	    } else if (playlist != null && playlist.getCurrentIndex() != -1) {
	        title = buildNowPlayingText(playlist.getCurrentItem());
	    }

	    final String text = title.length() == 0
	            ? getString(R.string.listening_to, ActivityHelper.getAppTitle(this, theme)) : title;

	    final Intent shareIntent = new Intent(Intent.ACTION_SEND);
	    shareIntent.setType("text/plain");
	    shareIntent.putExtra(Intent.EXTRA_TEXT, text);

	    return shareIntent;
	}

	/**
	 * onCreate can run this before the options menu exists; the flag defers the spinner until
	 * onCreateOptionsMenu finds the refresh item.
	 */
	private void showRefreshProgress() {
	    if (refreshMenuItem != null) {
	        refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
	        startProgressWhenActionReady = false;
	    } else {
	        startProgressWhenActionReady = true;
	    }
	}

	/**
	 * Puts the seek bar back to 0 and the time to "0:00"; the seek bar is looked up once and then
	 * kept.
	 */
	void resetProgress() {
	    if (seekBar == null) {
	        seekBar = (SeekBar) findViewById(R.id.seekbar);
	    }
	    if (seekBar != null) {
	        seekBar.setProgress(0);
	    }
	    setTimeText("0:00");
	}

	/**
	 * Also drops a deferred request, so a spinner asked for before the menu existed is not shown
	 * later.
	 */
	final void hideRefreshProgress() {
	    if (refreshMenuItem != null) {
	        refreshMenuItem.setActionView(null);
	    }
	    startProgressWhenActionReady = false;
	}

	/**
	 * Update the text status in the control bar.
	 */
	final void updateNowPlaying() {
	    // The control bar changes only while the service holds this playlist.
	    if (audioService != null && isPlayingThisPlaylist()) {
	        if (audioService.hasCurrentTrack()) {
	            // The title is written only while the view is not cached; playTrack and onStop
	            // clear the view so the next call writes the title again.
	            if (trackTitleView == null) {
	                setTrackTitle(audioService.getNowPlayingText());
	            }
	            final int p = audioService.getPosition();
	            // A position of -1 shows "0:00"; other positions are formatted by TimeFormat.
	            if (p != -1) {
	                setTimeText(TimeFormat.format(p));
	            } else {
	                setTimeText("0:00");
	            }
	            if (audioService.isPlaying() && timeView != null) {
	                // Posted on the time view, so it runs on the UI thread one second later and
	                // only while the service is playing.
	                timeView.postDelayed(updateTimeTask, 1000L);
	            }
	        } else {
	            setTimeText("0:00");
	        }
	        updatePlayPauseButtons(audioService.isPlaying());
	    }
	}

	/**
	 * The playlist goes to the manager through its static setter before the SAVE intent, which
	 * carries only the file name.
	 */
	final void savePlaylist() {
	    final Intent intent = new Intent(
	            "net.mivorio.dev529694.app548746.Radio154342.PlaylistManager.action.SAVE", null, this,
	            Radio154342_PlaylistManager.class);
	    intent.putExtra(EXTRA_FILENAME, PLAYLIST_FILENAME);
	    Radio154342_PlaylistManager.setCurrentPlaylist(playlist);
	    startService(intent);
	}

	void startTimeBlink() {
	    if (progressIndicator != null) {
	        progressIndicator.startBlinking();
	    }
	}

	@Override
	protected void onActivityResult(final int requestCode,
	        final int resultCode, final Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
	    // Ads are told the screen is going before the platform closes it.
	    AdManager.onActivitySaved(this);
	    super.onBackPressed();
	}

	/**
	 * Handles the control bar. Play hands this playlist to the service and starts it at the
	 * current index, or at 0 without a playlist; pause and stop only send actions, and only with a
	 * service. Previous and next go through the service when it holds this playlist, otherwise
	 * they move this playlist's index and redraw the list. The shuffle and repeat boxes cycle
	 * their modes.
	 */
	@Override
	public void onClick(final View view) {
	    if (view != null) {
	        final int id = view.getId();

	        if (id == R.id.play) {
	            if (audioService != null) {
	                audioService.setPlaylist(playlist);
	                audioService.refreshPlaylist();

	                final Intent start = new Intent(
	                        audioService.getPlayAction(), null, this,
	                        audioService.getClass());
	                start.putExtra(EXTRA_TRACK_INDEX,
	                        playlist != null ? playlist.getCurrentIndex() : 0);
	                // Player type 3, the same value onStart binds with.
	                start.putExtra(EXTRA_PLAYER_TYPE, 3);
	                startService(start);
	                Analytics.trackEvent("Radio", "Play", "Radio154342");
	            }
	        } else if (id == R.id.pause) {
	            if (audioService != null) {
	                startService(new Intent(
	                        audioService.getPauseAction(), null, this,
	                        audioService.getClass()));
	            }
	        } else if (id == R.id.stop) {
	            if (audioService != null) {
	                startService(new Intent(
	                        audioService.getStopAction(), null, this,
	                        audioService.getClass()));
	            }
	        } else if (id == R.id.prev) {
	            if (isPlayingThisPlaylist()) {
	                startService(new Intent(audioService.getPreviousAction(), null,
	                        this, audioService.getClass()));
	            } else if (playlist != null) {
	                playlist.moveToPrevious();
	                final BaseAdapter a = (BaseAdapter) getListAdapter();
	                if (a != null) {
	                    a.notifyDataSetChanged();
	                }
	            } else {
	                Toast.makeText(this, R.string.error_no_playlist,
	                        Toast.LENGTH_LONG).show();
	            }
	        } else if (id == R.id.next) {
	            if (isPlayingThisPlaylist()) {
	                startService(new Intent(audioService.getNextAction(), null,
	                        this, audioService.getClass()));
	            } else if (playlist != null) {
	                playlist.nextTrack(TrackAdvance.MANUAL);
	                final BaseAdapter a = (BaseAdapter) getListAdapter();
	                if (a != null) {
	                    a.notifyDataSetChanged();
	                }
	            } else {
	                Toast.makeText(this, R.string.error_no_playlist,
	                        Toast.LENGTH_LONG).show();
	            }
	        } else if (id == R.id.indicator_shuffle_box) {
	            // The mode comes from getPlaylistMode, so the saved choice decides: SEQUENTIAL
	            // turns to SHUFFLE and any other mode turns to SEQUENTIAL.
	            if (getPlaylistMode() == PlaylistMode.SEQUENTIAL) {
	                setShuffleMode(PlaylistMode.SHUFFLE, getString(R.string.audio_shuffle_is_on));
	            } else {
	                setShuffleMode(PlaylistMode.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
	            }
	        } else if (id == R.id.indicator_repeat_box) {
	            // Repeat cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, starting from OFF
	            // when there is no playlist.
	            final RepeatMode rm = playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;
	            switch (rm) {
	            case OFF:
	                setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
	                break;

	            case ONE_TRACK:
	                setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
	                break;

	            case ALL_TRACKS:
	                setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
	                break;

	            default:
	                break;
	            }
	        }
	    }
	}

	/**
	 * The item id holds the row position, or -1 for items not built by onCreateContextMenu, which
	 * go to the superclass. Each handled group returns true even when a permission flag or a
	 * missing service means nothing was done.
	 */
	@Override
	public boolean onContextItemSelected(final android.view.MenuItem item) {
	    boolean result;

	    final int listPosition = item.getItemId();
	    if (listPosition != -1) {
	        // The row position becomes the playlist index by adding listOffset, as
	        // onCreateContextMenu did when building the menu.
	        final int thisTrack = listOffset + listPosition;
	        switch (item.getGroupId()) {
	        case MENU_GROUP_RINGTONE:
	            if (ringtoneAllowed) {
	                getRingtoneAndSet(thisTrack, RingtoneManager.TYPE_RINGTONE);
	            }
	            break;

	        case MENU_GROUP_NOTIFICATION:
	            if (notificationAllowed) {
	                getRingtoneAndSet(thisTrack, RingtoneManager.TYPE_NOTIFICATION);
	            }
	            break;

	        case MENU_GROUP_ALARM:
	            if (alarmAllowed) {
	                getRingtoneAndSet(thisTrack, RingtoneManager.TYPE_ALARM);
	            }
	            break;

	        // Shares the chosen row's item rather than the track now playing, falling back to the
	        // app title when the item gives no text.
	        case MENU_GROUP_SHARE: {
	            if (shareAllowed) {
	                Intent shareIntent;
	                if (playlist != null) {
	                    final AudioItem current = playlist.getItem(thisTrack);
	                    if (current != null) {
	                        final String s = buildNowPlayingText(current);
	                        final String t = s.length() == 0 ? getString(R.string.listening_to,
	                                ActivityHelper.getAppTitle(this, theme)) : s;
	                        shareIntent = new Intent(Intent.ACTION_SEND);
	                        shareIntent.setType("text/plain");
	                        shareIntent.putExtra(Intent.EXTRA_TEXT, t);
	                    } else {
	                        Toast.makeText(this, R.string.error_could_not_get_selected_item,
	                                Toast.LENGTH_LONG).show();
	                        shareIntent = null;
	                    }
	                } else {
	                    Toast.makeText(this, R.string.error_no_playlist,
	                            Toast.LENGTH_LONG).show();
	                    shareIntent = null;
	                }
	                if (shareIntent != null) {
	                    startActivity(shareIntent);
	                }
	            }
	            break;
	        }

	        case MENU_GROUP_TRACK_INFO:
	            if (playlist != null) {
	                final AudioItem thisItem = playlist.getItem(thisTrack);
	                if (thisItem != null) {
	                    thisItem.getTrackType().isLiveStream();
	                    // The item is set before showDialog, because onPrepareDialog reads it to
	                    // start the fetch.
	                    trackInfoItem = thisItem;
	                    showDialog(DIALOG_TRACK_INFO_PROGRESS);
	                }
	            }
	            break;

	        // Cacheable tracks other than live streams are sent to the bound cache service
	        // directly; without one, the same request goes out as a DOWNLOAD intent with autoplay
	        // set. The third startDownload argument matches that autoplay value.
	        case MENU_GROUP_CACHE_AND_PLAY: {
	            if (playlist != null) {
	                final AudioItem slotItem = playlist.getItem(thisTrack);
	                if (slotItem != null && slotItem.isCacheable()
	                        && !slotItem.getTrackType().isLiveStream()) {
	                    if (audioCacheService != null) {
	                        audioCacheService.startDownload(
	                                slotItem.getUri(), false, true);
	                    } else {
	                        final Intent request = new Intent(
	                                "net.mivorio.dev529694.app548746.AudioCache.action.DOWNLOAD", null,
	                                getApplicationContext(),
	                                AudioCacheService.class);
	                        request.putExtra(EXTRA_FROM_URI, slotItem.getUri());
	                        request.putExtra(EXTRA_AUTOPLAY, true);
	                        startService(request);
	                    }
	                    Analytics.trackEvent("Radio", "Play", "Radio154342");
	                }
	            }
	            break;
	        }

	        case MENU_GROUP_CACHE: {
	            if (playlist != null) {
	                final AudioItem slotItem = playlist.getItem(thisTrack);
	                if (slotItem != null && slotItem.isCacheable()
	                        && !slotItem.getTrackType().isLiveStream()) {
	                    if (audioCacheService != null) {
	                        audioCacheService.startDownload(
	                                slotItem.getUri(), false, false);
	                    } else {
	                        // Only caching for later playing.
	                        final Intent request = new Intent(
	                                "net.mivorio.dev529694.app548746.AudioCache.action.DOWNLOAD", null,
	                                getApplicationContext(),
	                                AudioCacheService.class);
	                        request.putExtra(EXTRA_FROM_URI, slotItem.getUri());
	                        request.putExtra(EXTRA_AUTOPLAY, false);
	                        startService(request);
	                    }
	                }
	            }
	            break;
	        }

	        // Cancelling works only with the cache service bound; there is no intent fallback.
	        case MENU_GROUP_CANCEL_CACHE: {
	            if (playlist != null && audioCacheService != null) {
	                final AudioItem track = playlist.getItem(thisTrack);
	                if (track != null) {
	                    audioCacheService.cancelDownload(track.getUri());
	                }
	            }
	            break;
	        }

	        case MENU_GROUP_PLAY: {
	            playTrack(thisTrack);
	            Analytics.trackEvent("Radio", "Play", "Radio154342");
	            break;
	        }

	        // Both play groups start the track the same way.
	        case MENU_GROUP_PLAY_PAUSE: {
	            playTrack(thisTrack);
	            Analytics.trackEvent("Radio", "Play", "Radio154342");
	            break;
	        }

	        // Pause and stop act only when the service holds this playlist and the row is its
	        // current track; any other row is ignored.
	        case MENU_GROUP_PAUSE: {
	            // Pause if it's this track.
	            if (audioService != null && playlist != null
	                    && playlist.matches(audioService.getPlaylist())
	                    && playlist.isCurrentTrack(thisTrack)) {
	                audioService.refreshPlaylist();
	                audioService.setAutoResume(false);
	                startService(new Intent(audioService.getPauseAction(), null, this,
	                        audioService.getClass()));
	            }
	            break;
	        }

	        case MENU_GROUP_STOP: {
	            // Stop if it's this track.
	            if (audioService != null && playlist != null
	                    && playlist.matches(audioService.getPlaylist())
	                    && playlist.isCurrentTrack(thisTrack)) {
	                audioService.refreshPlaylist();
	                audioService.setAutoResume(false);
	                startService(new Intent(audioService.getStopAction(), null, this,
	                        audioService.getClass()));
	            }
	            break;
	        }

	        // Resets cache progress for the track to 0, first releasing the player when the row is
	        // the track now playing, and redraws the list only when a reset happened. Without a
	        // bound cache service a row that is not current is left as it is.
	        case MENU_GROUP_DELETE: {
	            if (audioService != null && playlist != null) {
	                boolean fileDeleted;
	                if (playlist.matches(audioService.getPlaylist())
	                        && playlist.isCurrentTrack(thisTrack)) {
	                    audioService.refreshPlaylist();
	                    audioService.setAutoResume(false);
	                    audioService.releasePlayer();
	                    if (audioCacheService != null) {
	                        audioCacheService.setProgress(playlist.getTrackUri(thisTrack), 0);
	                    }
	                    fileDeleted = true;
	                } else if (audioCacheService != null) {
	                    audioCacheService.setProgress(playlist.getTrackUri(thisTrack), 0);
	                    fileDeleted = true;
	                } else {
	                    fileDeleted = false;
	                }

	                if (fileDeleted) {
	                    final BaseAdapter a = (BaseAdapter) getListAdapter();
	                    if (a != null) {
	                        a.notifyDataSetChanged();
	                    }
	                }
	            }
	            break;
	        }

	        // Goes straight to the bound cache service, or through a DELETE intent when it is not
	        // bound.
	        case MENU_GROUP_DELETE_CACHED: {
	            if (playlist != null) {
	                final AudioItem track = playlist.getItem(thisTrack);
	                if (track != null) {
	                    if (audioCacheService != null) {
	                        audioCacheService.deleteCached(track.getUri());
	                    } else {
	                        final Intent request = new Intent(
	                                "net.mivorio.dev529694.app548746.AudioCache.action.DELETE", null,
	                                getApplicationContext(),
	                                AudioCacheService.class);
	                        request.putExtra(EXTRA_FROM_URI, track.getUri());
	                        startService(request);
	                    }
	                }
	            }
	            break;
	        }

	        default:
	            return super.onContextItemSelected(item);
	        }
	        result = true;
	    } else {
	        result = super.onContextItemSelected(item);
	    }
	    return result;
	}

	/**
	 * Sets up the list screen in this order: layout and player controls, button listeners, theme
	 * and action bar, the context menu, restored state, then the playlist, the volume stream, ads
	 * and the display rotation. State is restored before the playlist step, since the load's
	 * maximum age depends on whether track info was showing.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    setContentView(R.layout.audio_list);

	    // Inflate and add player control overlay.
	    final ViewStub viewStub = (ViewStub) findViewById(R.id.music_controls);
	    if (viewStub != null) {
	        // The stub is pointed at the radio control layout before inflating.
	        viewStub.setLayoutResource(R.layout.radio_controls);
	        // With View.NO_ID the inflated controls keep the id from their own layout.
	        viewStub.setInflatedId(View.NO_ID);
	        final View overlay = viewStub.inflate();
	        if (overlay == null) {
	            viewStub.setVisibility(View.GONE);
	        } else {
	            final TextView titleTextView = (TextView) overlay
	                    .findViewById(R.id.track_title);
	            if (titleTextView != null) {
	                try {
	                    // An exception here leaves the default text color.
	                    titleTextView.setTextColor(ColorParser.parseColor("#bebebe"));
	                } catch (final IllegalArgumentException e) {
	                }
	            }
	        }
	    }

	    // Get the Play, Pause, and Stop buttons.
	    if (playButton == null) {
	        playButton = (ImageButton) findViewById(R.id.play);
	    }
	    if (playButton != null) {
	        playButton.setOnClickListener(this);
	    }
	    if (pauseButton == null) {
	        pauseButton = (ImageButton) findViewById(R.id.pause);
	    }
	    if (pauseButton != null) {
	        pauseButton.setOnClickListener(this);
	    }
	    if (stopButton == null) {
	        stopButton = (ImageButton) findViewById(R.id.stop);
	    }
	    if (stopButton != null) {
	        stopButton.setOnClickListener(this);
	    }

	    Analytics.init(this);

	    if (theme == -1) {
	        theme = ActivityHelper.getThemeIndex(this);
	    }

	    final ActionBar actionBar = getSupportActionBar();
	    if (actionBar != null) {
	        ActivityHelper.styleActionBar(actionBar, false, s_helper.getStyle(this, "list"));
	        ActivityHelper.applyTheme(this, actionBar, theme);
	    }

	    final ListView lv = getListView();
	    // The context menu handlers cast menuInfo to AdapterContextMenuInfo, which holds for this
	    // list view.
	    registerForContextMenu(lv);

	    final View frosting = findViewById(R.id.background_frosting);
	    if (frosting != null) {
	        frosting.setBackgroundColor(0x7f333333);
	    }

	    boolean restoringTrackInfo;
	    if (savedInstanceState != null) {
	        showingTrackInfo = savedInstanceState
	                .getBoolean(SHOWING_DIALOG);
	        lastBadHtml = savedInstanceState.getString(LAST_BAD7_HTML);
	        trackInfoItem = (AudioItem) savedInstanceState.getParcelable(TRACK_INFO_ITEM);
	        // Track info is being restored when an item was saved, meaning a fetch was running, or
	        // when the dialog was showing.
	        restoringTrackInfo = trackInfoItem != null ? true : showingTrackInfo;
	        trackInfoTitle = savedInstanceState
	                .getString(TRACK_INFO_TITLE);
	        trackInfoAlbum = savedInstanceState
	                .getString(TRACK_INFO_ALBUM);
	        trackInfoArtist = savedInstanceState
	                .getString(TRACK_INFO_ARTIST);
	        trackInfoYear = savedInstanceState
	                .getString(TRACK_INFO_YEAR);
	        trackInfoShoutcast = savedInstanceState
	                .getString(TRACK_INFO_SHOUT);
	        trackInfoDescription = savedInstanceState
	                .getString(TRACK_INFO_DESCRIPTION);
	        trackInfoScrollY = savedInstanceState
	                .getInt(TRACK_INFO_SCROLL_Y, 0);

	        statusText = savedInstanceState.getString(KEY_TRACK_TITLE);
	        if (statusText != null) {
	            // Puts the saved title back in the control bar.
	            setTrackTitle(statusText);
	        }

	        startProgressWhenActionReady = savedInstanceState
	                .getBoolean(KEY_REFRESHING);
	        needRefreshAction = savedInstanceState
	                .getBoolean(KEY_NEEDS_EXPANDING);
	        playlistExpandable = savedInstanceState
	                .getBoolean(KEY_EXPANDABLE);
	    } else {
	        restoringTrackInfo = false;
	    }

	    pendingAutoPlay = false;

	    // Load or reload the playlist.
	    if (!Radio154342_PlaylistManager.isLoadingOrExpanding(this)) {
	        playlistExpandable = Playlist.isExpandable(this,
	                R.array.Radio154342_track_types,
	                R.array.Radio154342_track_files);
	        if (playlistExpandable) {
	            // Expandable playlists get the refresh menu item.
	            needRefreshAction = true;
	            // Allow a day (86400000 ms) before looking for a newer version,
	            // unless track info is being shown or restored.
	            requestPlaylistLoad(!showingTrackInfo && !restoringTrackInfo ? 86400000L : 0L);
	        } else {
	            // Use a static playlist
	            playlist = new PlaylistBuilder(this)
	                    .setName(PLAYLIST_NAME)
	                    .addTracks(
	                            this,
	                            R.array.Radio154342_track_files,
	                            R.array.Radio154342_track_titles,
	                            R.array.Radio154342_track_descriptions,
	                            R.array.Radio154342_track_types)
	                    .setExpandMode(ExpandMode.AUTOMATIC)
	                    .setPlaylistMode(getPlaylistMode())
	                    .setRepeatMode(RepeatMode.OFF)
	                    .setOwnerClass(getClass().getName()).build();
	            // The static playlist is complete, so the list is filled at once.
	            refreshList(lv);
	        }
	    } else {
	        // On a fresh start the flags are worked out again; after recreation the bundle has
	        // already set them.
	        if (savedInstanceState == null) {
	            needRefreshAction = playlistExpandable = Playlist.isExpandable(this,
	                    R.array.Radio154342_track_types,
	                    R.array.Radio154342_track_files);
	        }
	        if (Radio154342_PlaylistManager.isExpanding(this)) {
	            showRefreshProgress();
	        }
	    }

	    // Volume keys change the music stream while this screen is in front.
	    setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    AdManager.showBannerAd(this, (LinearLayout) findViewById(R.id.contentLayout));
	    AppInitializer.initialize(this);
	    final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
	            .getDefaultDisplay();
	    if (display != null) {
	        displayRotation = display.getRotation();
	    }
	}

	/**
	 * Builds the long-press menu for a row whose playlist index is valid. The item id stores the
	 * row position without listOffset, and onContextItemSelected adds the offset back. Track info
	 * needs a non-null item, the ringtone item also needs telephony, and each sound or share item
	 * needs its flag.
	 */
	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View view,
	        final ContextMenu.ContextMenuInfo menuInfo) {
	    super.onCreateContextMenu(menu, view, menuInfo);

	    final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
	    final int listPosition = info.position + listOffset;

	    if (playlist != null && playlist.isValidIndex(listPosition)) {
	        final AudioItem thisItem = playlist.getItem(listPosition);
	        if (thisItem != null) {
	            menu.setHeaderTitle(thisItem.getTitle());
	            menu.add(MENU_GROUP_TRACK_INFO, info.position,
	                    0, R.string.audio_context_menu_track_info);
	        } else {
	            menu.setHeaderTitle(R.string.audio_context_menu_title);
	        }
	        if (ringtoneAllowed && hasTelephony()) {
	            menu.add(MENU_GROUP_RINGTONE, info.position, 0,
	                    R.string.audio_context_menu_ringtone);
	        }
	        if (notificationAllowed) {
	            menu.add(MENU_GROUP_NOTIFICATION, info.position, 0,
	                    R.string.audio_context_menu_notification_sound);
	        }
	        if (alarmAllowed) {
	            menu.add(MENU_GROUP_ALARM, info.position,
	                    0, R.string.audio_context_menu_alarm_sound);
	        }
	        if (shareAllowed) {
	            menu.add(MENU_GROUP_SHARE, info.position, 0,
	                    R.string.audio_context_menu_share);
	        }
	    }
	}

	/**
	 * Runs once per dialog id for this activity, while onPrepareDialog runs on each show, which is
	 * why the fetch starts in onPrepareDialog and not here.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
	    Dialog result;
	    switch (id) {
	    case DIALOG_ID_ABOUT: {
	        result = DialogFactory.createDialog(this);
	        break;
	    }

	    case DIALOG_SHOW_TRACK_INFO: {
	        // Kept in trackInfoView so onPrepareDialog and onSaveInstanceState can reach the
	        // fields.
	        trackInfoView = LayoutInflater.from(this).inflate(
	                R.layout.audio_track_info,
	                null);
	        result = new AlertDialog.Builder(this)
	                .setTitle(R.string.track_info_dialog_title)
	                .setView(trackInfoView)
	                .setPositiveButton(
	                        android.R.string.ok,
	                        new Radio154342_InfoDialogClickListener(this))
	                .setOnCancelListener(
	                        new Radio154342_InfoDialogCancelListener(this)).create();
	        break;
	    }

	    // Indeterminate, because the fetch reports no progress; cancelling goes to its listener.
	    case DIALOG_TRACK_INFO_PROGRESS: {
	        final ProgressDialog progressDialog = new ProgressDialog(this);
	        result = progressDialog;
	        progressDialog.setMessage(getString(R.string.getting_track_info));
	        progressDialog.setIndeterminate(true);
	        progressDialog.setOnCancelListener(new Radio154342_CancelTrackInfoListener(this));
	        break;
	    }

	    default: {
	        result = super.onCreateDialog(id);
	        break;
	    }
	    }
	    return result;
	}

	/**
	 * Inflates the options menu. The share action provider gets its history file and intent only
	 * when sharing is enabled, otherwise the share item is removed. The refresh item stays only
	 * when refreshing is offered, and a deferred spinner is shown on it now.
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
	    final MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.radio_list_options_menu,
	            menu);

	    if (shareEnabled) {
	        final MenuItem shareMenuItem = menu.findItem(R.id.share);
	        if (shareMenuItem != null) {
	            final ShareActionProvider shareProvider = (ShareActionProvider) shareMenuItem.getActionProvider();
	            if (shareProvider != null) {
	                // Set file with share history to the provider and set the
	                // share intent.
	                shareProvider.setShareHistoryFileName(SHARE_HISTORY_FILE_NAME);
	                shareProvider.setShareIntent(createShareIntent());
	            }
	        }
	    } else {
	        menu.removeItem(R.id.share);
	    }

	    ActivityHelper.inflateCommonMenu(inflater, menu);
	    if (needRefreshAction) {
	        refreshMenuItem = menu.findItem(R.id.refresh);
	        if (startProgressWhenActionReady) {
	            showRefreshProgress();
	        }
	    } else {
	        refreshMenuItem = null;
	        menu.removeItem(R.id.refresh);
	    }

	    return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Cancels a running track info task, interrupting it if running, and drops the service and
	 * item references. The background image's drawables are cleared before the view reference is
	 * dropped.
	 */
	@Override
	protected void onDestroy() {
	    AdManager.onActivityDestroyed(this);

	    super.onDestroy();

	    if (pendingTask != null) {
	        pendingTask.cancel(true);
	        pendingTask = null;
	    }
	    trackInfoItem = null;
	    audioService = null;

	    if (backgroundImage != null) {
	        backgroundImage.setImageDrawable(null);
	        backgroundImage.setBackgroundDrawable(null);
	        backgroundImage = null;
	    }
	}

	@Override
	protected void onListItemClick(final ListView l, final View view,
	        final int position, final long id) {
	    // Negative indices are ignored; others start that track.
	    final int queuePosition = listOffset + position;
	    if (queuePosition >= 0) {
	        playTrack(queuePosition);
	        Analytics.trackEvent("Radio", "Play", "Radio154342");
	    }
	    super.onListItemClick(l, view, position, id);
	}

	/**
	 * Handles the screen's own items; an unhandled item goes to the shared helper and then to the
	 * superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
	    boolean result;

	    switch (item.getItemId()) {
	    case R.id.stop: {
	        if (audioService != null) {
	            startService(new Intent(audioService.getStopAction(), null, this,
	                    audioService.getClass()));
	        }
	        result = true;
	        break;
	    }

	    case R.id.refresh: {
	        saveListPosition();
	        expandPlaylist();
	        Analytics.trackEvent("Radio", "Refresh", "Radio154342");
	        Analytics.logEvent("Radio", "Refresh", null);
	        result = true;
	        break;
	    }

	    case R.id.share: {
	        startActivity(createShareIntent());
	        result = true;
	        break;
	    }

	    // The shuffle items return false after setting the mode, so the shared helper and the
	    // superclass still see them.
	    case R.id.shuffle_mode_on: {
	        setShuffleMode(PlaylistMode.SHUFFLE, null);
	        result = false;
	        break;
	    }

	    case R.id.shuffle_mode_off: {
	        setShuffleMode(PlaylistMode.SEQUENTIAL, null);
	        result = false;
	        break;
	    }

	    // The repeat items count as handled only when a playlist exists.
	    case R.id.repeat_mode_off: {
	        if (playlist != null) {
	            setRepeatMode(RepeatMode.OFF, null);
	            result = true;
	        } else {
	            result = false;
	        }
	        break;
	    }

	    case R.id.repeat_mode_single: {
	        if (playlist != null) {
	            setRepeatMode(RepeatMode.ONE_TRACK, null);
	            result = true;
	        } else {
	            result = false;
	        }
	        break;
	    }

	    case R.id.repeat_mode_all: {
	        if (playlist != null) {
	            setRepeatMode(RepeatMode.ALL_TRACKS, null);
	            result = true;
	        } else {
	            result = false;
	        }
	        break;
	    }

	    case R.id.goto_current_track: {
	        // Always only shows the no-current-track toast.
	        Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
	        result = true;
	        break;
	    }

	    default: {
	        result = false;
	        break;
	    }
	    }

	    // Evaluation stops at the first handler that returns true.
	    return result || ActivityHelper.onCommonOptionsItemSelected(this, item)
	            || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
	    AdManager.onActivityPaused(this);
	    super.onPause();

	    // Saving in onPause keeps the position even if the process is ended later.
	    saveListPosition();

	    // Set in onRetainNonConfigurationInstance and cleared here.
	    s_configChanging = false;
	}

	/**
	 * Fills a dialog each time it is shown. For track info each section, made of heading, line and
	 * text, is shown with its text or hidden when the text is empty. For the progress dialog it
	 * starts the fetch: a server status query for live streams, asset metadata for bundled tracks
	 * and file metadata otherwise.
	 */
	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
	    super.onPrepareDialog(id, dialog);
	    if (id == DIALOG_SHOW_TRACK_INFO) {
	        // Filled only while the dialog is marked as showing and its layout exists.
	        if (showingTrackInfo && trackInfoView != null) {
	            final TextView titleTextView = (TextView) trackInfoView
	                    .findViewById(R.id.title_text);
	            if (titleTextView != null) {
	                if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
	                    titleTextView.setText(trackInfoTitle);
	                } else {
	                    // An empty title shows the no-title text rather than a blank line.
	                    titleTextView.setText(getString(R.string.track_has_no_title));
	                }
	            }

	            // These three usually go together.
	            final View artistHeading = trackInfoView
	                    .findViewById(R.id.artist_heading);
	            final View artistLine = trackInfoView
	                    .findViewById(R.id.artist_line);
	            final TextView artistTextView = (TextView) trackInfoView
	                    .findViewById(R.id.artist_text);
	            if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
	                if (artistHeading != null) {
	                    artistHeading.setVisibility(View.VISIBLE);
	                }
	                if (artistLine != null) {
	                    artistLine.setVisibility(View.VISIBLE);
	                }
	                if (artistTextView != null) {
	                    artistTextView.setText(trackInfoArtist);
	                    artistTextView.setVisibility(View.VISIBLE);
	                }
	            } else {
	                if (artistHeading != null) {
	                    artistHeading.setVisibility(View.GONE);
	                }
	                if (artistLine != null) {
	                    artistLine.setVisibility(View.GONE);
	                }
	                if (artistTextView != null) {
	                    artistTextView.setVisibility(View.GONE);
	                }
	            }

	            // These three usually go together.
	            final View albumHeading = trackInfoView
	                    .findViewById(R.id.album_heading);
	            final View albumLine = trackInfoView
	                    .findViewById(R.id.album_line);
	            final TextView albumTextView = (TextView) trackInfoView
	                    .findViewById(R.id.album_text);
	            if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
	                if (albumHeading != null) {
	                    albumHeading.setVisibility(View.VISIBLE);
	                }
	                if (albumLine != null) {
	                    albumLine.setVisibility(View.VISIBLE);
	                }
	                if (albumTextView != null) {
	                    albumTextView.setText(trackInfoAlbum);
	                    albumTextView.setVisibility(View.VISIBLE);
	                }
	            } else {
	                if (albumHeading != null) {
	                    albumHeading.setVisibility(View.GONE);
	                }
	                if (albumLine != null) {
	                    albumLine.setVisibility(View.GONE);
	                }
	                if (albumTextView != null) {
	                    albumTextView.setVisibility(View.GONE);
	                }
	            }

	            // These three usually go together.
	            final View yearHeading = trackInfoView
	                    .findViewById(R.id.year_heading);
	            final View yearLine = trackInfoView
	                    .findViewById(R.id.year_line);
	            final TextView yearTextView = (TextView) trackInfoView
	                    .findViewById(R.id.year_text);
	            if (trackInfoYear != null && trackInfoYear.length() > 0) {
	                if (yearHeading != null) {
	                    yearHeading.setVisibility(View.VISIBLE);
	                }
	                if (yearLine != null) {
	                    yearLine.setVisibility(View.VISIBLE);
	                }
	                if (yearTextView != null) {
	                    yearTextView.setText(trackInfoYear);
	                    yearTextView.setVisibility(View.VISIBLE);
	                }
	            } else {
	                if (yearHeading != null) {
	                    yearHeading.setVisibility(View.GONE);
	                }
	                if (yearLine != null) {
	                    yearLine.setVisibility(View.GONE);
	                }
	                if (yearTextView != null) {
	                    yearTextView.setVisibility(View.GONE);
	                }
	            }

	            // These three usually go together.
	            final View shoutcastHeading = trackInfoView
	                    .findViewById(R.id.shoutcast_heading);
	            final View shoutcastLine = trackInfoView
	                    .findViewById(R.id.shoutcast_line);
	            final TextView shoutcastTextView = (TextView) trackInfoView
	                    .findViewById(R.id.shoutcast_text);
	            if (trackInfoShoutcast != null
	                    && trackInfoShoutcast.length() > 0) {
	                if (shoutcastHeading != null) {
	                    shoutcastHeading.setVisibility(View.VISIBLE);
	                }
	                if (shoutcastLine != null) {
	                    shoutcastLine.setVisibility(View.VISIBLE);
	                }
	                if (shoutcastTextView != null) {
	                    shoutcastTextView.setText(trackInfoShoutcast);
	                    shoutcastTextView.setVisibility(View.VISIBLE);
	                }
	            } else {
	                if (shoutcastHeading != null) {
	                    shoutcastHeading.setVisibility(View.GONE);
	                }
	                if (shoutcastLine != null) {
	                    shoutcastLine.setVisibility(View.GONE);
	                }
	                if (shoutcastTextView != null) {
	                    shoutcastTextView.setVisibility(View.GONE);
	                }
	            }

	            // These three usually go together.
	            final View descriptionHeading = trackInfoView
	                    .findViewById(R.id.description_heading);
	            final View descriptionLine = trackInfoView
	                    .findViewById(R.id.description_line);
	            final TextView descriptionTextView = (TextView) trackInfoView
	                    .findViewById(R.id.description_text);
	            if (trackInfoDescription != null
	                    && trackInfoDescription.length() > 0) {
	                if (descriptionHeading != null) {
	                    descriptionHeading.setVisibility(View.VISIBLE);
	                }
	                if (descriptionLine != null) {
	                    descriptionLine.setVisibility(View.VISIBLE);
	                }
	                if (descriptionTextView != null) {
	                    descriptionTextView.setText(trackInfoDescription);
	                    descriptionTextView.setVisibility(View.VISIBLE);

	                    final ScrollView scrollView = (ScrollView) trackInfoView
	                            .findViewById(R.id.scrollview);
	                    if (scrollView != null) {
	                        // Posted so the scroll runs after layout, when the view can scroll to
	                        // the saved offset.
	                        scrollView.post(new Radio154342_ScrollToPositionRunnable(this, scrollView));
	                    }
	                }
	            } else {
	                if (descriptionHeading != null) {
	                    descriptionHeading.setVisibility(View.GONE);
	                }
	                if (descriptionLine != null) {
	                    descriptionLine.setVisibility(View.GONE);
	                }
	                if (descriptionTextView != null) {
	                    descriptionTextView.setVisibility(View.GONE);
	                }
	            }
	        }
	    } else if (id == DIALOG_TRACK_INFO_PROGRESS) {
	        final AudioItem item = trackInfoItem;
	        if (item != null) {
	            if (item.getTrackType().isLiveStream()) {
	                // Only query the server again if its last bad response changed.
	                if (isNewBadHtml(item.getUri())) {
	                    trackInfoItem = item;
	                    final Radio154342_ShoutcastStatusCallback listener = new Radio154342_ShoutcastStatusCallback(this, item);
	                    final ShoutcastStatusTask task = new ShoutcastStatusTask(listener);
	                    pendingTask = task;
	                    task.execute(item.getUri());
	                } else {
	                    showTrackInfo(item, ShoutcastStatus.empty());
	                }
	            } else {
	                trackInfoItem = item;
	                final Radio154342_MetadataListener callback = new Radio154342_MetadataListener(this, item);

	                // Assets open from folder and file: a playlist named "F" with URI "a.mp3"
	                // opens "F/a.mp3", and an empty or null name opens "a.mp3". A failed open
	                // clears the task and item and posts the error runnable, so no result is
	                // awaited.
	                if (item.isAsset()) {
	                    final MetadataTask task = new MetadataTask(callback);
	                    pendingTask = task;
	                    try {
	                        final String assetPath = item.getUri();
	                        final String assetFolder = playlist.getName();
	                        final String assetFile;
	                        if (assetFolder == null || "".equals(assetFolder)) {
	                            assetFile = assetPath;
	                        } else {
	                            assetFile = assetFolder + "/" + assetPath;
	                        }
	                        final AssetFileDescriptor assetFd = getAssets()
	                                .openFd(assetFile);
	                        task.execute(assetFd);
	                    } catch (final IOException e) {
	                        e.printStackTrace();
	                        pendingTask = null;
	                        trackInfoItem = null;
	                        if (handler != null) {
	                            handler.post(new Radio154342_TrackInfoErrorRunnable(this, item));
	                        }
	                    }
	                } else {
	                    // Other tracks are read from their URI by the file task.
	                    final FileTrackInfoTask task = new FileTrackInfoTask(
	                            callback);
	                    pendingTask = task;
	                    task.execute(item.getUri());
	                }
	            }
	        } else {
	            // That didn't work. Do nothing but tell the user.
	            if (handler != null) {
	                // Without an item there is nothing to fetch, so only a toast is posted and the
	                // failure is logged.
	                handler.post(new Radio154342_UnableToGetTrackInfoToast(this));
	            }
	            Analytics.logEvent("Radio", "Show Track Info",
	                    "Error (AudioItem null)");
	        }
	    } else if (id == DIALOG_ID_ABOUT) {
	        DialogFactory.prepareDialog(dialog);
	    }
	}

	@Override
	public boolean onPrepareOptionsMenu(final Menu menu) {
	    return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Back from being stopped, an expandable playlist is brought up to date from the manager's
	 * status: EXPANDED starts a new expansion and SAVED starts a load with a day's maximum age.
	 * Any other status changes nothing.
	 */
	@Override
	protected void onRestart() {
	    super.onRestart();

	    if (playlistExpandable) {
	        AdManager.isEnabled();
	        final PlaylistStatus status = Radio154342_PlaylistManager.readStatus(this);
	        if (status == PlaylistStatus.EXPANDED) {
	            expandPlaylist();
	        } else if (status == PlaylistStatus.SAVED) {
	            // Allow a day before looking for a newer version.
	            requestPlaylistLoad(86400000L);
	        }
	    }
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
	    super.onRestoreInstanceState(savedInstanceState);

	    // Kept until onResume, when the list can take it.
	    listState = savedInstanceState.getParcelable(LIST_STATE);
	}

	@Override
	protected void onResume() {
	    super.onResume();

	    // Do AFTER super call, not before.
	    if (listState != null) {
	        getListView().onRestoreInstanceState(listState);
	        listState = null;
	    }

	    AdManager.onActivityResumed(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
	    // Marks a configuration change; onPause clears the mark.
	    s_configChanging = true;

	    return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Saves the list state, the item of a running fetch, the track info fields with the dialog's
	 * scroll offset, the refresh flags and the title, which onCreate and onRestoreInstanceState
	 * read back.
	 */
	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);

	    listState = getListView().onSaveInstanceState();
	    savedInstanceState.putParcelable(LIST_STATE, listState);

	    if (trackInfoItem != null) {
	        // Present only while a fetch is running, and onCreate treats that as a restore in
	        // progress.
	        savedInstanceState.putParcelable(TRACK_INFO_ITEM,
	                trackInfoItem);
	    }
	    savedInstanceState.putString(LAST_BAD7_HTML, lastBadHtml);
	    savedInstanceState.putBoolean(SHOWING_DIALOG,
	            showingTrackInfo);
	    if (showingTrackInfo && trackInfoView != null) {
	        final View scrollView = trackInfoView
	                .findViewById(R.id.scrollview);
	        if (scrollView != null) {
	            // Read from the live scroll view only while the dialog shows; otherwise the key is
	            // left out.
	            trackInfoScrollY = scrollView.getScrollY();
	            savedInstanceState.putInt(TRACK_INFO_SCROLL_Y,
	                    trackInfoScrollY);
	        }
	    }

	    savedInstanceState.putString(TRACK_INFO_TITLE,
	            trackInfoTitle);
	    savedInstanceState.putString(TRACK_INFO_ALBUM,
	            trackInfoAlbum);
	    savedInstanceState.putString(TRACK_INFO_ARTIST,
	            trackInfoArtist);
	    savedInstanceState.putString(TRACK_INFO_YEAR,
	            trackInfoYear);
	    savedInstanceState.putString(TRACK_INFO_SHOUT,
	            trackInfoShoutcast);
	    savedInstanceState.putString(TRACK_INFO_DESCRIPTION,
	            trackInfoDescription);
	    savedInstanceState.putBoolean(KEY_REFRESHING, startProgressWhenActionReady);
	    savedInstanceState.putBoolean(KEY_NEEDS_EXPANDING, needRefreshAction);
	    savedInstanceState.putBoolean(KEY_EXPANDABLE, playlistExpandable);

	    savedInstanceState.putString(KEY_TRACK_TITLE, statusText);
	}

	/**
	 * Binds the audio service unless a bind is already done or pending, then registers the three
	 * receivers, each only when its field is null, matching the unregistering in onStop.
	 * updateNowPlaying does nothing while there is no service or it holds another playlist.
	 */
	@Override
	protected void onStart() {
	    super.onStart();
	    AdManager.onActivityStarted(this);

	    ActivityHelper.updateActionBar(getSupportActionBar(), theme);

	    playerMode = PodcastPreferences.getMediaType(this);

	    if (!serviceBound && !serviceBinding) {
	        serviceBinding = true;
	        final Intent start = new Intent(
	                "net.mivorio.dev529694.app548746.audio.action.START",
	                null, this, AudioService.class);
	        // Same player type as the play button sends.
	        start.putExtra(EXTRA_PLAYER_TYPE, 3);
	        bindService(start, audioServiceConnection, Context.BIND_AUTO_CREATE);
	    }

	    if (audioServiceReceiver == null) {
	        // Service broadcasts for state, now-playing text, position, track change and error.
	        final IntentFilter filter = new IntentFilter("net.mivorio.dev529694.app548746.broadcast.STATE_CHANGED");
	        filter.addAction("net.mivorio.dev529694.app548746.broadcast.NOW_PLAYING_TEXT_CHANGED");
	        filter.addAction("net.mivorio.dev529694.app548746.broadcast.POSITION_CHANGED");
	        filter.addAction("net.mivorio.dev529694.app548746.broadcast.TRACK_CHANGED");
	        filter.addAction("net.mivorio.dev529694.app548746.broadcast.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        audioServiceReceiver = new Radio154342_AudioServiceReceiver(this);
	        if (audioServiceReceiver != null) {
	            registerReceiver(audioServiceReceiver, filter);
	        }
	    }

	    if (setRingtoneReceiver == null) {
	        final IntentFilter filter = new IntentFilter(
	                "net.mivorio.dev529694.app548746.SetRingtoneService.RINGTONE_SET");
	        filter.addAction("net.mivorio.dev529694.app548746.SetRingtoneService.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        setRingtoneReceiver = new Radio154342_SetRingtoneReceiver(this);
	        if (setRingtoneReceiver != null) {
	            registerReceiver(setRingtoneReceiver, filter);
	        }
	    }

	    if (playlistManagerReceiver == null) {
	        final IntentFilter filter = new IntentFilter(
	                "net.mivorio.dev529694.app548746.Radio154342.PlaylistManager.broadcast.PLAYLIST_LOADED");
	        filter.addAction("net.mivorio.dev529694.app548746.Radio154342.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
	        filter.addAction("net.mivorio.dev529694.app548746.Radio154342.PlaylistManager.broadcast.PLAYLIST_SAVED");
	        filter.addAction("net.mivorio.dev529694.app548746.Radio154342.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
	        filter.addAction("net.mivorio.dev529694.app548746.Radio154342.PlaylistManager.broadcast.ERROR");
	        filter.addCategory(Intent.CATEGORY_DEFAULT);
	        playlistManagerReceiver = new Radio154342_PlaylistManagerReceiver(this);
	        if (playlistManagerReceiver != null) {
	            registerReceiver(playlistManagerReceiver, filter);
	        }
	    }

	    updateNowPlaying();
	    Analytics.startSession(this, "Radio");
	}

	/**
	 * Saves an expandable playlist unless the manager is already saving or expanding, cancels the
	 * cache sync task, unbinds the audio service and unregisters the receivers. Each field is
	 * cleared so onStart binds and registers again. Cached views are dropped so they are looked up
	 * afresh, and the refresh spinner is hidden.
	 */
	@Override
	protected void onStop() {
	    super.onStop();

	    if (playlistExpandable && !Radio154342_PlaylistManager.isSavingOrExpanding(this)) {
	        savePlaylist();
	    }

	    if (cacheSyncTask != null) {
	        cacheSyncTask.cancel(true);
	        cacheSyncTask = null;
	    }

	    // Unbinds for a pending bind too, since bindService was already called for it.
	    if (serviceBound || serviceBinding) {
	        unbindService(audioServiceConnection);
	        serviceBound = false;
	        serviceBinding = false;
	    }

	    if (audioServiceReceiver != null) {
	        unregisterReceiver(audioServiceReceiver);
	        audioServiceReceiver = null;
	    }
	    if (setRingtoneReceiver != null) {
	        unregisterReceiver(setRingtoneReceiver);
	        setRingtoneReceiver = null;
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
}
