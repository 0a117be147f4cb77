/*
 * Handles playlists on the IntentService worker thread: it loads a stored playlist and checks its
 * age, rebuilds the shared current playlist with tracks taken from four string-array resources,
 * and writes it to a file. Every step stores a PlaylistStatus in a volatile field and in a private
 * preferences file, which the static checkers read, and finishes with a broadcast that carries the
 * status, filename or playlist ID. Results land in a static field that callers read once a loaded
 * or expanded broadcast arrives. Cancel intents act on the main thread in onStartCommand, flagging
 * the file task and builder and stopping the service.
 */
package net.mivorio.dev529694.app548746;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
  * This Service does all the handling of Playlists.
  * It loads them from persistent storage, expands them
  * and saves them to persistent storage.
  *
  * <p>The work runs on the IntentService worker thread,
  * started from one of the other activities.
  */
public class Radio154346_PlaylistManager extends IntentService
    {
    /**
     * Prefix for the action and broadcast names, so these differ per service class, while the
     * extra keys below are the same for all of them.
     */
    static final String PACKAGE_NAME = "net.mivorio.dev529694.app548746.Radio154346.";
    // Extras are shared by all playlist managers, so they have no per-service prefix
    static final String EXTRA_PACKAGE_NAME = "net.mivorio.dev529694.app548746.";
    
    // I/O operations
    public static final String ACTION_LOAD = PACKAGE_NAME + "PlaylistManager.action.LOAD";
    /**
     * Save writes currentPlaylist rather than a playlist in the intent, so a load, an expand or
     * setCurrentPlaylist must have set it; otherwise savePlaylist reports ERROR_SAVING.
     */
    public static final String ACTION_SAVE = PACKAGE_NAME + "PlaylistManager.action.SAVE";
    
    // Expanding re-uses the current playlist
    // [and optionally saves it to
    // persistent storage]
    public static final String ACTION_EXPAND = PACKAGE_NAME + "PlaylistManager.action.EXPAND";
    
    /**
     * A cancel intent acts in onStartCommand on the main thread while earlier intents may still
     * run; when it later reaches onHandleIntent nothing happens.
     */
    public static final String ACTION_CANCEL = PACKAGE_NAME + "PlaylistManager.action.CANCEL";
    
    // Extra data
    public static final String EXTRA_FILENAME = EXTRA_PACKAGE_NAME + "PlaylistManager.extra.FILENAME";
    /**
     * Put on expanded broadcasts and on error broadcasts from the expand path; no incoming intent
     * is read for it, since expand takes the ID from currentPlaylist.
     */
    public static final String EXTRA_PLAYLIST_ID = EXTRA_PACKAGE_NAME + "PlaylistManager.extra.PLAYLIST_ID";
    /**
     * Long extra in milliseconds for a load; absent, it defaults to one day, 86,400,000 ms, and
     * zero or a negative value disables the age check.
     */
    public static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PACKAGE_NAME + "PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * This key and the next three hold int IDs of string-array resources for an expand; a missing
     * one reads as 0.
     */
    public static final String EXTRA_TITLES_RES_ID = EXTRA_PACKAGE_NAME + "PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_FILES_RES_ID = EXTRA_PACKAGE_NAME + "PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = EXTRA_PACKAGE_NAME + "PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = EXTRA_PACKAGE_NAME + "PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    /**
     * Holds a PlaylistStatus name on error and not-loaded broadcasts, telling receivers the
     * reason, for example STALE or NOT_FOUND.
     */
    public static final String EXTRA_STATUS = EXTRA_PACKAGE_NAME + "PlaylistManager.extra.STATUS";
    /**
     * Boolean for an expand; consulted only when EXTRA_FILENAME is not the empty string, and the
     * resulting save still needs a non-empty filename.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING = EXTRA_PACKAGE_NAME + "PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    
    // Broadcast messages
    public static final String BROADCAST_PLAYLIST_LOADED = PACKAGE_NAME + "PlaylistManager.broadcast.PLAYLIST_LOADED";
    /**
     * Carries EXTRA_PLAYLIST_ID of the rebuilt playlist; receivers fetch the playlist through
     * getCurrentPlaylist.
     */
    public static final String BROADCAST_PLAYLIST_EXPANDED = PACKAGE_NAME + "PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = PACKAGE_NAME + "PlaylistManager.broadcast.PLAYLIST_SAVED";
    /**
     * Sent when a load yields no playlist, such as a stale, missing or unparsable file, with the
     * status name and filename.
     */
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = PACKAGE_NAME + "PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    /**
     * Shared by every failure path: the status extra is always set, while filename and playlist ID
     * appear only when the caller passes them.
     */
    public static final String BROADCAST_ERROR = PACKAGE_NAME + "PlaylistManager.broadcast.ERROR";
    
    // PlaylistStatus is for Activities to check the status
    // of async tasks
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Preferences file for the persisted status; named after this class, so each playlist manager
     * class keeps a separate status.
     */
    private static final String PREFS_NAME = "net.mivorio.dev529694.app548746.Radio154346.PlaylistManager";
    /**
     * The only key written; readStatus returns UNKNOWN until setStatus has run once.
     */
    private static final String PREFS_KEY = "STATUS";

    /**
     * Static, so it outlives a single service instance and is shared with callers in the same
     * process; the worker replaces it after a successful load or expand.
     */
    private static Playlist currentPlaylist;
    
    /**
     * File task of the latest load or save; volatile because onStartCommand and onDestroy change
     * its state from the main thread while the worker uses it.
     */
    private volatile PlaylistFile playlistStore;
    /**
     * Builder of the latest expand, also reached from the main thread so it can be cancelled.
     */
    private volatile PlaylistBuilder expander;
    /**
     * Set by a cancel intent and never cleared on this instance, so any later load, and any later
     * expand of an existing playlist, is reported as cancelled.
     */
    private volatile boolean cancelled;

    // Static method so that Activities can keep track of playlist status
    static PlaylistStatus readStatus(ContextWrapper context)
        {
        // Falls back to UNKNOWN when the key is absent; a stored value goes back through valueOf,
        // so it must be an exact constant name, as setStatus writes.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
        if (prefs != null && prefs.contains(PREFS_KEY))
            {
            String set_status_str = prefs.getString(PREFS_KEY, PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(set_status_str);
            }
        return status;
        }
    
    /**
     * Reads the persisted status, so it reflects the worker's most recent setStatus call even when
     * called from another component.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context)
        {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
        }

    /**
     * Only EXPANDING counts; a save after expansion moves the status on to SAVING.
     */
    static boolean isExpanding(ContextWrapper context)
        {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.EXPANDING;
        }

    /**
     * EXPANDING counts here because an expand may finish with a save when the save-after-expanding
     * extra is set.
     */
    static boolean isSavingOrExpanding(ContextWrapper context)
        {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
        }

    // Static method so the other Activities can get the current playlist
    static Playlist getCurrentPlaylist()
        {
        // Returns the stored object itself; no copy is made.
        return currentPlaylist;
        }

    // Static method so the other Activities can set the current playlist
    static void setCurrentPlaylist(Playlist playlist)
        {
        // Replaces the playlist that the next expand or save will use.
        Radio154346_PlaylistManager.currentPlaylist = playlist;
        }

    public Radio154346_PlaylistManager()
        {
        // The name passed to super names the IntentService worker thread.
        super("Radio154346_PlaylistManager");
        }

    @Override
    public void onCreate()
        {
        super.onCreate();
        return;
        }

    /**
     * A running save is allowed to finish since its file task is not flagged; any other unfinished
     * file task is marked CANCELLED, and an unfinished builder is cancelled regardless of status.
     */
    @Override
    public void onDestroy()
        {
        // If there was a save in progress, that must be allowed to finish:
        // otherwise cancel the file task that is still running:
        if (status != PlaylistStatus.SAVING)
            {
            if (playlistStore != null
                    && (playlistStore.isPending() || playlistStore.isRunning()))
                {
                // Setting the public state field tells PlaylistFile to stop; later isCancelled
                // checks on the worker then report the load as cancelled.
                playlistStore.state = TaskState.CANCELLED;
                }
            }

        if (expander != null
                && (expander.isPending() || expander.isRunning()))
            {
            expander.cancel();
            }

        super.onDestroy();
        }

    /**
     * Invoked on the worker thread once per queued intent, one at a time, so load, expand and save
     * never overlap; only onStartCommand and onDestroy run alongside.
     */
    @Override
    protected void onHandleIntent(Intent intent)
        {
        if (intent != null) 
            {
            final String act = intent.getAction();
            if (ACTION_LOAD.equals(act))
                {
                // Set before any extra is read, so pollers see LOADING for the whole load,
                // including when the filename check then fails.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // Default maximum age is one day
                final long max_age_millisecs = intent.getLongExtra(
                    EXTRA_MAX_AGE_MILLISECS,
                    86400000L);
                Playlist playlist = null;
                // A null or empty filename fails at once with ERROR_LOADING; the error broadcast
                // includes the filename extra only when it was non-null.
                if (filename != null && !"".equals(filename))
                    {
                    playlist = loadPlaylist(filename,max_age_millisecs);
                    }
                else
                    {
                    // Filename is required
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename,null);
                    return;
                    }
                    
                // Check whether this thread has been cancelled:
                if (cancelled
                        || (playlistStore != null
                            && playlistStore.isCancelled())
                        || (expander != null
                            && expander.isCancelled()))
                    {
                    // Cancellation takes priority over a result: a playlist that was read is
                    // discarded and currentPlaylist keeps its previous value.
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename,null);
                    }
                // Was the playlist loaded OK?
                else if (playlist != null)
                    {
                    if (playlist != null)
                        {
                        // The static is assigned before sendBroadcast, so a receiver calling
                        // getCurrentPlaylist on this broadcast gets the new playlist.
                        Intent signal = new Intent();
                        signal.setAction(BROADCAST_PLAYLIST_LOADED);
                        signal.addCategory(Intent.CATEGORY_DEFAULT);
                        
                        // Other components read the playlist from this static
                        currentPlaylist = playlist;
                        // Participating activities can request the playlist
                        // from this service when they get this message
                        signal.putExtra(EXTRA_FILENAME,filename);
                        sendBroadcast(signal);
                        }
                    }
                // Error loading
                else
                    {
                    // Reached when loadPlaylist returned null, for example with STALE, NOT_FOUND
                    // or ERROR_LOADING; status.name() passes that reason to receivers.
                    Intent signal = new Intent();
                    signal.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                    signal.addCategory(Intent.CATEGORY_DEFAULT);
                    signal.putExtra(EXTRA_STATUS,status.name());
                    signal.putExtra(EXTRA_FILENAME,filename);
                    sendBroadcast(signal);
                    }
                }
            else if (ACTION_EXPAND.equals(act))
                {
                // Status becomes EXPANDING even when there is nothing to expand; that case ends in
                // ERROR_EXPANDING with an error broadcast carrying neither filename nor ID.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = null;
                if (currentPlaylist != null)
                    {
                    // Taken before the rebuild so cancel and error broadcasts name the source
                    // playlist; currentPlaylist changes only on success.
                    String playlist_id = currentPlaylist.getId();
                    // A missing extra reads as 0, which is not a valid resource ID, so
                    // getStringArray below throws Resources.NotFoundException for it.
                    final int titles_res_id = intent.getIntExtra(EXTRA_TITLES_RES_ID,0);
                    final int files_res_id = intent.getIntExtra(EXTRA_FILES_RES_ID,0);
                    final int descriptions_res_id = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID,0);
                    final int track_types_res_id = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID,0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    boolean save_after_expanding = false;
                    // "".equals(null) is false, so with no filename the flag is still read;
                    // savePlaylist then rejects the null filename with ERROR_SAVING.
                    if (!"".equals(filename))
                        {
                        save_after_expanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                        }

                    // Check whether this thread has been cancelled:
                    if (cancelled)
                        {
                        // A cancel noticed before building returns without changing
                        // currentPlaylist.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null,currentPlaylist.getId());
                        return;
                        }
                    // Expand!
                    else if (currentPlaylist != null)
                        {
                        Resources resources = getResources(); // Context method
                        if (resources != null)
                            {
                            
                            // The builder goes into the field before tracks are added, so a cancel
                            // from the main thread can reach it during addTracks.
                            expander = new PlaylistBuilder(
                                    currentPlaylist.getId(),
                                    currentPlaylist.getName());
                            
                            if (expander != null)
                                {
                                // All four arrays are read whole from resources before the builder
                                // chain starts.
                                final String[] files = resources.getStringArray(files_res_id);
                                final String[] titles = resources.getStringArray(titles_res_id);
                                final String[] descriptions = resources.getStringArray(descriptions_res_id);
                                final String[] track_types = resources.getStringArray(track_types_res_id);
                                
                                // Metadata comes from the current playlist and only the tracks
                                // from resources; a null result from build leads to
                                // ERROR_EXPANDING below.
                                playlist = expander
                                    .setDescription(currentPlaylist.getDescription())
                                    .setAuthor(currentPlaylist.getAuthor())
                                    .setImage(currentPlaylist.getImage())
                                    .setLink(currentPlaylist.getLink())
                                    .addTracks(files,
                                        titles,
                                        descriptions,
                                        track_types)
                                    .build();
                                }
                            }
                        }

                    // Check whether this thread has been cancelled:
                    if (expander != null && expander.isCancelled())
                        {
                        // Checked after build, so a cancel that arrived during addTracks throws
                        // away even a non-null result.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null,playlist_id);
                        }
                    // Expanded OK!
                    else if (playlist != null)
                        {
                        // Stored before the broadcast so receivers polling the status see
                        // EXPANDED.
                        setStatus(PlaylistStatus.EXPANDED);

                        // Broadcast the fact that the playlist has been
                        // expanded --
                        if (playlist != null)
                            {
                            Intent signal = new Intent();
                            signal.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            signal.addCategory(Intent.CATEGORY_DEFAULT);
                            
                            // Other components read the playlist from this static
                            currentPlaylist = playlist;
                            // Participating activities can request the playlist
                            // from this service when they get this message
                            signal.putExtra(EXTRA_PLAYLIST_ID,playlist.getId());
                            sendBroadcast(signal);
                            }

                        // The save sets SAVING and then SAVED or ERROR_SAVING, so after such an
                        // expand the persisted status is a save status rather than EXPANDED.
                        if (save_after_expanding)
                            {
                            // Saving after expansion
                            savePlaylist(playlist,filename);
                            }
                        }
                    // Error expanding
                    else
                        {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null,playlist_id);
                        }
                    }
                else
                    {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null,null);
                    }
                }
            else if (ACTION_SAVE.equals(act))
                {
                // Set before savePlaylist's own checks, so a missing playlist or filename moves
                // directly from SAVING to ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist,
                    intent.getStringExtra(EXTRA_FILENAME));
                }
            else if (ACTION_CANCEL.equals(act))
                {
                // Cancelling is handled in onStartCommand
                }
            }
        }
    
    /**
     * Returns a playlist only if the file task ends neither cancelled nor failed and the file is
     * fresh; other outcomes return null with the reason in status, except a cancelled task, which
     * leaves LOADING for the caller to replace.
     */
    private Playlist loadPlaylist(String filename, long max_age_millisecs)
        {
        Playlist playlist = null;
        // Each load creates a new PlaylistFile in the field, so a cancel from the main thread
        // reaches the current task.
        playlistStore = new PlaylistFile();
        if (playlistStore != null)
            {
            try
                {
                // The clock is read before loading, so time spent reading the file is not counted
                // in the age.
                final long now = System.currentTimeMillis();
                // Read the file
                playlistStore.load(this,filename);
                if (!playlistStore.isCancelled()
                        && !playlistStore.isFailed())
                    {
                    // With the default limit of 86,400,000 ms, a timestamp 90,000,000 ms before
                    // now exceeds the limit and gives STALE; a timestamp 1,000 ms after now gives
                    // age -1,000 and also STALE; a limit of 0 skips both tests.
                    final long age = now - playlistStore.timestamp;
                    // A positive max_age parameter marks older
                    // (or future-dated) files as stale:
                    if (max_age_millisecs > 0
                            && (age < 0
                                    || age > max_age_millisecs))
                        {
                        setStatus(PlaylistStatus.STALE);
                        }
                    else
                        {
                        // The file was read OK and is not stale:
                        playlist = playlistStore.readPlaylist(this);
                        // FRESH is set whatever readPlaylist returns; a null result then goes out
                        // as a not-loaded broadcast with status FRESH.
                        setStatus(PlaylistStatus.FRESH);
                        }
                    }
                // A file that did not parse:
                else if (playlistStore.isFailed())
                    {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                }
            catch (FileNotFoundException e)
                {
                // FileNotFoundException extends IOException, so this handler has to come first to
                // yield NOT_FOUND instead of ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
                }
            catch (IOException e)
                {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
        return playlist;
        }

    /**
     * Begins with error = true and clears it only once save returns and SAVED is broadcast, so a
     * null playlist, a null or empty filename and an IOException all end in ERROR_SAVING and an
     * error broadcast.
     */
    private void savePlaylist(Playlist playlist, String filename)
        {
        boolean error = true;
        if (playlist != null)
            {
            if (filename != null && !"".equals(filename))
                {
                setStatus(PlaylistStatus.SAVING);
                // The playlist is wrapped in a new PlaylistFile that replaces the field; onDestroy
                // leaves it running while status is SAVING.
                playlistStore = new PlaylistFile(playlist);
                if (playlistStore != null)
                    {
                    try
                        {
                        // Write the playlist to the given file
                        playlistStore.save(this,filename);
                        // Stored before the broadcast so receivers checking the status see SAVED.
                        setStatus(PlaylistStatus.SAVED);

                        Intent signal = new Intent();
                        signal.setAction(BROADCAST_PLAYLIST_SAVED);
                        signal.addCategory(Intent.CATEGORY_DEFAULT);
                        // Receivers can get the filename here
                        signal.putExtra(EXTRA_FILENAME,filename);
                        sendBroadcast(signal);

                        error = false;
                        }
                    catch (IOException e)
                        {
                        e.printStackTrace();
                        }
                    }
                }
            }
        if (error)
            {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename,null);
            }
        }

    /**
     * Takes the reason from the status field, not from a parameter, so every caller sets the
     * status first and the broadcast names it.
     */
    private void broadcastError(String filename, String playlist_id)
        {
        final Intent signal = new Intent();
        signal.setAction(BROADCAST_ERROR);
        signal.addCategory(Intent.CATEGORY_DEFAULT);
        signal.putExtra(EXTRA_STATUS,status.name());
        if (filename != null)
            {
            signal.putExtra(EXTRA_FILENAME,filename);
            }
        if (playlist_id != null)
            {
            signal.putExtra(EXTRA_PLAYLIST_ID,playlist_id);
            }
        sendBroadcast(signal);
        }

    /**
     * Updates the field and the preferences file; commit writes synchronously on the calling
     * thread, so a readStatus after it returns sees the new value.
     */
    private void setStatus(PlaylistStatus status)
        {
        this.status = status;
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
        if (prefs != null)
            {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null)
                {
                editor.putString(PREFS_KEY, status.name());
                editor.commit();
                }
            }
        return;
        }

        /**
         * Runs on the main thread for each start request before the intent is queued for
         * onHandleIntent, which lets a cancel reach work already running on the worker thread.
         */
        @Override
    public int onStartCommand(Intent intent, int flags, int startId)
        {
        if (intent != null)
            {
            final String act = intent.getAction();
            if (ACTION_CANCEL.equals(act))
                {
                // Set first so onHandleIntent's checks notice the cancel even if no file task or
                // builder exists yet.
                cancelled = true;
                if (playlistStore != null)
                    {
                    // These async objects read this flag to see
                    // if the thread has been cancelled
                    playlistStore.state = TaskState.CANCELLED;
                    }
                // Cancel the expansion
                if (expander != null)
                    {
                    expander.cancel();
                    }
                // Cancelling will cause onDestroy to be called
                stopSelf();
                }
            }
        // The cancel intent still goes to super, which queues it; onHandleIntent then ignores it.
        return super.onStartCommand(intent, flags, startId);
        }
    }
