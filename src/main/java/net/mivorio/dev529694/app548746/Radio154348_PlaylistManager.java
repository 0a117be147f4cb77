/*
 * Runs playlist work one intent at a time on the worker thread of an IntentService: LOAD reads a
 * playlist file and checks its age, EXPAND builds a new playlist from the held one plus four
 * string-array resources, and SAVE writes the held playlist to a file. Each outcome is announced
 * by a broadcast, and each status change is written to private SharedPreferences so other
 * components can poll it through the static query methods. The loaded or expanded playlist lives
 * in a static field that getPlaylist returns and that EXPAND and SAVE read. CANCEL works from the
 * main thread through the volatile task fields.
 */
package net.mivorio.dev529694.app548746;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Radio154348_PlaylistManager extends IntentService {

    /**
     * Last value passed to setStatus. broadcastError and the PLAYLIST_NOT_LOADED reply copy its
     * name, and onDestroy reads it on the main thread while the worker writes it, hence volatile.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Task of the latest load or save. It is assigned before the slow call starts, so
     * onStartCommand and onDestroy can mark it cancelled from the main thread.
     */
    private volatile PlaylistFile playlistFile;
    /**
     * Builder of the latest EXPAND; it stays set after that expand ends, so later cancel checks
     * and onDestroy still see it.
     */
    private volatile PlaylistBuilder expander;
    /**
     * Set by a CANCEL and never cleared in this class, so for the rest of this instance each LOAD
     * ends as CANCELLED_LOADING, and so does each EXPAND that finds a held playlist, which ends as
     * CANCELLED_EXPANDING.
     */
    private volatile boolean cancelRequested;
    /**
     * Static, so it outlives any one service instance. It stays null until a load or expand
     * succeeds or setPlaylist is called.
     */
    private static Playlist currentPlaylist;

    public Radio154348_PlaylistManager() {
        super("Radio154348_PlaylistManager");
    }

    static Playlist getPlaylist() {
        return Radio154348_PlaylistManager.currentPlaylist;
    }

    //
    // --------------------------------------------
    // Service Start/Stop Methods
    // --------------------------------------------
    //

    @Override
    public void onCreate() {
        //
        // Called by the system when the service is first created.
        //
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //
        // Called by the system each time a client starts the service; a cancel request is handled here
        // so that it does not wait behind the queued work.
        //
        if (intent != null) {
            final String action = intent.getAction();
            if ("net.mivorio.dev529694.app548746.Radio154348.PlaylistManager.action.CANCEL".equals(action)) {
                // Runs on the main thread while the worker may be inside loadPlaylist or the
                // builder; the flag also covers work that has not yet created its task object.
                cancelRequested = true;
                // Cancel playlist loading operation...
                if (playlistFile != null) {
                    playlistFile.state = TaskState.CANCELLED;
                }
                // Cancel URL expander operation...
                if (expander != null) {
                    expander.cancel();
                }
                // Asks the system to stop the service, after which onDestroy cancels whatever task
                // is still pending or running.
                stopSelf();
            }
        }
        // The super call still queues the intent, so a CANCEL also reaches onHandleIntent, where
        // it does nothing.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        //
        // Called by the system to notify a Service that it is no longer used and is being removed.
        //
        if ((status != PlaylistStatus.SAVING) && (playlistFile != null)) {
            // A save in progress is not marked cancelled, because status stays SAVING for the
            // whole of savePlaylist; a pending or running load task is marked.
            if (playlistFile.isPending() || playlistFile.isRunning()) {
                playlistFile.state = TaskState.CANCELLED;
            }
        }
        if ((expander != null) && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    //
    // --------------------------------------------
    // Service Workflow Methods
    // --------------------------------------------
    //

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("net.mivorio.dev529694.app548746.Radio154348.PlaylistManager.action.LOAD".equals(action)) {
                //
                // Load playlist file
                //
                Playlist current = null;
                // LOADING is stored first so pollers see the load before the file is read.
                // loadPlaylist then replaces it with FRESH, STALE, NOT_FOUND or ERROR_LOADING, or
                // leaves it when the task was cancelled.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME");
                // A missing extra gives a limit of 86400000 ms, which is 24 hours; zero or a
                // negative value turns the age check off in loadPlaylist.
                long maxage = intent.getLongExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
                if ((filename != null) && (!"".equals(filename))) {
                    current = loadPlaylist(filename, maxage);
                    // A cancelled outcome wins over a loaded playlist, so nothing is stored then.
                    // The expander test also counts a cancelled builder left from an earlier
                    // EXPAND of this instance.
                    if (cancelRequested ||
                            ((playlistFile != null) && playlistFile.isCancelled()) ||
                            ((expander != null) && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (current != null) {
                        if (current != null) {
                            Intent response = new Intent();
                            response.setAction("net.mivorio.dev529694.app548746.Radio154348.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            response.addCategory(Intent.CATEGORY_DEFAULT);
                            // Stored before sending, so receivers that call getPlaylist on the
                            // broadcast already see the new playlist.
                            Radio154348_PlaylistManager.setPlaylist(current);
                            response.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(response);
                        }
                    } else {
                        Intent response = new Intent();
                        response.setAction("net.mivorio.dev529694.app548746.Radio154348.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        response.addCategory(Intent.CATEGORY_DEFAULT);
                        // Status here is NOT_FOUND, STALE or ERROR_LOADING, the last also when the
                        // store failed without throwing.
                        response.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.STATUS", status.name());
                        response.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(response);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
            } else if ("net.mivorio.dev529694.app548746.Radio154348.PlaylistManager.action.EXPAND".equals(action)) {
                //
                // Expand playlist urls
                //
                setStatus(PlaylistStatus.EXPANDING);
                // Input is whatever the last load, expand or setPlaylist stored; without it the
                // expand fails at once with ERROR_EXPANDING and no playlist id.
                Playlist seed = Radio154348_PlaylistManager.currentPlaylist;
                if (seed != null) {
                    String playlistid = seed.getId();
                    // Each id must name a string-array resource. A missing extra gives 0, for
                    // which getStringArray throws Resources.NotFoundException.
                    int filesResId = intent.getIntExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME");
                    // With no filename extra, "".equals(null) is false, so save can be true with a
                    // null name; savePlaylist then reports ERROR_SAVING.
                    boolean save = (!"".equals(filename) && (intent.getBooleanExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false)));
                    Playlist current = null;
                    // A CANCEL that arrived before this intent ran stops the expand before any
                    // builder is made.
                    if (cancelRequested) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, seed.getId());
                        return;
                    } else if (seed != null) {
                        Resources res = getResources();
                        if (res != null) {
                            // Placed in the field before the slow build so a CANCEL from the main
                            // thread can reach it.
                            expander = new PlaylistBuilder(seed.getId(), seed.getName());
                            if (expander != null) {
                                String[] files = res.getStringArray(filesResId);
                                String[] titles = res.getStringArray(titlesResId);
                                String[] descriptions = res.getStringArray(descriptionsResId);
                                String[] trackTypes = res.getStringArray(trackTypesResId);
                                // The seed's id, name, description, image, created time and expand
                                // mode carry over, and tracks are added from the four resource
                                // arrays.
                                current = expander.setDescription(seed.getDescription())
                                        .setImage(seed.getImage())
                                        .setCreatedTime(seed.getCreatedTime())
                                        .setExpandMode(seed.getExpandMode())
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    // A builder cancelled during build discards any result, and the held playlist
                    // stays the seed.
                    if ((expander != null) && (expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistid);
                    } else if (current != null) {
                        // EXPANDED is stored before the broadcast and before any save, which then
                        // moves status on to SAVING and SAVED or ERROR_SAVING.
                        setStatus(PlaylistStatus.EXPANDED);
                        if (current != null) {
                            Intent response = new Intent();
                            response.setAction("net.mivorio.dev529694.app548746.Radio154348.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            response.addCategory(Intent.CATEGORY_DEFAULT);
                            Radio154348_PlaylistManager.setPlaylist(current);
                            response.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.PLAYLIST_ID", current.getId());
                            sendBroadcast(response);
                        }
                        if (save) {
                            // Runs after the PLAYLIST_EXPANDED broadcast, so receivers learn of
                            // the new playlist even when this save fails.
                            savePlaylist(current, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistid);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("net.mivorio.dev529694.app548746.Radio154348.PlaylistManager.action.SAVE".equals(action)) {
                //
                // Save playlist file
                //
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME");
                Playlist current = Radio154348_PlaylistManager.currentPlaylist;
                // Nothing is checked here; savePlaylist turns a null playlist or a null or empty
                // filename into ERROR_SAVING.
                savePlaylist(current, filename);
            } else if ("net.mivorio.dev529694.app548746.Radio154348.PlaylistManager.action.CANCEL".equals(action)) {
                //
                // Nothing to do here; cancel requests are handled in onStartCommand
                //
            }
        }
    }

    //
    // --------------------------------------------
    // Service Getter/Setter Methods
    // --------------------------------------------
    //

    private Playlist loadPlaylist(String filename, long maxage) {
        //
        // This method MUST be called from within 'onHandleIntent' to use a background thread.
        //
        Playlist playlist = null;
        // A new task for each load, published in the field before load runs so a CANCEL can mark
        // it.
        playlistFile = new PlaylistFile();
        if (playlistFile != null) {
            try {
                // The clock is read before loading, so time spent reading the file is not counted
                // in the age.
                final long now = System.currentTimeMillis();
                playlistFile.load(this, filename);
                // A cancelled task matches neither branch: status stays LOADING and null is
                // returned, leaving onHandleIntent to report the cancel.
                if (!playlistFile.isCancelled() && !playlistFile.isFailed()) {
                    final long age = now - playlistFile.timestamp;
                    // A file older than maxage, or stamped in the future, is STALE and is not
                    // parsed. With the default limit, a file stamped 25 hours ago has age 90000000
                    // ms, above 86400000 ms, so it is STALE.
                    if ((maxage > 0) && (age < 0 || age > maxage)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = playlistFile.readPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (playlistFile.isFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (final FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException, so its catch must come first
                // to keep NOT_FOUND apart from ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (final IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    private void savePlaylist(Playlist playlist, String filename) {
        // Checked before status goes to SAVING, so bad input yields ERROR_SAVING without creating
        // a task.
        if ((playlist == null) || (filename == null) || ("".equals(filename))) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        } else {
            setStatus(PlaylistStatus.SAVING);
            // Replaces any load task in the field; onDestroy leaves this one alone while status is
            // SAVING.
            playlistFile = new PlaylistFile(playlist);
            if (playlistFile != null) {
                try {
                    playlistFile.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    Intent response = new Intent();
                    response.setAction("net.mivorio.dev529694.app548746.Radio154348.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    response.addCategory(Intent.CATEGORY_DEFAULT);
                    response.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(response);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * Sends ERROR with the current status name, so each caller sets the failure status first.
     * Filename and playlist id are added only when non-null.
     */
    private void broadcastError(String filename, String playlistid) {
        Intent response = new Intent();
        response.setAction("net.mivorio.dev529694.app548746.Radio154348.PlaylistManager.broadcast.ERROR");
        response.addCategory(Intent.CATEGORY_DEFAULT);
        response.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.STATUS", status.name());
        if (filename != null) {
            response.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistid != null) {
            response.putExtra("net.mivorio.dev529694.app548746.PlaylistManager.extra.PLAYLIST_ID", playlistid);
        }
        sendBroadcast(response);
    }

    /**
     * Keeps the field and the stored copy in step. commit writes synchronously on the worker
     * thread, so readStatus sees the new value once this returns.
     */
    private void setStatus(PlaylistStatus newstatus) {
        status = newstatus;
        SharedPreferences prefs = getSharedPreferences("net.mivorio.dev529694.app548746.Radio154348.PlaylistManager", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("STATUS", newstatus.name());
                editor.commit();
            }
        }
    }

    /**
     * Needs no running service: it reads the name that setStatus stores and returns UNKNOWN when
     * none has been stored.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences prefs = context.getSharedPreferences("net.mivorio.dev529694.app548746.Radio154348.PlaylistManager", MODE_PRIVATE);
        if (prefs != null) {
            if (prefs.contains("STATUS")) {
                status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }
        return status;
    }

    /**
     * Writing null makes the next EXPAND fail with ERROR_EXPANDING and the next SAVE with
     * ERROR_SAVING.
     */
    static void setPlaylist(Playlist value) {
        Radio154348_PlaylistManager.currentPlaylist = value;
    }

    @SuppressWarnings("unused")
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        boolean result = false;
        PlaylistStatus status = readStatus(context);
        if ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING)) {
            result = true;
        }
        return result;
    }

    static boolean isExpanding(ContextWrapper context) {
        boolean result = false;
        PlaylistStatus status = readStatus(context);
        if (status == PlaylistStatus.EXPANDING) {
            result = true;
        }
        return result;
    }

    @SuppressWarnings("unused")
    static boolean isSavingOrExpanding(ContextWrapper context) {
        boolean result = false;
        PlaylistStatus status = readStatus(context);
        if ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING)) {
            result = true;
        }
        return result;
    }

}
