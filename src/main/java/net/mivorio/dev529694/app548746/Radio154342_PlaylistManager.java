/*
 * Runs playlist loading, expansion and saving as queued requests on one background worker thread,
 * and reports each outcome through broadcasts. onHandleIntent picks the work by intent action.
 * LOAD reads a saved playlist through PlaylistFile and checks its age. EXPAND rebuilds the shared
 * current playlist from four string-array resources through PlaylistBuilder. SAVE writes the
 * current playlist. Each status change is also committed to private shared preferences, so the
 * static queries can report progress from any context. CANCEL acts in onStartCommand on the main
 * thread, ahead of the queue.
 */
package net.mivorio.dev529694.app548746;

import android.app.Activity;
import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Radio154342_PlaylistManager extends IntentService {

    /**
     * Last status passed to setStatus. It is kept in memory so broadcastError can attach it, and
     * it is volatile because onDestroy reads it on the main thread while onHandleIntent writes it
     * on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * PlaylistFile of the load or save in progress, replaced by each one. onStartCommand and
     * onDestroy mark it cancelled from the main thread.
     */
    private volatile PlaylistFile fileStore;

    /**
     * Builder of the most recent expansion. It is never cleared, so its cancelled state is still
     * seen by later requests, including the LOAD check in onHandleIntent.
     */
    private volatile PlaylistBuilder expander;

    /**
     * Set only by a CANCEL in onStartCommand and never reset, so every LOAD or EXPAND this
     * instance handles afterwards ends with a cancelled status.
     */
    private volatile boolean cancelled;

    /**
     * Shared by all instances for the life of the process. LOAD, EXPAND and setCurrentPlaylist
     * write it; EXPAND, SAVE and getCurrentPlaylist read it.
     */
    private static Playlist currentPlaylist;

    /**
     * A constructor is required, and must call the super IntentService(String)
     * constructor with a name for the worker thread.
     */
    public Radio154342_PlaylistManager() {
        super("Radio154342_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
     * Load a playlist from internal storage
     *
     * @param filename      Filename of saved playlist
     * @param maxAgeMillisecs Number of milliseconds since playlist was saved before
     *                      considering it stale.
     * @return Playlist or null if something went wrong
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        Playlist playlist = null;
        fileStore = new PlaylistFile();
        if ( fileStore != null) {
            try {
                // The time is taken before the load, so the age runs from the saved timestamp to
                // the start of the load.
                long now = System.currentTimeMillis();
                fileStore.load(this, filename);
                // If the file store was cancelled, status stays LOADING for the caller to report;
                // a file that did not parse is ERROR_LOADING. Both return null.
                if (!fileStore.isCancelled() && !fileStore.isFailed()) {
                    long ageOfPlaylist = now - fileStore.timestamp;
                    // A maxAgeMillisecs of zero or less turns the age check off. With the default
                    // 86400000 and a file stamped 3600000 ms earlier, the age is 3600000 and the
                    // result is FRESH. A timestamp later than now gives a negative age and is
                    // treated as STALE.
                    if (maxAgeMillisecs <= 0 || (ageOfPlaylist >= 0 && ageOfPlaylist <= maxAgeMillisecs)) {
                        // readPlaylist is called only for a fresh file, so a stale playlist is
                        // never returned, only reported as STALE.
                        playlist = fileStore.readPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    } else {
                        // Playlist exists but is stale
                        setStatus(PlaylistStatus.STALE);
                    }
                } else if (fileStore.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException fnf) {
                // A missing file is kept apart from other read failures, so the NOT_LOADED
                // broadcast can carry NOT_FOUND.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return playlist;
    }

    static PlaylistStatus readStatus(ContextWrapper context) {
        // Falls back to UNKNOWN when no status was ever stored. The stored string is turned back
        // into the enum by its constant name, so it must match a PlaylistStatus name.
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sp =
                context.getSharedPreferences("net.mivorio.dev529694.app548746.Radio154342.PlaylistManager",
                        Activity.MODE_PRIVATE);
        if (sp != null) {
            if (sp.contains("STATUS")) {
                status = PlaylistStatus.valueOf(sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }

    private void broadcastError(String filename, String playlistId) {
        // Callers set the status first, because the broadcast carries the current status field
        // rather than a parameter. A null filename or playlist id is left out of the extras.
        Intent intent = new Intent();
        intent.setAction("net.mivorio.dev529694.app548746.Radio154342.PlaylistManager.broadcast.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.STATUS", status.name());
        if ( filename != null) {
            intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(intent);
    }

    static void setCurrentPlaylist(Playlist playlist) {
        // Lets other components install the playlist that EXPAND and SAVE will work on next.
        Radio154342_PlaylistManager.currentPlaylist = playlist;
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // A missing playlist, or a null or empty filename, skips the write and falls through to
        // ERROR_SAVING with an error broadcast.
        if (playlist != null && filename != null && !"".equals(filename)) {
            setStatus(PlaylistStatus.SAVING);
            fileStore = new PlaylistFile(playlist);
            if (fileStore == null) {
                return;
            }
            try {
                fileStore.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                Intent intent = new Intent();
                intent.setAction("net.mivorio.dev529694.app548746.Radio154342.PlaylistManager.broadcast.PLAYLIST_SAVED");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(intent);
                // Success returns here, so only a failed guard or an IOException reaches the
                // ERROR_SAVING lines below.
                return;
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }

        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    private void setStatus(PlaylistStatus status) {
        // The field is set before the preferences, and commit writes synchronously. Once setStatus
        // returns, both broadcastError and any readStatus call see the new value.
        this.status = status;
        SharedPreferences sp =
                getSharedPreferences("net.mivorio.dev529694.app548746.Radio154342.PlaylistManager",
                        Activity.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    static boolean isExpanding(ContextWrapper context) {
        // These queries read the persisted status rather than the service instance. They answer
        // from any context even when the service is not running, and then report whatever status
        // was last committed.
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.EXPANDING);
    }

    // Returns true when we are either loading or expanding
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }

    // Returns true when we are either saving or expanding
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    public void onDestroy() {
        // A save in progress is not marked cancelled here. A pending or running load is cancelled
        // by setting its state directly.
        if (status != PlaylistStatus.SAVING && fileStore != null && (fileStore.isPending() || fileStore.isRunning())) {
            fileStore.state = TaskState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
            if (intent != null) {
            final String action = intent.getAction();
            if ("net.mivorio.dev529694.app548746.Radio154342.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME");
                // The default age limit is 24 * 60 * 60 * 1000 = 86400000 ms.
                long maxAgeMillisecs = intent.getLongExtra(
                        "net.mivorio.dev529694.app548746.PlaylistManager.extra.MAX_AGE_MILLISECS", 24 * 60 * 60 * 1000); // Default is 1 day
                // A null or empty filename never reaches loadPlaylist and is reported as
                // ERROR_LOADING.
                if ( filename != null && !"".equals(filename)) {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
                    // The flag is checked after loadPlaylist returns, so a CANCEL that arrived
                    // during the load discards the result even when the file was read.
                    if (!cancelled) {
                        // onDestroy marks the file store cancelled without setting the flag, so
                        // this check covers that case. A builder left cancelled by an earlier
                        // EXPAND also lands here.
                        if ( (fileStore != null && fileStore.isCancelled())
                                || (expander != null && expander.isCancelled())) {
                            setStatus(PlaylistStatus.CANCELLED_LOADING);
                            broadcastError(filename, null);
                            return;
                        }
                        if ( playlist != null) {
                            if ( playlist != null) {
                                Intent intentBroadcast = new Intent();
                                intentBroadcast.setAction("net.mivorio.dev529694.app548746.Radio154342.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                                // Communicate to other activities/services
                                Radio154342_PlaylistManager.currentPlaylist = playlist;
                                intentBroadcast.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME", filename);
                                sendBroadcast(intentBroadcast);
                            }
                        } else {
                            // The status extra tells receivers why no playlist came back, for
                            // example STALE for an old file or NOT_FOUND for a missing one.
                            Intent intentBroadcast = new Intent();
                            intentBroadcast.setAction("net.mivorio.dev529694.app548746.Radio154342.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // Communicate to other activities/services
                            intentBroadcast.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.STATUS", status.name());
                            intentBroadcast.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(intentBroadcast);
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if ("net.mivorio.dev529694.app548746.Radio154342.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // EXPAND works on the shared playlist, so a LOAD or setCurrentPlaylist must come
                // first. Without one it ends in ERROR_EXPANDING, with neither filename nor id in
                // the broadcast.
                Playlist playlist = Radio154342_PlaylistManager.currentPlaylist;
                if ( playlist != null) {
                    String playlistId = playlist.getId();
                    Playlist playlistExpanded = null;
                    // Each of the four extras names a string-array resource, and addTracks
                    // receives the four arrays together.
                    int filesResId = intent.getIntExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME");
                    boolean shouldSavePlaylist = false;
                    // A null filename passes this test. A requested save then ends in ERROR_SAVING
                    // inside savePlaylist.
                    if ( !"".equals(filename)) {
                        shouldSavePlaylist = intent.getBooleanExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    }
                    // Checked before any resources are read, so a CANCEL that was handled before
                    // this request started skips the build.
                    if ( cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                        return;
                    } else if ( playlist != null) {
                        // Get the string-array resources
                        Resources resources = getResources();
                        if ( resources != null) {
                            expander = new PlaylistBuilder(playlist.getId(), playlist.getName());
                            if ( expander != null) {
                                String[] filesUrls = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);

                                // The builder takes its id and name, description, image, created
                                // time and expand mode from the current playlist, so only the
                                // tracks come from the resources.
                                playlistExpanded = expander.setDescription(playlist.getDescription()).setImage(playlist.getImage())
                                        .setCreatedTime(playlist.getCreatedTime())
                                        .setExpandMode(playlist.getExpandMode())
                                        .addTracks(filesUrls, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    // Cancellation is checked before the result, so a cancelled build is never
                    // published even if it returned a playlist.
                    if ( expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }  else if ( playlistExpanded != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if ( playlistExpanded != null) {
                            Intent intentBroadcast = new Intent();
                            intentBroadcast.setAction("net.mivorio.dev529694.app548746.Radio154342.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            intentBroadcast.addCategory(Intent.CATEGORY_DEFAULT);
                            // Communicate to other activities/services
                            Radio154342_PlaylistManager.currentPlaylist = playlistExpanded;
                            intentBroadcast.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.PLAYLIST_ID", playlistExpanded.getId());
                            sendBroadcast(intentBroadcast);
                        }
                        // The save runs after the EXPANDED broadcast, so the stored status moves
                        // on to SAVING and then to SAVED or ERROR_SAVING.
                        if ( shouldSavePlaylist) {
                            savePlaylist(playlistExpanded, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("net.mivorio.dev529694.app548746.Radio154342.PlaylistManager.action.SAVE".equals(action)) {
                // SAVE writes whatever currentPlaylist holds at this point. With none,
                // savePlaylist reports ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME");
                savePlaylist(Radio154342_PlaylistManager.currentPlaylist, filename);
            } else if ("net.mivorio.dev529694.app548746.Radio154342.PlaylistManager.action.CANCEL".equals(action)) {
                // Cancellation is handled in onStartCommand
                return;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {
            final String action = intent.getAction();
            // This runs on the main thread before the intent is queued, so CANCEL takes effect
            // while an earlier request is still running on the worker thread.
            if ("net.mivorio.dev529694.app548746.Radio154342.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if ( fileStore != null) {
                    fileStore.state = TaskState.CANCELLED;
                }
                if ( expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }

        // The CANCEL intent is still passed on and queued, and onHandleIntent returns at once for
        // it.
        return super.onStartCommand(intent, flags, startId);
    }
}
