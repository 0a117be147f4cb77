/*
 * Runs a list screen for a radio playlist. It builds the playlist from resource arrays or gets it
 * from Radio154345_PlaylistManager, shows it in a list, and sends play, pause, stop, next and
 * previous commands to AudioService as intents. It stays bound to AudioService between onStart and
 * onStop so it can read playback state. Load, expand and save requests reach the playlist manager
 * as intents, with the playlist handed over through a static stash. Replies from the manager, the
 * audio service and the ringtone service arrive through receivers registered in onStart. Row
 * context menus cover ringtones, sharing, downloads and a track info dialog, whose data a
 * background task fetches and the handler posts back to the UI thread.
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
 * Package-private members can be reached from the Radio154345_ helper classes in the same package,
 * which are each constructed with this activity.
 */
public class Radio154345 extends SherlockListActivity implements View.OnClickListener
{

	/**
	 * Returned by isDebugEnabled; no shown method changes it.
	 */
	private static boolean sDebugLogging = true;

	/**
	 * Being static, one styler is shared by every instance of the activity; onCreate asks it for
	 * the style behind the "list" attribute.
	 */
	private static ActionBarStyler actionBarStyler = new ActionBarStyler();

	/**
	 * The bound AudioService or null; onDestroy sets it back to null. Every dereference here sits
	 * behind a null check or behind isPlayingThisPlaylist, which is false while it is null.
	 */
	AudioService audioService;
	/**
	 * Each receiver is created and registered in onStart only while null, and is unregistered and
	 * reset to null in onStop, so each start registers exactly one of each.
	 */
	private Radio154345_AudioServiceReceiver audioReceiver;
	private Radio154345_PlaylistManagerReceiver playlistReceiver;
	private Radio154345_SetRingtoneReceiver ringtoneReceiver;
	boolean cacheServiceBound;
	/**
	 * -1 means not yet resolved; onCreate fills it from ActivityHelper only while it is still -1.
	 */
	int themeIndex = -1;

	/**
	 * Overwritten in onStart from PodcastPreferences; STREAM holds only until the first start.
	 */
	private MediaType playerMode = MediaType.STREAM;
	/**
	 * Created by showToast on first use and then reused for every later message.
	 */
	private Toast toast = null;
	/**
	 * connected and binding together guard the binding: onStart binds only when neither is set,
	 * and onStop unbinds when either is set and then clears both.
	 */
	boolean connected = false;
	private boolean binding = false;

	private boolean ringtoneEnabled = false;
	private boolean notificationSoundEnabled = false;
	private boolean alarmSoundEnabled = false;

	/**
	 * With shareEnabled true the row context menu offers sharing. With showShareAction false,
	 * onCreateOptionsMenu removes the share action instead of attaching a ShareActionProvider.
	 */
	private boolean shareEnabled = true;
	private boolean showShareAction = false;

	/**
	 * The playlist the list shows. It can differ from the service's playlist, so comparisons use
	 * matches; playTrack and the play button hand this object to the service.
	 */
	Playlist playlist;
	boolean blinkShowsTime = false;

	// Used to post track info results and errors to the UI thread
	private final Handler handler = new Handler();

	/**
	 * Cache service or null. When null, download and delete requests go to AudioCacheService as
	 * intents instead of direct calls, and isTrackCached returns false.
	 */
	AudioCacheService audioCacheService;
	SeekBar seekBar;
	/**
	 * Screen rotation read at the end of onCreate; -1 until then.
	 */
	private int displayRotation = -1;

	/**
	 * Each connection is given this activity. The same audioConnection object is passed to
	 * bindService in onStart and playTrack and to unbindService in onStop.
	 */
	private ServiceConnection audioConnection = new Radio154345_AudioServiceConnection(this);
	private ServiceConnection cacheConnection = new Radio154345_CacheServiceConnection(this);
	/**
	 * Root view of dialog 2, kept so onPrepareDialog can fill it and onSaveInstanceState can read
	 * its scroll position.
	 */
	private View trackInfoView;
	AudioCacheMap pendingRequest;
	TextView timeCurrentView;
	/**
	 * A Blinker around a runnable built with this activity; startTimeBlink starts it.
	 */
	Blinker playbackTicker = new Blinker(new Radio154345_BlinkRunnable(this));

	private TextView trackTitleView;
	private ImageView frostingImage;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private ImageButton stopButton;

	/**
	 * refreshPlaybackUi posts this on timeCurrentView with a one second delay while the service is
	 * playing.
	 */
	Runnable timeUpdateTask = new Radio154345_ProgressUpdater(this);

	/**
	 * Last text given to setTrackTitle. It is saved as "StatusText", and onCreate puts it back on
	 * the title view after recreation.
	 */
	String statusText;

	// Offset added to list positions to get the playlist index
	private int listOffset;

	private BackgroundTask trackInfoLoadTask;

	/**
	 * Formats a track as share text. Metadata items that are present are joined with ", " inside
	 * parentheses after the title; for example, title "Song", artist "Band" and year "1999" with
	 * no album give "Song (Band, 1999)". Tracks that ask to share their URI get it appended after
	 * a space. With no title the URI alone is used. With neither, or with a null track, the result
	 * is the plain empty string, not a formatted one, and callers test for that to pick a
	 * fallback.
	 */
	private String buildNowPlayingText(AudioItem track)
	{
		String text;
		// A null track gives an empty title, so the else branch runs and finds a null URI there as
		// well.
		String title = (track != null ? track.getTitle() : "");
		if ((title != null) && (title.length() > 0))
		{
			String artist = track.getArtist();
			String album = track.getAlbum();
			String year = track.getYear();
			boolean haveArtist = (artist != null) && (artist.length() > 0);
			boolean haveAlbum = (album != null) && (album.length() > 0);
			boolean haveYear = (year != null) && (year.length() > 0);
			boolean haveMetadata = (haveArtist || haveAlbum || haveYear);

			// haveMetadata means at least one item is appended, so the parentheses are never
			// empty.
			if (haveMetadata)
			{
				// Build up string containing meta data

				// Start with title; followed by open parenthesis
				text = title + " (";

				if (haveArtist)
				{
					// if we have an artist, then that is the first bit of metadata
					// we will include
					text += artist;

					if (haveAlbum)
					{
						// if we have an album, then that is the second bit of metadata
						// we will include
						text += ", " + album;
					}

					if (haveYear)
					{
						// if we have a year, then that is the third bit of metadata
						// we will include
						text += ", " + year;
					}
				}
				else
				{
					// We didn't have an artist. If we have an album, then that
					// is the first bit of metadata we will include
					if (haveAlbum)
					{
						text += album;

						if (haveYear)
						{
							// if we have a year, then that is the second
							// bit of metadata we will include
							text += ", " + year;
						}
					}
					else
					{
						// we didn't have an artist or an album. So the last remaining
						// bit of metadata is the year. If we have a year, then include
						// that in the string
						if (haveYear)
						{
							text += year;
						}
					}
				}

				// Append close parenthesis
				text += ")";
			}
			else
			{
				// We don't have any metadata, so just include title
				text = title;
			}

			// Some tracks want their URI included in the text
			if (track.shouldShareUri())
			{
				if (text.length() > 0)
				{
					text += " ";
				}
				text += track.getUri();
			}
		}
		else
		{
			// Don't have a title, so fall back to the track's URI
			String uri = (track != null) ? track.getUri() : null;
			boolean haveUri = (uri != null) && (uri.length() > 0);

			if (haveUri)
			{
				text = track.getUri();
			}
			else
			{
				// we don't have a title and we don't have a URI
				text = "";
			}
		}

		// Format string to be listening to <blah> where <blah> is the
		// track title and optional meta data
		return text.length() > 0 ? getString(R.string.listening_to, text) : "";
	}

	/**
	 * Asks SetRingtoneService to install the playlist track at position as the given ringtone
	 * type; ringtoneReceiver listens for that service's RINGTONE_SET and ERROR broadcasts. The
	 * checks run in order: storage mounted, a playlist, a valid index, then the track's type. Each
	 * failure shows a long toast that names the reason.
	 */
	private void setAsRingtone(int position, int type)
	{
		AudioItem track = null;

		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
		{
			if (playlist != null)
			{
				if (playlist.isValidIndex(position))
				{
					track = playlist.getItem(position);
				}

				if (track != null)
				{
					// Live streams are rejected before the telephony test, so a stream gets the
					// live-stream message even on a device without a phone.
					if (track.getTrackType().isLiveStream())
					{
						Toast.makeText(this,
							getString(R.string.unable_to_set_live_stream, ringtoneTypeName(type)),
							Toast.LENGTH_LONG).show();
					}
					else if ((hasTelephony()) || (type != RingtoneManager.TYPE_RINGTONE))
					{
						// The service receives the track itself, the playlist name as the folder,
						// and the ringtone type.
						Intent intent = new Intent(this, SetRingtoneService.class);
						intent.putExtra(
							"net.mivorio.dev529694.app548746.SetRingtoneService.AUDIO_ITEM",
							track);
						intent.putExtra(
							"net.mivorio.dev529694.app548746.SetRingtoneService.AUDIO_FOLDER",
							playlist.getName());
						intent
							.putExtra(
								"net.mivorio.dev529694.app548746.SetRingtoneService.RINGTONE_TYPE",
								type);

						startService(intent);
					}
					else
					{
						Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
							Toast.LENGTH_LONG).show();
					}

				}
				else
				{
					Toast.makeText(this, R.string.error_could_not_get_selected_item,
						Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(this,
				getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(type)),
				Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Asks the playlist manager to read the saved playlist file, passing maxAge in milliseconds.
	 * playlistReceiver listens for the manager's PLAYLIST_LOADED and PLAYLIST_NOT_LOADED
	 * broadcasts.
	 */
	private void startPlaylistLoad(long maxAge)
	{
		// Read Playlist
		Intent intent = new Intent(
			"net.mivorio.dev529694.app548746.Radio154345.PlaylistManager.action.LOAD", null, this,
			Radio154345_PlaylistManager.class);

		// savePlaylist and expandPlaylist pass the same FILENAME value, so all three requests name
		// one file.
		intent
			.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME",
				"Radio154345_playlist.json");

		intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.MAX_AGE_MILLISECS",
			maxAge);

		startService(intent);
	}

	/**
	 * Binds the current playlist to the list, reusing an existing PlaylistAdapter, and restores
	 * the scroll position that savePlaybackState stored. It then acts on a pending autoplay
	 * request. A null list does nothing.
	 */
	void refreshList(ListView list)
	{
		if (list != null)
		{
			if (getListAdapter() == null)
			{
				// No adapter yet, so create one for our playlist
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_radio154345));
			}
			else
			{
				// We have an adapter. Replace the existing adapter's playlist with
				// our playlist
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(playlist);
				}
			}

			// restore list position
			SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
			if (prefs != null)
			{
				int listIndex = prefs.getInt("listIndex", 0);
				int listTop = prefs.getInt("listTop", 0);

				ListView listView = getListView();
				listView.setSelectionFromTop(listIndex, listTop);
			}

			if (pendingAutoPlay && (playlist != null) && (audioService != null))
			{
				Playlist servicePlaylist = audioService.getPlaylist();

				boolean playlistsAlike = playlist.matches(servicePlaylist);

				// && binds tighter than ||, so track 0 starts when the service is stopped, or when
				// it is paused and holds a different playlist.
				if ((audioService.isStopped()) || (audioService.isPaused()) && (!playlistsAlike))
				{
					playTrack(0);
				}
				// The flag is cleared whether or not playback was started, so a pending autoplay
				// acts at most once.
				pendingAutoPlay = false;
			}
		}
	}

	/**
	 * Set to false in onCreate; only refreshList reads and clears it.
	 */
	boolean pendingAutoPlay;



	/**
	 * Receives the result of a track info request, which may come from a worker thread. It clears
	 * the in-flight markers at once and leaves all view work to Radio154345_ShowTrackInfoRunnable
	 * on the handler's thread.
	 */
	void applyTrackInfo(AudioItem item, ShoutcastStatus result)
	{
		trackInfoLoader = null;
		gettingTrackItem = null;

		if (handler != null)
		{
			// Post the runnable on the UI thread
			handler.post(new Radio154345_ShowTrackInfoRunnable(this, item, result));
		}
	}

	/**
	 * Fills the fields the track info dialog shows. The empty ShoutcastStatus is matched by identity;
	 * it and null both give only the title and description. A song title is placed after a blank
	 * line, for example "Station\n\nTune". Status 0 reads as offline and any other value as
	 * online. Artist, album and year are always cleared, so those dialog sections are hidden.
	 */
	void setTrackInfo(AudioItem item, ShoutcastStatus info)
	{
		if ((info != null) && (info != ShoutcastStatus.empty()))
		{
			String newline = System.getProperty("line.separator");
			if (info.getSongTitle().length() > 0)
			{
				trackInfoTitle = item.getTitle() + newline + newline + info.getSongTitle();
			}
			else
			{
				trackInfoTitle = item.getTitle();
			}
			// Builds five lines: online or offline, current and unique listeners, peak listeners,
			// max listeners, and bitrate.
			trackInfoShoutcast = new StringBuilder()
				.append(info.getStatus() != 0
					? getString(R.string.metadata_status_online)
					: getString(R.string.metadata_status_offline))
				.append(newline)
				.append(getString(R.string.metadata_current_listeners,
					Integer.valueOf(info.getCurrentListeners()), Integer.valueOf(info.getUniqueListeners())))
				.append(newline)
				.append(getString(R.string.metadata_peak_listeners,
					Integer.valueOf(info.getPeakListeners())))
				.append(newline)
				.append(getString(R.string.metadata_max_listeners,
					Integer.valueOf(info.getMaxListeners())))
				.append(newline)
				.append(getString(R.string.metadata_bitrate,
					Integer.valueOf(info.getBitrate()))).toString();
		}
		else
		{
			trackInfoTitle = item.getTitle();
			trackInfoShoutcast = "";
		}
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = item.getDescription();
	}

	/**
	 * True only when a cache service is bound, the URI is not empty, and a file exists at the
	 * cache path for that URI. The file test runs last, so getPath never sees a null or empty URI.
	 */
	boolean isTrackCached(String uri)
	{
		return (audioCacheService != null) && (uri != null) && (uri.length() > 0)
			&& new File(audioCacheService.getPath(uri)).exists();
	}

	/**
	 * Applies the mode to the activity's playlist and to the service's playlist, because they can
	 * be different objects. It then stores the mode's enum name under PLAYLIST_MODE, which
	 * getPlaylistMode reads first. commit writes synchronously before the toast shows.
	 */
	private void setPlaylistMode(PlaylistMode mode, String message)
	{

		if (playlist != null)
		{
			playlist.setPlaylistMode(mode);
		}

		Playlist servicePlaylist = null;
		if (audioService != null)
		{
			servicePlaylist = audioService.getPlaylist();
		}

		if (servicePlaylist != null)
		{
			servicePlaylist.setPlaylistMode(mode);
		}

		final SharedPreferences prefs = getSharedPreferences(
			"net.mivorio.dev529694.app548746.AudioActivity", MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString("PLAYLIST_MODE", mode.name());
				editor.commit();
			}
		}
		if ((message != null) && (message.length() > 0))
		{
			showToast(message);
		}
	}

	/**
	 * Follows the same pattern for repeat mode: the service is told directly, the activity
	 * playlist is updated, and the name is stored under REPEAT_MODE. A null or empty message shows
	 * no toast.
	 */
	private void setRepeatMode(RepeatMode mode, String message)
	{
		if (audioService != null)
		{
			audioService.setRepeatMode(mode);
		}

		if (playlist != null)
		{
			playlist.setRepeatMode(mode);
		}

		final SharedPreferences prefs = getSharedPreferences(
			"net.mivorio.dev529694.app548746.AudioActivity", MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null)
			{
				editor.putString("REPEAT_MODE", mode.name());
				editor.commit();
			}
		}
		if ((message != null) && (message.length() > 0))
		{
			showToast(message);
		}
	}

	/**
	 * Shows the pause button only when asked and the service is playing this screen's playlist;
	 * otherwise the play button shows. When both buttons are found, exactly one of them is visible
	 * afterwards.
	 */
	void updatePlayPauseButtons(boolean showPause)
	{
		showPause = showPause && isPlayingThisPlaylist();

		if (playButton == null)
		{
			// Each button is looked up by id when no reference is cached yet.
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null)
		{
			if (showPause)
			{
				playButton.setVisibility(View.GONE);
			}
			else
			{
				playButton.setVisibility(View.VISIBLE);
			}
		}

		if (pauseButton == null)
		{
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null)
		{
			if (showPause)
			{
				pauseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * True while the track info dialog is meant to show. It is saved and restored, and when set it
	 * makes onCreate load the stored playlist whatever its age.
	 */
	boolean showingTrackInfo;
	/**
	 * Track whose info is being fetched or is about to be. It is cleared when a result or error
	 * arrives, and saved as a Parcelable so a recreated activity knows a fetch was under way.
	 */
	AudioItem gettingTrackItem;
	/**
	 * The running track info task; onDestroy cancels it with interruption.
	 */
	BackgroundTask trackInfoLoader;
	/**
	 * The URI last recorded as returning bad HTML, which isNewBadHtml compares against. Because
	 * the field is volatile, a write on one thread is visible to reads on other threads.
	 */
	volatile String lastBadHtml;
	/**
	 * True when the track arrays need expanding. It decides whether the playlist goes through the
	 * manager, whether the refresh action appears, and whether onStop saves the playlist.
	 */
	private boolean playlistExpandable;
	private boolean retainingConfig;
	private Parcelable savedListState;

	private MenuItem refreshMenuItem;
	/**
	 * Set when the refresh spinner is requested before the options menu exists;
	 * onCreateOptionsMenu shows the spinner once it has the refresh item. It is kept across
	 * recreation.
	 */
	private boolean progressWhenReady;
	/**
	 * Decides whether onCreateOptionsMenu keeps the refresh item.
	 */
	private boolean needRefreshAction;

	/**
	 * For example, with lastBadHtml "u", the URI "u" gives false and "v" gives true. A null URI
	 * always gives false.
	 */
	boolean isNewBadHtml(String htmlUrl)
	{
		// We have new bad HTML if there is a string specified
		// and the string is different from the last bad HTML string
		boolean newBadHtml = ((htmlUrl != null) && (!htmlUrl.equals(lastBadHtml)));

		return newBadHtml;
	}

	/**
	 * index is a playlist index. The track is read from the list adapter at that index, so the
	 * adapter must already be set. The service gets this playlist before the play intent, so the
	 * index refers to the right list.
	 */
	void playTrack(int index)
	{
		// Make the selected track the playlist's current track
		if (playlist != null)
		{
			playlist.setCurrentIndex(index);
		}

		AudioItem track = (AudioItem) getListAdapter().getItem(index);

		// Make sure we have a track in the list and an AudioService
		if ((track != null) && (audioService != null))
		{
			// Tell the service which playlist we'll be playing
			audioService.setPlaylist(playlist);

			audioService.refreshPlaylist();
			audioService.setAutoResume(false);

			// The intent uses the service's own play action and class and carries TRACK_INDEX.
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());

			intent.putExtra("net.mivorio.dev529694.app548746.extra.TRACK_INDEX", index);

			// Start the service playing the selected track of the playlist
			startService(intent);

			// Not showing current track title, so set it to null so that
			// the title gets looked up again
			trackTitleView = null;

			// If we're not bound to the audio service, then bind now.
			if (!connected)
			{
				// binding is set before bindService, so onStart does not start a second bind while
				// this one is pending, and onStop knows to unbind.
				binding = true;

				// The play intent itself is used for binding; BIND_AUTO_CREATE creates the service
				// if it is not running.
				bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			}
			else
			{
				refreshPlaybackUi();
			}
		}
	}



	/**
	 * Reuses one Toast instance, so a new message replaces the text of the shared toast instead of
	 * creating another one. Null or empty messages are ignored.
	 */
	private void showToast(String message)
	{
		if ((message != null) && (message.length() > 0))
		{
			if (toast == null)
			{
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}

			if (toast != null)
			{
				toast.setText(message);
				toast.show();
			}
		}
	}

	/**
	 * Looks up the time view on demand and caches it; refreshPlaybackUi uses the same cached field
	 * to post the progress updater.
	 */
	void setTimeText(String text)
	{
		if (timeCurrentView == null)
		{
			timeCurrentView = (TextView) findViewById(R.id.time_current);
		}
		if (timeCurrentView != null)
		{
			timeCurrentView.setText(text);
		}

	}

	/**
	 * Maps the three RingtoneManager types to display names for toasts. Every caller here passes
	 * one of those three; any other value throws.
	 */
	private String ringtoneTypeName(int type)
	{
		String name;
		switch (type)
		{
			case RingtoneManager.TYPE_RINGTONE:
				name = getString(R.string.ringtone);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				name = getString(R.string.notification_sound);
				break;
			case RingtoneManager.TYPE_ALARM:
				name = getString(R.string.alarm_sound);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + type);
		}

		return name;
	}

	/**
	 * statusText is updated even when the view cannot be found, so the title still survives
	 * recreation.
	 */
	final void setTrackTitle(String title)
	{
		// Set the track name
		statusText = title;
		if (trackTitleView == null)
		{
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null)
		{
			trackTitleView.setText(title);
		}
	}

	/**
	 * Asks the playlist manager to expand the track arrays into a playlist and save it. The
	 * template built here carries only a name and modes; the manager gets it through the static
	 * setCurrentPlaylist stash and gets the four array resource IDs through the intent. The
	 * refresh spinner started here stays until hideRefreshProgress runs.
	 */
	final void expandPlaylist()
	{
		// Expand the template and save the playlist in the save file so that
		// next time we start the activity, we will read in the latest
		// and greatest.
		Intent intent = new Intent(
			"net.mivorio.dev529694.app548746.Radio154345.PlaylistManager.action.EXPAND", null,
			getApplicationContext(), Radio154345_PlaylistManager.class);

		String folder = null;
		// Same name as the playlist onCreate builds and as the fallback folder onPrepareDialog
		// uses.
		folder = "Radio154345/radio_playlist_548746_529694_154345";

		// This local playlist hides the field; the field is not changed here.
		Playlist playlist = new PlaylistBuilder(this).setName(folder).setExpandMode(ExpandMode.AUTOMATIC)
			.setPlaylistMode(getPlaylistMode()).setRepeatMode(RepeatMode.OFF)
			.setOwnerClass(getClass().getName()).build();

		if (playlist != null)
		{
			// Stash the playlist for the playlist manager to expand
			Radio154345_PlaylistManager.setCurrentPlaylist(playlist);

			intent
				.putExtra(
					"net.mivorio.dev529694.app548746.PlaylistManager.extra.FILES_RES_ID",
					R.array.Radio154345_track_files);

			intent
				.putExtra(
					"net.mivorio.dev529694.app548746.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Radio154345_track_titles);

			intent
				.putExtra(
					"net.mivorio.dev529694.app548746.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Radio154345_track_descriptions);

			intent
				.putExtra(
					"net.mivorio.dev529694.app548746.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Radio154345_track_types);

			intent
				.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME",
					"Radio154345_playlist.json");

			intent
				.putExtra(
					"net.mivorio.dev529694.app548746.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);

			startService(intent);
			// Shows the spinner now if the refresh item exists; otherwise marks it to appear once
			// the menu is built.
			showRefreshProgress();

		}
		else
		{
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();

			// We weren't able to expand the playlist, so go ahead and build the list
			// from whatever playlist we have.
			refreshList(getListView());
		}
	}

	final PlaylistMode getPlaylistMode()
	{
		// Get the playlist mode the user saved. If there is none, the activity's playlist gives
		// it.
		// Otherwise, we will get the playlist mode from the service if the service is connected.
		// If the service isn't connected, then return sequential.
		String saved = getSharedPreferences("net.mivorio.dev529694.app548746.AudioActivity", MODE_PRIVATE)
			.getString("PLAYLIST_MODE", null);
		// A stored name that is not a PlaylistMode constant makes valueOf throw
		// IllegalArgumentException.
		PlaylistMode mode = saved != null ? PlaylistMode.valueOf(saved) : null;

		if (mode == null)
		{
			// Try getting the playlist mode from the activity's playlist
			if (playlist != null)
			{
				mode = playlist.getPlaylistMode();
			}
			// Otherwise, see if we can get it from the service
			else if (audioService != null)
			{
				mode = audioService.getPlaylistMode();
			}
			// Otherwise, assume sequential playback.
			else
			{
				mode = PlaylistMode.SEQUENTIAL;
			}
		}
		return mode;
	}

	/**
	 * Writes the first visible row and its top offset, which refreshList reads back, plus the
	 * playlist's playback state and current index. getPreferences uses a file private to this
	 * activity, separate from the shared "AudioActivity" file that holds the modes. onPause and
	 * the refresh action call it.
	 */
	private void savePlaybackState()
	{
		// save list position
		int index = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		// With no child views, as in an empty list, the offset is 0.
		int top = (view == null ? 0 : view.getTop());

		SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor editor = prefs.edit();

			if (editor != null)
			{
				editor.putInt("listIndex", index);
				editor.putInt("listTop", top);

				if (playlist != null)
				{
					editor.putString("playerState", playlist.getPlaybackState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}

				// Commit changes
				editor.commit();
			}
		}
	}

	/**
	 * False when the service is not bound or there is no playlist. The lists are compared with
	 * matches, not by identity.
	 */
	final boolean isPlayingThisPlaylist()
	{
		boolean sameList = false;

		if (audioService != null)
		{
			sameList = (playlist != null) && (playlist.matches(audioService.getPlaylist()));
		}

		return sameList;
	}

	private boolean hasTelephony()
	{
		// Used to hide the ringtone menu entry and to refuse ringtones on devices without a phone.
		TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

		// Assume a phone if there is no telephony service or if the
		// phone type is anything but none
		boolean foundPhone = ((telephony == null) || (telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE));

		return foundPhone;
	}

	/**
	 * Picks the share text in order: the service's current track when it has one, otherwise the
	 * activity playlist's current item, otherwise the app title. For the service, the "listening
	 * to" text comes from getNowPlayingText unless that equals the no_track string, and a shared
	 * URI is appended after a space. If the service has a current track but yields no text, the
	 * playlist is not consulted and the app title is used.
	 */
	private Intent createShareIntent()
	{
		String text = "";
		if ((audioService != null) && audioService.hasCurrentTrack())
		{

			String title = audioService.getNowPlayingText();
			if ((title != null) && (title.length() > 0) &&
				(!title.equals(getString(R.string.no_track))))
			{
				text = getString(R.string.listening_to, title);
			}
			AudioItem item = audioService.getCurrentItem();
			if ((item != null) && (item.shouldShareUri()))
			{
				if (text.length() > 0)
				{
					text += " ";
				}
				text += item.getUri();
			}
		}
		else if ((playlist != null) && (playlist.getCurrentIndex() != -1))
		{
			text = buildNowPlayingText(playlist.getCurrentItem());
		}

		if (text.length() == 0)
		{
			String appName = ActivityHelper.getAppTitle(this, themeIndex);
			text = getString(R.string.listening_to, appName);
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, text);
		return shareIntent;
	}

	/**
	 * refreshMenuItem exists only after onCreateOptionsMenu keeps the refresh item; before that,
	 * the request is remembered in progressWhenReady.
	 */
	private void showRefreshProgress()
	{
		if (refreshMenuItem != null)
		{
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			progressWhenReady = false;
		}
		else
		{
			progressWhenReady = true;
		}
	}

	/**
	 * Clears the spinner and any deferred request for it.
	 */
	final void hideRefreshProgress()
	{
		if (refreshMenuItem != null)
		{
			refreshMenuItem.setActionView(null);
		}
		progressWhenReady = false;
	}

	/**
	 * Updates title, time and buttons only when the service is bound and playing this playlist;
	 * otherwise the views stay as they are.
	 */
	final void refreshPlaybackUi()
	{
		if ((audioService != null) && isPlayingThisPlaylist())
		{
			boolean isPlayable = audioService.hasCurrentTrack();
			if (isPlayable)
			{
				if (trackTitleView == null)
				{
					setTrackTitle(audioService.getNowPlayingText());
				}

				int position = audioService.getPosition();

				// A position of -1 means none is known, and the display shows "0:00".
				if (position != -1)
				{
					setTimeText(TimeFormat.format(position));
				}
				else
				{
					setTimeText("0:00");
				}

				if (audioService.isPlaying())
				{
					// The updater is scheduled on the time view, so it is skipped if setTimeText
					// could not find that view.
					if (timeCurrentView != null)
					{
						timeCurrentView.postDelayed(timeUpdateTask, 1000);
					}
				}
			}
			else
			{
				setTimeText("0:00");
			}

			updatePlayPauseButtons(audioService.isPlaying());

		}
	}

	/**
	 * The playlist is stashed statically before startService because the intent carries only the
	 * file name.
	 */
	final void savePlaylist()
	{
		Intent intent = new Intent(
			"net.mivorio.dev529694.app548746.Radio154345.PlaylistManager.action.SAVE", null, this,
			Radio154345_PlaylistManager.class);

		intent
			.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME",
				"Radio154345_playlist.json");

		// put playlist in the stash for the service to read
		Radio154345_PlaylistManager.setCurrentPlaylist(playlist);

		// send a save command to the playlist manager
		startService(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed()
	{
		// AdManager is notified before super.onBackPressed, which by default finishes the
		// activity.
		AdManager.onActivitySaved(this);
		super.onBackPressed();
	}

	/**
	 * Handles button and indicator clicks. Transport buttons need a bound service. When the
	 * service is playing something else, prev and next instead move the activity's own playlist
	 * cursor and redraw the rows.
	 */
	@Override
	public void onClick(View v)
	{
		if (v != null)
		{
			int id = v.getId();
			if (id == R.id.play)
			{
				if (audioService != null)
				{
					// Same hand-off as playTrack: the service gets this playlist, then a play
					// intent for the playlist's current index, or 0 without a playlist.
					audioService.setPlaylist(playlist);

					audioService.refreshPlaylist();

					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					int currentTrack = ((playlist != null) ? playlist.getCurrentIndex() : 0);
					intent.putExtra("net.mivorio.dev529694.app548746.extra.TRACK_INDEX", currentTrack);
					intent
						.putExtra("net.mivorio.dev529694.app548746.extra.PLAYER_TYPE", 3);
					startService(intent);

					Analytics.trackEvent("Radio", "Play", "Radio154345");
				}
			}
			else if (id == R.id.pause)
			{
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					startService(intent);
				}
			}
			else if (id == R.id.stop)
			{
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					startService(intent);
				}
			}
			else if (id == R.id.prev)
			{
				if (isPlayingThisPlaylist())
				{
					Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else
				{
					if (playlist != null)
					{
						playlist.moveToPrevious();
						BaseAdapter adapter = (BaseAdapter) getListAdapter();

						if (adapter != null)
						{
							adapter.notifyDataSetChanged();
						}

					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (id == R.id.next)
			{
				if (isPlayingThisPlaylist())
				{
					Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
					startService(intent);
				}
				else
				{
					if (playlist != null)
					{
						playlist.nextTrack(TrackAdvance.MANUAL);
						BaseAdapter adapter = (BaseAdapter) getListAdapter();

						if (adapter != null)
						{
							adapter.notifyDataSetChanged();
						}

					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			}
			else if (id == R.id.indicator_shuffle_box)
			{
				// Any mode other than SEQUENTIAL switches back to SEQUENTIAL.
				if (getPlaylistMode() == PlaylistMode.SEQUENTIAL)
				{
					setPlaylistMode(PlaylistMode.SHUFFLE,
						getString(R.string.audio_shuffle_is_on));
				}
				else
				{
					setPlaylistMode(PlaylistMode.SEQUENTIAL,
						getString(R.string.audio_shuffle_is_off));
				}
			}
			else if (id == R.id.indicator_repeat_box)
			{
				// Cycles OFF, ONE_TRACK, ALL_TRACKS, then OFF again. A missing playlist counts as
				// OFF, so the first press turns on single-track repeat.
				RepeatMode repeat = playlist != null ? playlist.getRepeatMode() : RepeatMode.OFF;
				switch (repeat)
				{
					case OFF:
						setRepeatMode(RepeatMode.ONE_TRACK,
							getString(R.string.repeating_current_song));
						break;
					case ONE_TRACK:
						setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.repeating_all_songs));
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

	int trackInfoScrollY;

	/**
	 * The item id is the list row the entry was created for, and the group picks the action, as
	 * set up in onCreateContextMenu. Known groups mark the selection handled even when their
	 * action did nothing; unknown groups return the superclass result directly. An id of -1 also
	 * goes to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		boolean handled;

		// The item id holds the list row the menu was opened for
		int itemId = item.getItemId();
		if (itemId != -1)
		{
			// ListOffset tells us how many rows we're not showing, so we get the
			// actual position by adding the listOffset and the row selected
			int adjustedPosition = listOffset + itemId;

			int group = item.getGroupId();

			switch (group)
			{
				case 1: // Set as ringtone
					if (ringtoneEnabled)
					{
						// The position is not checked here; setAsRingtone checks it with
						// isValidIndex.
						setAsRingtone(adjustedPosition, RingtoneManager.TYPE_RINGTONE);
					}
					break;

				case 2: // Set as notification sound
					if (notificationSoundEnabled)
					{
						setAsRingtone(adjustedPosition, RingtoneManager.TYPE_NOTIFICATION);
					}
					break;

				case 3: // Set as alarm sound
					if (alarmSoundEnabled)
					{
						setAsRingtone(adjustedPosition, RingtoneManager.TYPE_ALARM);
					}
					break;

				// Shares the selected row's track, not the current track that createShareIntent
				// uses.
				case 4: // Share now playing text
					if (shareEnabled)
					{
						Intent shareIntent = null;

						if (playlist != null)
						{
							AudioItem track = playlist.getItem(adjustedPosition);
							if (track != null)
							{
								// Get the track's title and include any extra metadata
								String text = buildNowPlayingText(track);

								if (text.length() == 0)
								{
									String appName = ActivityHelper.getAppTitle(this, themeIndex);
									text = getString(R.string.listening_to, appName);
								}
								shareIntent = new Intent(Intent.ACTION_SEND);
								shareIntent.setType("text/plain");
								shareIntent.putExtra(Intent.EXTRA_TEXT, text);
							}
							else
							{
								Toast.makeText(this, R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
							}
						}
						else
						{
							Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG)
								.show();
						}

						if (shareIntent != null)
						{
							startActivity(shareIntent);
						}
					}
					break;

				// Only records the track and opens progress dialog 3; onPrepareDialog starts the
				// fetch.
				case 6: // Info
					if (playlist != null)
					{
						AudioItem track = playlist.getItem(adjustedPosition);
						if (track != null)
						{
							track.getTrackType().isLiveStream();
							gettingTrackItem = track;
							showDialog(3);
						}
					}
					break;

				// Live streams and tracks that cannot be cached are ignored. With a bound cache
				// service the download starts directly; otherwise an AudioCacheService intent with
				// AUTOPLAY true is sent.
				case 11: // Download and play
					if (playlist != null)
					{
						AudioItem track = playlist.getItem(adjustedPosition);
						if ((track != null) && (track.isCacheable()) && (!track.getTrackType().isLiveStream()))
						{
							if (audioCacheService != null)
							{
								audioCacheService.startDownload(track.getUri(), false, true);
							}
							else
							{
								Intent intent = new Intent(
									"net.mivorio.dev529694.app548746.AudioCache.action.DOWNLOAD",
									null, getApplicationContext(), AudioCacheService.class);

								intent.putExtra("net.mivorio.dev529694.app548746.extra.FROM_URI",
									track.getUri());
								intent.putExtra("net.mivorio.dev529694.app548746.extra.AUTOPLAY",
									true);

								startService(intent);
							}
							Analytics.trackEvent("Radio", "Play", "Radio154345");
						}
					}
					break;

				// Same as case 11, but the last startDownload argument and the AUTOPLAY extra are
				// false.
				case 12: // Download
					if ((playlist != null))
					{
						AudioItem track = playlist.getItem(adjustedPosition);
						if ((track != null) && (track.isCacheable()) && (!track.getTrackType().isLiveStream()))
						{
							if (audioCacheService != null)
							{
								audioCacheService.startDownload(track.getUri(), false, false);
							}
							else
							{
								Intent intent = new Intent(
									"net.mivorio.dev529694.app548746.AudioCache.action.DOWNLOAD",
									null, getApplicationContext(), AudioCacheService.class);

								intent.putExtra("net.mivorio.dev529694.app548746.extra.FROM_URI",
									track.getUri());
								intent.putExtra("net.mivorio.dev529694.app548746.extra.AUTOPLAY",
									false);

								startService(intent);
							}
						}
					}
					break;

				// Needs a bound cache service; there is no intent fallback here.
				case 13: // Cancel download
					if ((playlist != null) && (audioCacheService != null))
					{
						AudioItem track = playlist.getItem(adjustedPosition);
						if (track != null)
						{
							audioCacheService.cancelDownload(track.getUri());
						}
					}
					break;

				case 14: // Play
					playTrack(adjustedPosition);
					Analytics.trackEvent("Radio", "Play", "Radio154345");
					break;

				case 15: // Play now
					playTrack(adjustedPosition);
					Analytics.trackEvent("Radio", "Play", "Radio154345");
					break;

				// Pause and stop act only when this row is the current track of the playlist the
				// service holds. refreshPlaylist and setAutoResume(false) run before the intent is
				// sent.
				case 16: // Pause
					if ((audioService != null) && (playlist != null))
					{
						if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentTrack(adjustedPosition))
						{
							audioService.refreshPlaylist();
							audioService.setAutoResume(false);
							Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService
								.getClass());
							startService(intent);
						}
					}
					break;

				case 17: // Stop
					if ((audioService != null) && (playlist != null))
					{
						if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentTrack(adjustedPosition))
						{
							audioService.refreshPlaylist();
							audioService.setAutoResume(false);
							Intent intent = new Intent(audioService.getStopAction(), null, this, audioService
								.getClass());
							startService(intent);
						}
					}
					break;

				// For the playing row, the player is released and cached progress is reset to 0.
				// For any other row, only the cached progress is reset, which needs a bound cache
				// service. The list redraws only when something changed.
				case 18: // Reset
					if ((audioService != null) && (playlist != null))
					{
						boolean mustUpdate = false;
						if (playlist.matches(audioService.getPlaylist()) && playlist.isCurrentTrack(adjustedPosition))
						{
							audioService.refreshPlaylist();
							audioService.setAutoResume(false);
							audioService.releasePlayer();
							if (audioCacheService != null)
							{
								audioCacheService.setProgress(playlist.getTrackUri(adjustedPosition), 0);
							}

							mustUpdate = true;
						}
						else if (audioCacheService != null)
						{
							audioCacheService.setProgress(playlist.getTrackUri(adjustedPosition), 0);
							mustUpdate = true;
						}

						if (mustUpdate)
						{
							BaseAdapter adapter = (BaseAdapter) getListAdapter();
							if (adapter != null)
							{
								adapter.notifyDataSetChanged();
							}
						}
					}
					break;

				// Removes the cached copy directly, or through a DELETE intent when the cache
				// service is not bound.
				case 19: // Delete
					if (playlist != null)
					{
						AudioItem track = playlist.getItem(adjustedPosition);
						if (track != null)
						{
							if (audioCacheService != null)
							{
								audioCacheService.deleteCached(track.getUri());
							}
							else
							{
								Intent intent = new Intent(
									"net.mivorio.dev529694.app548746.AudioCache.action.DELETE",
									null, getApplicationContext(), AudioCacheService.class);

								intent.putExtra("net.mivorio.dev529694.app548746.extra.FROM_URI",
									track.getUri());
								startService(intent);
							}
						}
					}
					break;

				default:
					return super.onContextItemSelected(item);
			}
			handled = true;
		}
		else
		{
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	/**
	 * Sets up the controls, theme and list, and restores dialog and refresh state. It then builds
	 * the playlist from the resource arrays, asks the playlist manager for it, or waits for a load
	 * or expansion already running. Binding and receivers are left to onStart.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		setContentView(R.layout.audio_list);

		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (stub != null)
		{
			// Now specify which layout to actually inflate
			stub.setLayoutResource(R.layout.radio_controls);

			// NO_ID keeps the inflated layout's own root id instead of replacing it.
			stub.setInflatedId(View.NO_ID);

			View inflated = stub.inflate();

			if (inflated == null)
			{
				// Nothing was inflated, so hide the ViewStub
				stub.setVisibility(View.GONE);
			}
			else
			{
				TextView titleView = (TextView) inflated.findViewById(R.id.track_title);
				if (titleView != null)
				{
					try {
						// Title colour; if the spec cannot be parsed, the layout's colour stays.
						titleView.setTextColor(ColorParser.parseColor("#bebebe"));
					} catch (IllegalArgumentException ex) {
						// Ignore if color spec isn't valid
					}
				}
			}
		}

		// Find the buttons in the music controls
		if (playButton == null)
		{
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null)
		{
			playButton.setOnClickListener(this);
		}

		if (pauseButton == null)
		{
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null)
		{
			pauseButton.setOnClickListener(this);
		}

		if (stopButton == null)
		{
			stopButton = (ImageButton) findViewById(R.id.stop);
		}
		if (stopButton != null)
		{
			stopButton.setOnClickListener(this);
		}

		Analytics.init(this);

		// themeIndex is resolved once here and then reused for the action bar and the app title.
		if (themeIndex == -1)
		{
			themeIndex = ActivityHelper.getThemeIndex(this);
		}

		ActionBar ourActionBar = getSupportActionBar();
		if (ourActionBar != null)
		{
			boolean whiteTheme = false;
			String whiteThemeAttr = "list";
			ActivityHelper.styleActionBar(ourActionBar, whiteTheme, actionBarStyler
				.getStyle(this, whiteThemeAttr));
			ActivityHelper.applyTheme(this, ourActionBar, themeIndex);
		}

		// Get ListView and add context menu
		ListView list = getListView();
		// Long-pressing a row calls onCreateContextMenu with the AdapterContextMenuInfo that
		// method casts to.
		registerForContextMenu(list);

		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null)
		{
			// ARGB value whose alpha 0x7F is 127 of 255, so the frosting is roughly half
			// transparent.
			int color = 0x7F333333;
			frosting.setBackgroundColor(color);
		}

		// True when the saved state shows a track info fetch was under way; it selects the load
		// with no age limit below.
		boolean gettingTrackInfo = false;

		if (savedInstanceState != null)
		{
			// Restore the state saved in onSaveInstanceState
			this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			// This key must match the one onSaveInstanceState writes.
			this.lastBadHtml = savedInstanceState.getString("LastBad7Html");

			this.gettingTrackItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");

			gettingTrackInfo = (this.gettingTrackItem != null);

			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null)
			{
				setTrackTitle(statusText);
			}

			this.progressWhenReady = savedInstanceState
				.getBoolean("StartProgressWhenActionReady");

			this.needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		// Reset on every creation; only refreshList reads and clears it.
		this.pendingAutoPlay = false;

		// When a load or expansion is already running, no new request is made; playlistReceiver,
		// registered in onStart, gets the manager's broadcasts.
		if (!Radio154345_PlaylistManager.isLoadingOrExpanding(this))
		{
			// See if the playlist is expandable. If not, then create a playlist directly from
			// the arrays and build the list. If it is expandable, then we'll fetch the playlist
			// from the Playlist Manager in the playlist receiver
			playlistExpandable = Playlist.isExpandable(this, R.array.Radio154345_track_types,
				R.array.Radio154345_track_files);

			if (playlistExpandable)
			{
				// Expandable playlists get a refresh action in the options menu.
				needRefreshAction = true;
				if (showingTrackInfo || gettingTrackInfo)
				{
					// Track info is showing or being fetched, so load the stored
					// playlist regardless of its age
					startPlaylistLoad(0);
				}
				else
				{
					// Read Playlist with a max age of 24 hours
					startPlaylistLoad(24L * 60L * 60L * 1000L);
				}
			}
			else
			{
				// Build the playlist directly from the arrays
				PlaylistBuilder playlistBuilder = new PlaylistBuilder(this);

				// Non-expandable path: the arrays give the complete playlist, so the manager is
				// not involved and the list is filled at once.
				playlist = playlistBuilder
					.setName("Radio154345/radio_playlist_548746_529694_154345")
					.addTracks(
						this,
						R.array.Radio154345_track_files,
						R.array.Radio154345_track_titles,
						R.array.Radio154345_track_descriptions,
						R.array.Radio154345_track_types)

					.setExpandMode(ExpandMode.AUTOMATIC)
					.setPlaylistMode(getPlaylistMode())
					.setRepeatMode(RepeatMode.OFF)
					.setOwnerClass(getClass().getName()).build();

				// Make sure we have the list of tracks display
				refreshList(list);
			}
		}
		else
		{
			if (savedInstanceState == null)
			{
				// No saved state, so figure out whether the playlist is expandable
				playlistExpandable = Playlist.isExpandable(this, R.array.Radio154345_track_types,
					R.array.Radio154345_track_files);
				// With saved state the restored flags are kept; without it they are worked out
				// from the arrays.
				needRefreshAction = playlistExpandable;
			}

			// We're expanding the playlist, so show the progress indicator
			if (Radio154345_PlaylistManager.isExpanding(this))
			{
				showRefreshProgress();
			}
		}

		// Volume keys control the music stream while this screen is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		AdManager.showBannerAd(this, (LinearLayout) findViewById(R.id.contentLayout));
		AppInitializer.initialize(this);

		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (display != null)
		{
			displayRotation = display.getRotation();
		}

	}

	/**
	 * Entries use the row position as item id, and onContextItemSelected adds listOffset again.
	 * Rows outside the playlist get no entries.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, v, menuInfo);

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		int adjustedPosition = info.position + listOffset;

		// Ignore if an invalid position is selected
		if ((playlist != null) && (playlist.isValidIndex(adjustedPosition)))
		{
			AudioItem track = playlist.getItem(adjustedPosition);
			if (track != null)
			{
				menu.setHeaderTitle(track.getTitle());
				// The info entry appears only when the row has a track; otherwise the header falls
				// back to a generic title.
				menu.add(6 /* group */, info.position /* item id */, 0,
					R.string.audio_context_menu_track_info);
			}
			else
			{
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			// The ringtone entry needs both the flag and a phone.
			if ((ringtoneEnabled) && (hasTelephony()))
			{

				menu.add(1 /* group */, info.position /* item id */, 0,
					R.string.audio_context_menu_ringtone);

			}

			if (notificationSoundEnabled)
			{

				menu.add(2 /* group */, info.position /* item id */, 0,
					R.string.audio_context_menu_notification_sound);

			}

			if (alarmSoundEnabled)
			{

				menu.add(3 /* group */, info.position /* item id */, 0,
					R.string.audio_context_menu_alarm_sound);
			}

			if (shareEnabled)
			{
				menu.add(4 /* group */, info.position /* item id */, 0,
					R.string.audio_context_menu_share);
			}

		}

	}

	/**
	 * Dialog 0 comes from DialogFactory, 2 shows track info, and 3 is the progress shown while
	 * info is fetched. Other ids go to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		AlertDialog.Builder builder;
		LayoutInflater factory;
		Dialog dialog;
		switch (id)
		{
			case 0:

				dialog = DialogFactory.createDialog(this);
				break;

			case 2: // Displays track info

				// Track info dialog
				factory = LayoutInflater.from(this);
				// Inflated without a parent, since the AlertDialog hosts it; the field keeps it
				// for later filling.
				trackInfoView = factory.inflate(R.layout.audio_track_info, null);
				builder = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title).setView(trackInfoView)
					.setPositiveButton(android.R.string.ok, new Radio154345_InfoDialogClickListener(this))
					.setOnCancelListener(new Radio154345_InfoDialogCancelListener(this));

				dialog = builder.create();
				break;

			case 3: // Progress while getting track info

				ProgressDialog progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.getting_track_info));
				progressDialog.setIndeterminate(true);

				progressDialog.setOnCancelListener(new Radio154345_CancelTrackInfoListener(this));

				dialog = progressDialog;
				break;

			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		return dialog;
	}

	/**
	 * Runs when the menu is built. The refresh item is captured here, and showRefreshProgress
	 * waits for that.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.radio_list_options_menu, menu);

		if (showShareAction)
		{
			MenuItem item = menu.findItem(R.id.share);
			if (item != null)
			{
				ShareActionProvider actionProvider = (ShareActionProvider) item
					.getActionProvider();
				if (actionProvider != null)
				{
					// Set file with share history to the provider and set the share intent.
					actionProvider.setShareHistoryFileName("share_history.xml");

					// The share text is fixed when the menu is created.
					Intent shareIntent = createShareIntent();

					actionProvider.setShareIntent(shareIntent);
				}
			}
		}
		else
		{
			menu.removeItem(R.id.share);
		}

		ActivityHelper.inflateCommonMenu(inflater, menu);

		if (needRefreshAction)
		{
			refreshMenuItem = menu.findItem(R.id.refresh);
			// A deferred spinner request is honoured now that the item exists.
			if (progressWhenReady)
			{
				showRefreshProgress();
			}
		}
		else
		{
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * AdManager is notified before super. After that, the running info task is cancelled with
	 * interruption, and the references to the service, the pending item and the frosting image are
	 * dropped.
	 */
	@Override
	protected void onDestroy()
	{
		AdManager.onActivityDestroyed(this);

		super.onDestroy();

		if (trackInfoLoader != null)
		{
			trackInfoLoader.cancel(true /* interrupt */);
			trackInfoLoader = null;
		}

		gettingTrackItem = null;
		audioService = null;

		if (frostingImage != null)
		{
			frostingImage.setImageDrawable(null);
			frostingImage.setBackgroundDrawable(null);
			frostingImage = null;
		}

	}

	/*
	 * Plays the track the user clicked on.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Adjust path by list offset
		int adjustedPosition = position + listOffset;

		// Negative positions can come only from a negative listOffset and are not played.
		if (adjustedPosition >= 0)
		{
			playTrack(adjustedPosition);
			Analytics.trackEvent("Radio", "Play", "Radio154345");
		}

		super.onListItemClick(l, v, position, id);

	}

	/**
	 * Anything not marked handled is offered to ActivityHelper and then to the superclass. The
	 * shuffle cases do not set handled, so they also take that path.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// stop sends the stop action; refresh saves the list position and then expands; share
		// starts the ACTION_SEND intent directly without the provider.
		boolean handled = false;
		switch (item.getItemId())
		{
			case R.id.stop:
				{
					if (audioService != null)
					{
						Intent intent = new Intent(audioService.getStopAction(), null, this,
							audioService.getClass());
						startService(intent);
					}
					handled = true;
				}
				break;

			case R.id.refresh:
				{
					savePlaybackState();
					expandPlaylist();
					Analytics.trackEvent("Radio", "Refresh", "Radio154345");
					Analytics.logEvent("Radio", "Refresh", null);
					handled = true;
				}
				break;

			case R.id.share:
				{
					Intent shareIntent = createShareIntent();
					startActivity(shareIntent);
					handled = true;
				}
				break;

			case R.id.shuffle_mode_on:
				{
					setPlaylistMode(PlaylistMode.SHUFFLE, null);
				}
				break;

			case R.id.shuffle_mode_off:
				{
					setPlaylistMode(PlaylistMode.SEQUENTIAL, null);
				}
				break;

			case R.id.repeat_mode_off:
				{
					if (playlist != null)
					{
						setRepeatMode(RepeatMode.OFF, null);
						handled = true;
					}
				}
				break;

			case R.id.repeat_mode_single:
				{
					if (playlist != null)
					{
						setRepeatMode(RepeatMode.ONE_TRACK, null);
						handled = true;
					}
				}
				break;

			case R.id.repeat_mode_all:
				{
					if (playlist != null)
					{
						setRepeatMode(RepeatMode.ALL_TRACKS, null);
						handled = true;
					}
				}
				break;


			case R.id.goto_current_track:
				{
					if (playlist != null)
					{
						AudioService service = audioService;
					}
					Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
					handled = true;
				}
				break;

		}

		// If we didn't handle the menu call and the action bar didn't handle
		// menu call, then have the superclass handle it.
		if (!handled && (!ActivityHelper.onCommonOptionsItemSelected(this, item)) &&
			!super.onOptionsItemSelected(item))
		{
		}
		else
		{
			// Handled when this method, ActivityHelper or the superclass handled it; short-circuit
			// evaluation asks the latter two only when needed.
			handled = true;
		}

		return handled;
	}

	@Override
	protected void onPause()
	{

		// The list position and playback state are saved on every pause. retainingConfig is
		// cleared here and set again only by onRetainNonConfigurationInstance.
		AdManager.onActivityPaused(this);

		super.onPause();

		savePlaybackState();

		retainingConfig = false;
	}

	/**
	 * For dialog 2, each section of the info view is filled from the trackInfo fields, and a
	 * section with null or empty text is hidden. For dialog 3, a fetch for gettingTrackItem starts
	 * every time the dialog is prepared. Dialog 0 is left to DialogFactory.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		if ((id == 2) && (showingTrackInfo))
		{
			if (trackInfoView != null)
			{
				TextView titleTextView = (TextView) trackInfoView
					.findViewById(R.id.title_text);
				if (titleTextView != null)
				{
					// An empty or null title shows track_has_no_title instead.
					if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0))
					{
						titleTextView.setText(trackInfoTitle);
					}
					else
					{
						titleTextView.setText(getString(R.string.track_has_no_title));
					}
				}

				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistTextView = (TextView) trackInfoView
					.findViewById(R.id.artist_text);

				if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0))
				{
					if (artistHeading != null)
					{
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistLine != null)
					{
						artistLine.setVisibility(View.VISIBLE);
					}
					if (artistTextView != null)
					{
						artistTextView.setText(trackInfoArtist);
						artistTextView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (artistHeading != null)
					{
						artistHeading.setVisibility(View.GONE);
					}
					if (artistLine != null)
					{
						artistLine.setVisibility(View.GONE);
					}
					if (artistTextView != null)
					{
						artistTextView.setVisibility(View.GONE);
					}
				}

				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumTextView = (TextView) trackInfoView
					.findViewById(R.id.album_text);
				if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0))
				{
					if (albumHeading != null)
					{
						albumHeading.setVisibility(View.VISIBLE);
					}
					if (albumLine != null)
					{
						albumLine.setVisibility(View.VISIBLE);
					}
					if (albumTextView != null)
					{
						albumTextView.setText(trackInfoAlbum);
						albumTextView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (albumHeading != null)
					{
						albumHeading.setVisibility(View.GONE);
					}
					if (albumLine != null)
					{
						albumLine.setVisibility(View.GONE);
					}
					if (albumTextView != null)
					{
						albumTextView.setVisibility(View.GONE);
					}
				}

				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearTextView = (TextView) trackInfoView
					.findViewById(R.id.year_text);
				if ((trackInfoYear != null) && (trackInfoYear.length() > 0))
				{
					if (yearHeading != null)
					{
						yearHeading.setVisibility(View.VISIBLE);
					}
					if (yearLine != null)
					{
						yearLine.setVisibility(View.VISIBLE);
					}
					if (yearTextView != null)
					{
						yearTextView.setText(trackInfoYear);
						yearTextView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (yearHeading != null)
					{
						yearHeading.setVisibility(View.GONE);
					}
					if (yearLine != null)
					{
						yearLine.setVisibility(View.GONE);
					}
					if (yearTextView != null)
					{
						yearTextView.setVisibility(View.GONE);
					}
				}


				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastTextView = (TextView) trackInfoView
					.findViewById(R.id.shoutcast_text);
				if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0))
				{
					if (shoutcastHeading != null)
					{
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					if (shoutcastLine != null)
					{
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					if (shoutcastTextView != null)
					{
						shoutcastTextView.setText(trackInfoShoutcast);
						shoutcastTextView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (shoutcastHeading != null)
					{
						shoutcastHeading.setVisibility(View.GONE);
					}
					if (shoutcastLine != null)
					{
						shoutcastLine.setVisibility(View.GONE);
					}
					if (shoutcastTextView != null)
					{
						shoutcastTextView.setVisibility(View.GONE);
					}
				}

				View descriptionHeading = trackInfoView
					.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView
					.findViewById(R.id.description_line);
				TextView descriptionTextView = (TextView) trackInfoView
					.findViewById(R.id.description_text);
				if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0))
				{
					if (descriptionHeading != null)
					{
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					if (descriptionLine != null)
					{
						descriptionLine.setVisibility(View.VISIBLE);
					}
					if (descriptionTextView != null)
					{
						descriptionTextView.setText(trackInfoDescription);
						descriptionTextView.setVisibility(View.VISIBLE);

						// Restore the scroll position of this scroll view
						ScrollView scrollView = (ScrollView) trackInfoView
							.findViewById(R.id.scrollview);
						if (scrollView != null)
						{
							// The scroll is posted so it runs after the view is laid out with the
							// new text.
							scrollView
								.post(new Radio154345_ScrollToPositionRunnable(this, scrollView));
						}
					}
				}
				else
				{
					if (descriptionHeading != null)
					{
						descriptionHeading.setVisibility(View.GONE);
					}
					if (descriptionLine != null)
					{
						descriptionLine.setVisibility(View.GONE);
					}
					if (descriptionTextView != null)
					{
						descriptionTextView.setVisibility(View.GONE);
					}
				}
			}

		}
		else if (id == 3)
		{
			AudioItem track = gettingTrackItem;
			if (track != null)
			{
				// Live streams query stream status unless the URI equals the last one recorded as
				// bad HTML. In that case the empty status is applied at once, and the dialog shows
				// only title and description.
				if (track.getTrackType().isLiveStream())
				{
					if (isNewBadHtml(track.getUri()))
					{
						// Asynchronous request for the stream's info
						gettingTrackItem = track;

						Radio154345_ShoutcastStatusCallback callbacks = new Radio154345_ShoutcastStatusCallback(this, track);
						ShoutcastStatusTask streamInfoTask = new ShoutcastStatusTask(callbacks);
						this.trackInfoLoader = streamInfoTask;
						streamInfoTask.execute(new String[] {track.getUri()});
					}
					else
					{
						// This stream is already known to return bad HTML, so
						// show the track's info without stream details
						applyTrackInfo(track, ShoutcastStatus.empty());
					}
				}
				else
				{
					// File tracks use a metadata task: assets go through an AssetFileDescriptor,
					// other tracks through their URI.
					gettingTrackItem = track;
					Radio154345_MetadataListener listener = new Radio154345_MetadataListener(this, track);
					if (track.isAsset())
					{
						MetadataTask assetTask = new MetadataTask(listener);
						this.trackInfoLoader = assetTask;
						try
						{
							String uri = track.getUri();
							// The playlist's folder, or onCreate's while the restored dialog
							// waits for the playlist to load.
							String folder = playlist != null ? playlist.getName()
								: "Radio154345/radio_playlist_548746_529694_154345";
							// For example, folder "F" and uri "a.mp3" give the asset path
							// "F/a.mp3". An empty or null folder uses the URI as the path.
							String path = ((folder != null) && !"".equals(folder)) ? folder + "/" + uri : uri;
							// openFd throws IOException when the asset is missing or cannot be
							// opened as a descriptor, for example when it is compressed. The
							// markers are then cleared and an error runnable is posted.
							assetTask.execute(new AssetFileDescriptor[] {getAssets().openFd(path)});
						}
						catch (IOException ex)
						{
							ex.printStackTrace();
							trackInfoLoader = null;
							gettingTrackItem = null;
							if (handler != null)
							{
								handler.post(new Radio154345_TrackInfoErrorRunnable(this, track));
							}
						}
					}
					else
					{
						FileTrackInfoTask urlTask = new FileTrackInfoTask(listener);
						this.trackInfoLoader = urlTask;
						urlTask.execute(new String[] {track.getUri()});
					}
				}

			}
			else
			{
				// With no item to fetch, a toast runnable is posted and an error event is logged.
				if (handler != null)
				{
					handler.post(new Radio154345_UnableToGetTrackInfoToast(this));
				}
				Analytics.logEvent("Radio", "Show Track Info", "Error (AudioItem null)");
			}
		}
		else if (id == 0)
		{
			DialogFactory.prepareDialog(dialog);
		}
	}

	/**
	 * Text for the sections of dialog 2. setTrackInfo fills these fields, and they are saved and
	 * restored with the instance state.
	 */
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		boolean result = super.onPrepareOptionsMenu(menu);

		return result;
	}

	@Override
	protected void onRestart()
	{
		// An expandable playlist is refreshed according to the manager's stored status. EXPANDED
		// expands again, SAVED reloads with a maximum age of 24 * 60 * 60 * 1000 = 86,400,000 ms,
		// and any other status does nothing.
		super.onRestart();

		// We only try to expand on restart if there are any expandable streams
		// in the playlist.
		if (playlistExpandable)
		{
			AdManager.isEnabled();
			PlaylistStatus status = Radio154345_PlaylistManager
				.readStatus(this);
			if (status == PlaylistStatus.EXPANDED)
			{
				expandPlaylist();
			}
			else if (status == PlaylistStatus.SAVED)
			{
				startPlaylistLoad(24L * 60L * 60L * 1000L);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle)
	{
		super.onRestoreInstanceState(bundle);

		// The list state is only stored here; onResume, which runs after this, applies it to the
		// list.
		savedListState = bundle.getParcelable("listState");
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (savedListState != null)
		{
			ListView listView = getListView();

			listView.onRestoreInstanceState(savedListState);

			savedListState = null;
		}

		AdManager.onActivityResumed(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		// Marks that a configuration change is under way; onPause clears the flag.
		retainingConfig = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		// The keys written here are the ones onCreate and onRestoreInstanceState read. The list
		// state is also kept in savedListState.
		super.onSaveInstanceState(outState);

		savedListState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", savedListState);

		if (gettingTrackItem != null)
		{
			outState.putParcelable("GettingTrackInfo", gettingTrackItem);
		}

		outState.putString("LastBad7Html", lastBadHtml);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);

		// The scroll position is captured only while the info dialog shows; otherwise
		// TrackInfoScrollY is not written, and a restore reads 0.
		if ((showingTrackInfo) && (trackInfoView != null))
		{
			// Get the ScrollView in the dialog. We'll capture its scroll position
			// so it can be restored with the dialog.

			View scrollView = trackInfoView.findViewById(R.id.scrollview);

			if (scrollView != null)
			{
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		outState.putString("TrackInfoTitle", trackInfoTitle);
		outState.putString("TrackInfoAlbum", trackInfoAlbum);
		outState.putString("TrackInfoArtist", trackInfoArtist);
		outState.putString("TrackInfoYear", trackInfoYear);
		outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		outState.putString("TrackInfoDescription", trackInfoDescription);

		outState.putBoolean("StartProgressWhenActionReady", progressWhenReady);

		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);

		outState.putString("StatusText", statusText);

	}

	@Override
	protected void onStart()
	{
		// Binds to AudioService with a START intent unless already bound or binding, registers the
		// three receivers, refreshes the playback views and starts the analytics session. onStop
		// undoes each of these steps.
		super.onStart();

		AdManager.onActivityStarted(this);

		ActivityHelper.updateActionBar(getSupportActionBar(), themeIndex);

		playerMode = PodcastPreferences.getMediaType(this);

		if (!connected)
		{
			if (!binding)
			{
				binding = true;
				Intent intent = new Intent(
					"net.mivorio.dev529694.app548746.audio.action.START", null, this,
					AudioService.class);

				intent
					.putExtra("net.mivorio.dev529694.app548746.extra.PLAYER_TYPE", 3);
				bindService(intent, audioConnection, BIND_AUTO_CREATE);
			}
		}

		if (audioReceiver == null)
		{
			IntentFilter filter = new IntentFilter(
				"net.mivorio.dev529694.app548746.broadcast.STATE_CHANGED");
			filter.addAction("net.mivorio.dev529694.app548746.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("net.mivorio.dev529694.app548746.broadcast.POSITION_CHANGED");
			filter.addAction("net.mivorio.dev529694.app548746.broadcast.TRACK_CHANGED");
			filter.addAction("net.mivorio.dev529694.app548746.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			audioReceiver = new Radio154345_AudioServiceReceiver(this);
			if (audioReceiver != null)
			{
				registerReceiver(audioReceiver, filter);
			}
		}

		if (ringtoneReceiver == null)
		{
			IntentFilter filter = new IntentFilter(
				"net.mivorio.dev529694.app548746.SetRingtoneService.RINGTONE_SET");

			filter.addAction("net.mivorio.dev529694.app548746.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			ringtoneReceiver = new Radio154345_SetRingtoneReceiver(this);

			if (ringtoneReceiver != null)
			{
				registerReceiver(ringtoneReceiver, filter);
			}
		}

		if (playlistReceiver == null)
		{
			IntentFilter filter = new IntentFilter(
				"net.mivorio.dev529694.app548746.Radio154345.PlaylistManager.broadcast.PLAYLIST_LOADED");

			filter
				.addAction("net.mivorio.dev529694.app548746.Radio154345.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter
				.addAction("net.mivorio.dev529694.app548746.Radio154345.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter
				.addAction("net.mivorio.dev529694.app548746.Radio154345.PlaylistManager.broadcast.PLAYLIST_EXPANDED");

			filter.addAction("net.mivorio.dev529694.app548746.Radio154345.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);

			playlistReceiver = new Radio154345_PlaylistManagerReceiver(this);

			if (playlistReceiver != null)
			{
				registerReceiver(playlistReceiver, filter);
			}
		}

		// Does nothing while audioService is still null.
		refreshPlaybackUi();
		Analytics.startSession(this, "Radio");
	}

	@Override
	protected void onStop()
	{

		// Saves an expandable playlist unless the manager is already saving or expanding it. It
		// unbinds, even while a bind is still pending, then clears both flags, unregisters the
		// receivers and drops cached views so they are looked up again after the next start.
		super.onStop();

		// Non-expandable playlists are rebuilt from resources in onCreate, so nothing is saved for
		// them.
		if ((playlistExpandable) && (!Radio154345_PlaylistManager.isSavingOrExpanding(this)))
		{

			savePlaylist();
		}


		if (trackInfoLoadTask != null)
		{
			trackInfoLoadTask.cancel(true);
			trackInfoLoadTask = null;
		}

		if (connected || binding)
		{
			unbindService(audioConnection);
			connected = false;
			binding = false;
		}

		if (audioReceiver != null)
		{
			unregisterReceiver(audioReceiver);
			audioReceiver = null;
		}

		if (ringtoneReceiver != null)
		{
			unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}

		if (playlistReceiver != null)
		{
			unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}

		// With trackTitleView cleared, the refreshPlaybackUi call in the next onStart sets the
		// title again.
		if (trackTitleView != null)
		{
			trackTitleView = null;
		}

		if (seekBar != null)
		{
			seekBar = null;
		}

		// Drops the spinner and any deferred request for it.
		hideRefreshProgress();

		AdManager.onActivityStopped(this);

		Analytics.endSession(this);
	}

	@Override
	protected void onUserLeaveHint()
	{
	}

	// Called by the connections, runnables and listeners of this activity

	static boolean isDebugEnabled()
	{
		return sDebugLogging;
	}

	/**
	 * The tag the service is given with this screen's playlist.
	 */
	static String getLogTag()
	{
		return "Radio154345";
	}

	/**
	 * The service was found paused on this playlist, so the time display blinks.
	 */
	static void startTimeBlink(Radio154345 radio)
	{
		if (radio.playbackTicker != null)
		{
			radio.playbackTicker.startBlinking();
		}
	}

	/**
	 * A new track info dialog opens at the top; a restored one keeps its saved scroll position.
	 */
	void resetTrackInfoScrollY()
	{
		trackInfoScrollY = 0;
	}

	void clearPendingTrackInfoItem()
	{
		// With the item cleared, onSaveInstanceState no longer records a fetch in progress.
		gettingTrackItem = null;
	}

	void clearTrackInfoLoader()
	{
		// Drops the reference without cancelling the task.
		trackInfoLoader = null;
	}
}
