package net.mivorio.dev529694.app548746;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * <p>Manages various state transitions while loading, expanding and saving a
 * {@link Playlist}. Communication with the class is via various {@code Intent}s
 * in the form of actions described below. Status changes are broadcasted to
 * allow other classes to respond accordingly.</p>
 *  
 * <p>When loading via {@link #ACTION_LOAD ACTION_LOAD} the playlist is read from
 * a previously saved file. A file older than the max age passed with the call is
 * treated as stale; if no max age is passed a default of one day is used.</p>
 *
 * <p>Once the file content has been retrieved the playlist can be loaded into
 * the app and you can use it.</p>
 *
 */
public class Radio154343_PlaylistManager extends IntentService {

	/**
	 * This postfix is part of the preferences file name and of every action and broadcast name. It
	 * keeps this manager's stored status and intents apart from any other manager in the same
	 * package. The extra keys do not include it.
	 */
	static String PREFERENCES_FILE_NAME_POSTFIX = ".Radio154343.PlaylistManager";
	
	static String PACKAGE_NAME = "net.mivorio.dev529694.app548746";
	
	// ACTIONS that can be performed
	private static final String ACTION_LOAD = PACKAGE_NAME + PREFERENCES_FILE_NAME_POSTFIX + ".action.LOAD";
	private static final String ACTION_SAVE = PACKAGE_NAME + PREFERENCES_FILE_NAME_POSTFIX + ".action.SAVE";
	private static final String ACTION_EXPAND = PACKAGE_NAME + PREFERENCES_FILE_NAME_POSTFIX + ".action.EXPAND";
	private static final String ACTION_CANCEL = PACKAGE_NAME + PREFERENCES_FILE_NAME_POSTFIX + ".action.CANCEL";
	
    // EXTRAS keys
    private static final String EXTRA_SAVE_AFTER_EXPANDING = PACKAGE_NAME + ".PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    private static final String EXTRA_FILENAME = PACKAGE_NAME + ".PlaylistManager.extra.FILENAME";
    private static final String EXTRA_STATUS = PACKAGE_NAME + ".PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = PACKAGE_NAME + ".PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_MAX_AGE_MILLISECS = PACKAGE_NAME + ".PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_FILES_RES_ID = PACKAGE_NAME + ".PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = PACKAGE_NAME + ".PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = PACKAGE_NAME + ".PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = PACKAGE_NAME + ".PlaylistManager.extra.TRACK_TYPES_RES_ID";

    public static final String BROADCAST_PLAYLIST_LOADED = PACKAGE_NAME + PREFERENCES_FILE_NAME_POSTFIX + ".broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = PACKAGE_NAME + PREFERENCES_FILE_NAME_POSTFIX + ".broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = PACKAGE_NAME + PREFERENCES_FILE_NAME_POSTFIX + ".broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = PACKAGE_NAME + PREFERENCES_FILE_NAME_POSTFIX + ".broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = PACKAGE_NAME + PREFERENCES_FILE_NAME_POSTFIX + ".broadcast.ERROR";
    
    /**
     * Static so the playlist outlives each service instance. The service stops itself once its
     * queue is empty, and the next request creates a new instance.
     */
    private static Playlist currentPlaylist; 

    /**
     * These fields are written on the worker thread in onHandleIntent and read on the main thread
     * in onStartCommand and onDestroy, hence volatile.
     */
    private volatile PlaylistFile storage;
    private volatile PlaylistBuilder expander;
    private volatile boolean cancelled;

    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    
    
    
    public Radio154343_PlaylistManager() {
    	super("Radio154343_PlaylistManager");
    }
    

    
    /**
     * Get the reference to the current {@link Playlist}.  If there is no playlist
     * currently loaded or expanded it will return null.
     * 
     * @return the current playlist or null
     */
    static Playlist getPlaylist() {
    	return currentPlaylist;
    }
    
    
    
    /**
     * Returns the playlist only when the file loaded and is fresh. Stale, missing, unreadable,
     * failed and cancelled loads all return null. A failed load sets ERROR_LOADING; a cancelled one
     * leaves the status the caller set.
     */
    private Playlist loadPlaylist(String playlistFilename, long maxAgeMillisecs) {
		// assume status set by caller
		Playlist loaded = null;

		// Load the saved file
		storage = new PlaylistFile();
		if(storage != null) {
			try {
				// Taken before the load so the time spent reading does not count towards the age.
				long now = System.currentTimeMillis();

				// Load potential playlist object from the cached file
				storage.load(this, playlistFilename);

				if(storage.isCancelled() || storage.isFailed()) {
					// A cancelled load is reported by the caller; a file that did not parse is an error
					if(storage.isFailed()) setStatus(PlaylistStatus.ERROR_LOADING);
				} else {
					long age = now - storage.timestamp;

					// A max age of zero or less turns the check off. A timestamp in the future
					// gives a negative age, which also counts as stale. With a max age of
					// 86,400,000 ms, a file written 25 hours ago has an age of 90,000,000 and is
					// STALE.
					if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs)) {
						setStatus(PlaylistStatus.STALE);
					} else {
					    // File loaded may be null but we can ignore
                        loaded = storage.readPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					}
				}
			} catch (FileNotFoundException fnf) {
				// FileNotFoundException is a subclass of IOException, so this catch must stay
				// before the general one.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return loaded;
	}

	
	/**
	 * <p>Read the current status of the PlaylistManager.</p>
	 * 
	 * @param context 
	 * @return One of the status constants.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {
		// Static and driven only by the preferences file, so any component can ask without a
		// running instance.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		
		// Access shared preferences to see what we have successfully completed. PlaylistStatus values are saved as a String.
		SharedPreferences preferences = 
				context.getSharedPreferences(PACKAGE_NAME + PREFERENCES_FILE_NAME_POSTFIX, Context.MODE_PRIVATE);
		
		if(preferences != null && preferences.contains("STATUS")) {
			// The stored string must be a PlaylistStatus constant name, since valueOf rejects
			// anything else.
			status = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		
		return status;
	}
	
	private void broadcastError(String filename, String playlistId) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(BROADCAST_ERROR);
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status comes from the in-memory field, so callers set the status before
		// broadcasting. The second argument travels in the playlist id extra.
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if(filename != null){ broadcastIntent.putExtra(EXTRA_FILENAME, filename); }
		if(playlistId != null){ broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId); }
		sendBroadcast(broadcastIntent);
	}
	
	/**
	 * Set the reference to the current {@link Playlist}.  
	 */
	static void setPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	
	
	/**
	 * A null playlist or a null or empty filename skips the write and reports ERROR_SAVING with
	 * whatever filename was given.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if(	playlist != null 
				&& filename != null && !"".equals(filename)) {
			// There is something to store AND the filename is valid
			setStatus(PlaylistStatus.SAVING);
			
			storage = new PlaylistFile(playlist);
			
			if(storage != null) {
				try {
					// Save the file
					storage.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(BROADCAST_PLAYLIST_SAVED);
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(broadcastIntent);
					// Returning here keeps the error tail below for failures only.
					return;
				} catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
		// If we got here something went wrong				
		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}
	
	
	// Keeps the status in memory and persists it to the shared preferences
	private void setStatus(PlaylistStatus newStatus) {
		status = newStatus;
		
		SharedPreferences preferences = 
				getSharedPreferences(PACKAGE_NAME + PREFERENCES_FILE_NAME_POSTFIX, Context.MODE_PRIVATE);
		
		if(preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if(editor != null) {
				editor.putString("STATUS", newStatus.name());
				// commit writes synchronously, so readStatus in another component sees the new
				// value as soon as this returns.
				editor.commit();
			}
		}
	}	
	
	
	static boolean isExpanding(ContextWrapper context) {
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}
	
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = readStatus(context);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}
    
	
	
    @Override
    public void onCreate() {
        super.onCreate();
    }

    
    @Override
    public void onDestroy() {
    	// Cancel tasks that are still pending or running, unless a save is in progress
    	if(status != PlaylistStatus.SAVING){
    		if(storage != null && (storage.isPending() || storage.isRunning())){
    			storage.state = TaskState.CANCELLED;
    		}
    	}
    	if(expander != null && (expander.isPending() || expander.isRunning())){
    		expander.cancel();
    	}
        super.onDestroy();
    }

    
    @Override
    protected void onHandleIntent(Intent intent) {
    	if (intent != null) {
    		final String action = intent.getAction();
    		
            if (ACTION_LOAD.equals(action)) {
            	setStatus(PlaylistStatus.LOADING);
            	
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The default is 86,400,000 ms, one day. The product is int arithmetic widened
                // afterwards. A default above about 24.8 days would overflow int and needs a long
                // literal.
                final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 1000 * 60 * 60 * 24);
                
                if(filename != null && !"".equals(filename)) {
                	// Load in that file! A null returned value indicates something went wrong
                	Playlist loaded = loadPlaylist(filename, maxAgeMillisecs);
                	
                	// Any of the three cancel signals wins over a successful load. cancelled is
                	// only ever set to true, so every later LOAD or EXPAND handled by this
                	// instance reports cancellation.
                	if(cancelled == true 
                			|| (storage != null && storage.isCancelled()) 
                			|| (expander != null && expander.isCancelled()) ) { 
                		setStatus(PlaylistStatus.CANCELLED_LOADING);
                		broadcastError(filename, null);
                	} else {
            			if(loaded != null) {
                            if(loaded != null){
                    			Intent broadcastIntent = new Intent();
                    			broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                    			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    			// Set before sending so receivers calling getPlaylist get the new
                    			// playlist.
                    			currentPlaylist = loaded;
                    			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        	        			sendBroadcast(broadcastIntent);
                            }
                		} else {
                			Intent broadcastIntent = new Intent();
                			broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                			// The status tells receivers why nothing loaded. It is STALE,
                			// NOT_FOUND or ERROR_LOADING (also for a file that did not parse), or
                			// FRESH when the file read gave null.
                			broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                			broadcastIntent.putExtra(EXTRA_FILENAME, filename);
    	        			sendBroadcast(broadcastIntent);
                		}
                	}
                } else {
                	setStatus(PlaylistStatus.ERROR_LOADING);
                	broadcastError(filename, null);
                }
                
            } else if(ACTION_EXPAND.equals(action)) {
            	setStatus(PlaylistStatus.EXPANDING);
            	
            	Playlist created = null;
            	String playlistId = null;
            	
            	// A local copy, so a setPlaylist call from another thread cannot swap the playlist
            	// partway through the expansion.
            	final Playlist currentPlaylist = Radio154343_PlaylistManager.currentPlaylist;
            	
            	if(currentPlaylist != null) {
            		playlistId = currentPlaylist.getId();
					// All four ids must name string arrays. The default of 0 names no resource,
					// and getStringArray throws Resources.NotFoundException for it.
					int filesStringArrayResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesStringArrayResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsStringArrayResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesStringArrayResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A missing filename still yields true here. savePlaylist then rejects the
                    // null name and reports ERROR_SAVING.
                    final boolean saveAfterExpand = 
                            !"".equals(filename) 
                            && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    
                    if(cancelled){
                    	setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    	broadcastError(null, currentPlaylist.getId());
                    	return;
                    } else {
                        if(currentPlaylist != null) {
                    		Resources resources = getResources();
                    		
                        	if(resources != null) {
                        		// Create the builder
	        					expander = new PlaylistBuilder(currentPlaylist.getId(), currentPlaylist.getName());
	        					
	        					if(expander != null) {
	        						String[] files = resources.getStringArray(filesStringArrayResId);
	        						String[] titles = resources.getStringArray(titlesStringArrayResId);
	        						String[] descriptions = resources.getStringArray(descriptionsStringArrayResId);
	        						String[] trackTypes = resources.getStringArray(trackTypesStringArrayResId);
	        						
	        						// Existing tracks are set first, and the resource tracks are
	        						// appended after them.
	        						created = (expander
	        										.setDescription(currentPlaylist.getDescription())
	        										.setCreatedTime(currentPlaylist.getCreatedTime())
	        										.setTracks(currentPlaylist.getTracks())
	        										.setExpandMode(currentPlaylist.getExpandMode())
	        										.addTracks(files,titles,descriptions,trackTypes)
	        										.build());
	        					}
                        	}
                        }                       
                    }
                	
                	// Did not error out or get told to stop? Only then 
                	// do we save (if we were asked to).
                	if(expander != null && expander.isCancelled()) { 
                		setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                		broadcastError(null, playlistId);
                	} else if(created != null) {
            			setStatus(PlaylistStatus.EXPANDED);
            			if(created != null) {
	            			Intent broadcastIntent = new Intent();
	            			broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
	            			broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
	            			// Replaced before the broadcast so receivers read the expanded
	            			// playlist. Any save follows it, moving the status from EXPANDED
	            			// through SAVING to SAVED or ERROR_SAVING.
	            			Radio154343_PlaylistManager.currentPlaylist = created;
	            			broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, created.getId());
	            			sendBroadcast(broadcastIntent);
	            		}
            			if(saveAfterExpand == true) {
            				savePlaylist(created, filename);
            			}
                    	} else {
            			setStatus(PlaylistStatus.ERROR_EXPANDING);
            			broadcastError(null, playlistId);
            		}
            	} else {
            		setStatus(PlaylistStatus.ERROR_EXPANDING);
        			broadcastError(null, null);
            	}
            	
            } else if(ACTION_SAVE.equals(action)) {
            	// Set here as well because savePlaylist only sets SAVING once its inputs pass.
            	setStatus(PlaylistStatus.SAVING);
            	savePlaylist(Radio154343_PlaylistManager.currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            	
            } else if(ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand
            }
        }
    }
    
    
    @Override
    public int onStartCommand(Intent intent,
			int flags,
			int startId)
	{
		boolean terminateSvc = false;
		
		if(intent != null){
			final String action = intent.getAction();
			if(ACTION_CANCEL.equals(action)){
				// onStartCommand runs on the main thread before the intent is queued. Cancelling
				// here therefore reaches work still running in onHandleIntent on the worker
				// thread.
				cancelled = true;
				if(storage != null){
					storage.state = TaskState.CANCELLED;
				}
				if(expander != null) {
					expander.cancel();
				}
				terminateSvc = true;
			}
		}
		
		if(terminateSvc == true){
			stopSelf();
		}
		
		// The cancel intent is still queued, and onHandleIntent treats it as a no-op.
		return super.onStartCommand(intent, flags, startId);
	}
    
}
