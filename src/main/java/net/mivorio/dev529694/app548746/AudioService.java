/*
 * Plays a playlist through one AudioPlayer at a time. onStartCommand sends each command intent to
 * play, pause, skip, rewind, stop or one of the conditional variants. playItem releases any
 * earlier player, picks a data source (a bundled asset, a cached download path or the URI itself)
 * and prepares asynchronously, and onPrepared then starts playback through resume. Every state
 * change goes through setState, which copies it into the playlist and broadcasts it, and every
 * failure goes through sendError, which stops before reporting. The cache service is bound in
 * onCreate and unbound in onDestroy; until it connects, tracks play from their URI.
 */
package net.mivorio.dev529694.app548746;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

/**
 * Plays the items of the playlist a screen hands over, with android.media.MediaPlayer. Commands
 * come as startService intents whose actions the get...Action getters give; what happens goes out
 * as STATE_CHANGED, POSITION_CHANGED, NOW_PLAYING_TEXT_CHANGED, TRACK_CHANGED and ERROR broadcasts.
 * Screens bind it to read its state and share its playlist.
 */
public class AudioService extends Service
    implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MetadataListener, ServiceConnection
{
    /**
     * One id is shared by updateNotification and releasePlayer's cancel, so each update replaces
     * the shown notification and stopping removes it.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * Time limit of 10000 ms handed to every MetadataFetchTask started in onPrepared.
     */
    private static final long METADATA_TIMEOUT_MS = 10000;

    /**
     * Starts Stopped; changes go through setState so that the playlist and the screens hear of
     * each one.
     */
    PlaybackState state = PlaybackState.Stopped;
    /**
     * Null while nothing is loaded; playItem builds a new one per item and closePlayer releases it
     * and sets it back to null.
     */
    AudioPlayer player;
    /**
     * Once Focused, requestAudioFocus no longer asks the helper again.
     */
    AudioFocus audioFocus = AudioFocus.NoFocus;
    AudioFocusHelper audioFocusHelper;
    private Playlist playlist;
    /**
     * The item loaded into the player; null while stopped.
     */
    private AudioItem currentItem;
    /**
     * Reset to false for each item; it becomes true only for a URI that is neither an asset, nor
     * cached, nor a file URL.
     */
    private boolean streaming;
    /**
     * Bound for the paths of downloaded tracks, which play from the file.
     */
    private AudioCacheService cacheService;
    /**
     * Set to the item's title by playItem, replaced by live-stream metadata in onMetadata, and
     * emptied by onTrackStop; refreshPlaylist sends it again.
     */
    private String nowPlayingText = "";
    /**
     * Set when playback was paused for the audio focus, so that getting it back resumes. A user's
     * command clears it.
     */
    private boolean autoResume;
    /**
     * Log tag used by sendError until a screen calls setClientTag.
     */
    private String clientTag = "AudioService";
    /**
     * The fetch in flight for a live stream; onMetadata clears it when a result arrives, and
     * closePlayer cancels it when the item changes or playback stops.
     */
    private MetadataFetchTask metadataTask;

    public AudioService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created before any command can arrive, because requestAudioFocus and stop both call into
        // it.
        audioFocusHelper = new AudioFocusHelper(this);
        // BIND_AUTO_CREATE creates the cache service if it is not running. The connection arrives
        // later through onServiceConnected, with this service as the ServiceConnection, so early
        // items play from their URI.
        bindService(new Intent("net.mivorio.dev529694.app548746.AudioCache.action.START", null, this,
                AudioCacheService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder binder) {
        // The binder is a LocalBinder from this process, and getOwner yields the cache service
        // object itself; a null binder leaves no cache.
        cacheService = binder == null ? null : (AudioCacheService) ((LocalBinder) binder).getOwner();
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        cacheService = null;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        // Each bind gets a new LocalBinder that wraps this service, so screens in the same process
        // call its methods directly.
        return new LocalBinder<AudioService>(this);
    }

    @Override
    public void onDestroy() {
        // Stopping first releases the player, cancels the notification and abandons focus before
        // the cache connection goes.
        stop();
        unbindService(this);
        super.onDestroy();
    }

    public String getPlayAction() {
        return "net.mivorio.dev529694.app548746.audio.action.PLAY";
    }

    public String getPauseAction() {
        return "net.mivorio.dev529694.app548746.audio.action.PAUSE";
    }

    public String getStopAction() {
        return "net.mivorio.dev529694.app548746.audio.action.STOP";
    }

    public String getNextAction() {
        return "net.mivorio.dev529694.app548746.audio.action.SKIP";
    }

    public String getPreviousAction() {
        return "net.mivorio.dev529694.app548746.audio.action.REWIND";
    }

    /**
     * The PLAYER_TYPE sent with STATE_CHANGED; the screens send 3 too.
     */
    int getPlayerType() {
        return 3;
    }

    /**
     * The AudioManager stream the player plays on.
     */
    int getStreamType() {
        return AudioManager.STREAM_MUSIC;
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        // A null intent is ignored, and so is an action that matches none of the constants below.
        if (intent != null) {
            final String action = intent.getAction();
            if (getPlayAction().equals(action)) {
                play(intent);
            } else if (getPauseAction().equals(action)) {
                pause(true);
            } else if (getNextAction().equals(action)) {
                skip();
            } else if (getStopAction().equals(action)) {
                stop();
            } else if (getPreviousAction().equals(action)) {
                rewind();
            } else if ("net.mivorio.dev529694.app548746.audio.action.URL".equals(action)) {
                playUrl(intent);
            } else if ("net.mivorio.dev529694.app548746.audio.action.PAUSE_IF_PLAYING".equals(action)) {
                pauseIfPlaying();
            } else if ("net.mivorio.dev529694.app548746.audio.action.PLAY_IF_PAUSED".equals(action)) {
                playIfPaused(intent);
            }
        }
        // If the process is killed, the system does not recreate the service until the next
        // startService.
        return START_NOT_STICKY;
    }

    /**
     * Plays the playlist's item at TRACK_INDEX (default: its current one). The item already loaded
     * resumes when paused and goes on when playing or preparing.
     */
    void play(final Intent intent) {
        // Until a screen calls setPlaylist, PLAY does nothing.
        if (playlist == null) {
            return;
        }
        final int index = intent.getIntExtra("net.mivorio.dev529694.app548746.extra.TRACK_INDEX",
                playlist.getCurrentIndex());
        final AudioItem item = playlist.getItem(index);
        // When getItem returns null, nothing changes.
        if (item == null) {
            return;
        }
        // A PLAY for the item already loaded does not reload it. If it is paused it resumes from
        // its position; if it is playing or preparing the command is dropped. Once stopped, the
        // same item loads again from the start.
        if (state != PlaybackState.Stopped && AudioItem.isSame(item, currentItem)) {
            if (state == PlaybackState.Paused) {
                resume();
            }
            return;
        }
        // The index is stored before loading, so that onCompletion, skip and rewind move on from
        // this item.
        playlist.setCurrentIndex(index);
        playItem(item);
    }

    /**
     * Plays the playlist's track with the URL in FROM_URI.
     */
    void playUrl(final Intent intent) {
        if (playlist != null) {
            final int index = playlist.indexOfUri(
                    intent.getStringExtra("net.mivorio.dev529694.app548746.extra.FROM_URI"));
            // Nothing changes unless isValidIndex accepts the index found for FROM_URI.
            if (playlist.isValidIndex(index)) {
                playlist.setCurrentIndex(index);
                playItem(playlist.getItem(index));
            }
        }
    }

    private void playItem(final AudioItem item) {
        // Releasing first frees the earlier player and cancels its metadata fetch before the
        // fields below are overwritten.
        closePlayer();
        currentItem = item;
        streaming = false;
        nowPlayingText = item.getTitle();
        // currentItem is already set, so the Preparing broadcast and onBuffering's notification
        // show the new title.
        setState(PlaybackState.Preparing);
        onBuffering();
        // Playback goes on whether or not focus is granted; audioFocus only records a grant.
        requestAudioFocus();
        player = new AudioPlayer();
        player.setAudioStreamType(getStreamType());
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            // Sources are tried in a fixed order: asset, then cached file, then the URI. For an
            // asset, a non-empty playlist name acts as its folder, so the name "x" and the URI
            // "a.mp3" open "x/a.mp3".
            if (item.isAsset()) {
                final String folder = playlist.getName();
                final AssetFileDescriptor fd = getAssets().openFd(
                        folder == null || folder.length() == 0 ? item.getUri() : folder + "/" + item.getUri());
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                // setDataSource has taken the descriptor by the time it returns, so it is closed
                // right away.
                fd.close();
            } else if (cacheService != null && cacheService.isCached(item.getUri())) {
                player.setDataSource(cacheService.getPath(item.getUri()));
            } else {
                player.setDataSource(item.getUri());
                streaming = !FileUtils.isFileUrl(item.getUri());
            }
            // Seeking is offered for every track type except a live stream.
            if (!item.getTrackType().isLiveStream()) {
                player.capabilities.add(PlayerCapability.SEEK_TO);
            }
            // prepareAsync returns at once; onPrepared carries on, and a failure while preparing
            // arrives in onError instead.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A failure from openFd, setDataSource or prepareAsync stops playback and reports the
            // item's title.
            sendError(getString(R.string.audio_error, item.getTitle()));
        }
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        // The duration goes to setNowPlayingProgress, which here only sets the text; it is
        // protected so that a subclass can make use of the duration.
        setNowPlayingProgress(getCurrentTitle(), mediaPlayer.getDuration());
        // A live stream's title is in its ICY metadata: the now-playing text becomes it.
        if (currentItem.getTrackType().isLiveStream()) {
            metadataTask = new MetadataFetchTask(this, METADATA_TIMEOUT_MS);
            // The thread pool executor keeps the fetch from queueing behind other AsyncTasks on
            // the default serial executor.
            metadataTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, currentItem.getUri());
        }
        resume();
    }

    @Override
    public void onMetadata(final String metadata, final String stationName) {
        // An empty result keeps the item's title as the now-playing text.
        metadataTask = null;
        if (metadata.length() > 0) {
            setNowPlaying(metadata);
        }
    }

    /**
     * At a track's end the playlist moves on by its repeat and shuffle modes; past its end it stops.
     */
    @Override
    public void onCompletion(final MediaPlayer mediaPlayer) {
        // TRACK_CHANGED goes out before the playlist moves, whether it then plays on or stops.
        onTrackEnd();
        // A return of -1 means there is no next track for the current repeat and shuffle modes.
        if (playlist != null && playlist.nextTrack(TrackAdvance.AUTOMATIC) != -1) {
            playItem(playlist.getCurrentItem());
        } else {
            stop();
        }
    }

    @Override
    public boolean onError(final MediaPlayer mediaPlayer, final int what, final int extra) {
        // The error stops playback and broadcasts ERROR with the current title.
        sendError(getString(R.string.audio_error, getCurrentTitle()));
        // Returning true marks the error as handled, so MediaPlayer does not call onCompletion
        // after it.
        return true;
    }

    private void resume() {
        // Called only with a prepared player: from onPrepared, from play for a paused item, and
        // from playIfPaused.
        requestAudioFocus();
        setState(PlaybackState.Playing);
        updateNotification(getCurrentTitle() + " (" + getString(R.string.audio_notification_playing) + ")");
        startPlayer();
    }

    void startPlayer() {
        // player must be non-null and prepared here.
        player.start();
    }

    /**
     * A pause by the user (true) is not undone when the audio focus comes back.
     */
    void pause(final boolean byUser) {
        // Pausing acts only while Playing, so a pause during Preparing or while already Paused
        // changes nothing.
        if (state == PlaybackState.Playing) {
            player.pause();
            autoResume = !byUser;
            setState(PlaybackState.Paused);
            // The position broadcast lets the screens show where playback halted.
            sendPosition(player.getCurrentPosition());
            onTrackPause();
        }
    }

    void pauseIfPlaying() {
        // Passing false arms autoResume. For example, PAUSE_IF_PLAYING followed by PLAY_IF_PAUSED
        // resumes, while PAUSE followed by PLAY_IF_PAUSED does not.
        pause(false);
    }

    void playIfPaused(final Intent intent) {
        // Only a pause made without the user resumes here, and clearing the flag makes a second
        // call do nothing.
        if (state == PlaybackState.Paused && autoResume) {
            autoResume = false;
            resume();
        }
    }

    /**
     * Past the playlist's end (or before its start) the current item goes on.
     */
    void skip() {
        // MANUAL tells nextTrack that the user asked, as opposed to the AUTOMATIC advance in
        // onCompletion.
        if (playlist != null && playlist.nextTrack(TrackAdvance.MANUAL) != -1) {
            playItem(playlist.getCurrentItem());
        }
    }

    void rewind() {
        // When moveToPrevious returns -1, the current item keeps playing.
        if (playlist != null && playlist.moveToPrevious() != -1) {
            playItem(playlist.getCurrentItem());
        }
    }

    void stop() {
        // Releasing comes before abandoning focus, so the player has fallen silent by the time
        // focus goes.
        releasePlayer();
        audioFocusHelper.abandonFocus();
    }

    /**
     * Closes the player, and with it its file, and stops.
     */
    public void releasePlayer() {
        closePlayer();
        // With no current item, getCurrentTitle returns "", and isStreaming and hasCurrentTrack
        // return false.
        currentItem = null;
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        // The Stopped broadcast, a position of 0 and the cleared text are sent only on the change,
        // so a repeated stop sends nothing more.
        if (state != PlaybackState.Stopped) {
            setState(PlaybackState.Stopped);
            sendPosition(0);
            onTrackStop();
        }
    }

    private void closePlayer() {
        if (metadataTask != null) {
            // Passing true lets a fetch that is already running be interrupted.
            metadataTask.cancel(true);
            metadataTask = null;
        }
        if (player != null) {
            // After this, getPosition returns -1 and a later closePlayer skips this step.
            player.release();
            player = null;
        }
    }

    void requestAudioFocus() {
        // Asks only when focus is not yet held and the helper exists; audioFocus becomes Focused
        // only when the helper grants it.
        if (audioFocus != AudioFocus.Focused && audioFocusHelper != null
                && audioFocusHelper.requestFocus(getStreamType())) {
            audioFocus = AudioFocus.Focused;
        }
    }

    /**
     * Also gives the state to the playlist, which the screens copy into the playlists they load.
     */
    void setState(final PlaybackState newState) {
        // The field is assigned before the broadcast, so a receiver that reads getState over its
        // binding sees the new value.
        state = newState;
        if (playlist != null) {
            playlist.setPlaybackState(newState);
        }
        final Intent intent = broadcast("net.mivorio.dev529694.app548746.broadcast.STATE_CHANGED");
        // Sent as the enum constant's name, for example "Paused".
        intent.putExtra("net.mivorio.dev529694.app548746.extra.STATE", newState.name());
        intent.putExtra("net.mivorio.dev529694.app548746.extra.PLAYER_TYPE", getPlayerType());
        sendBroadcast(intent);
    }

    private Intent broadcast(final String action) {
        final Intent intent = new Intent(action);
        // Every broadcast carries CATEGORY_DEFAULT, so a receiver's filter must list that category
        // to match.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        return intent;
    }

    private void sendPosition(final int position) {
        final Intent intent = broadcast("net.mivorio.dev529694.app548746.broadcast.POSITION_CHANGED");
        // Milliseconds into the item; 0 after a stop.
        intent.putExtra("net.mivorio.dev529694.app548746.extra.SEEK_POSITION", position);
        sendBroadcast(intent);
    }

    /**
     * Stops, then reports the message.
     */
    private void sendError(final String message) {
        Log.w(clientTag, message);
        // Release comes first, so the screens get STATE_CHANGED with Stopped, and an empty
        // now-playing text, before the ERROR broadcast.
        releasePlayer();
        final Intent intent = broadcast("net.mivorio.dev529694.app548746.broadcast.ERROR");
        intent.putExtra("net.mivorio.dev529694.app548746.extra.ERROR_MESSAGE", message);
        sendBroadcast(intent);
    }

    protected void setNowPlaying(final String text) {
        // Kept so that refreshPlaylist and getNowPlayingText can hand it out again.
        nowPlayingText = text;
        final Intent intent = broadcast("net.mivorio.dev529694.app548746.broadcast.NOW_PLAYING_TEXT_CHANGED");
        intent.putExtra("net.mivorio.dev529694.app548746.extra.NOW_PLAYING_TEXT", text);
        sendBroadcast(intent);
    }

    protected void setNowPlayingProgress(final String nowPlaying, final long duration) {
        setNowPlaying(nowPlaying);
    }

    protected void onBuffering() {
        // While buffering or paused, the notification shows the bare title; resume appends the
        // playing label.
        updateNotification(getCurrentTitle());
    }

    protected void onTrackPause() {
        updateNotification(getCurrentTitle());
    }

    protected void onTrackStop() {
        setNowPlaying("");
    }

    protected void onTrackEnd() {
        // TRACK_CHANGED carries no extras; receivers read the new item from the service.
        sendBroadcast(broadcast("net.mivorio.dev529694.app548746.broadcast.TRACK_CHANGED"));
    }

    /**
     * The notification while an item is loaded; it opens the screen that owns the playlist.
     */
    void updateNotification(final String text) {
        final NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        final Notification.Builder builder;
        // From Android O a notification needs a channel. Creating one with an existing id does not
        // add a second, and IMPORTANCE_LOW keeps it silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("playback",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, "playback");
        } else {
            builder = new Notification.Builder(this);
        }
        final Intent open = new Intent();
        if (playlist != null && playlist.ownerClass != null) {
            // Without an owner class the intent names no activity.
            open.setClassName(this, playlist.ownerClass);
        }
        builder.setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    String getCurrentTitle() {
        return currentItem != null ? currentItem.getTitle() : "";
    }

    public PlaybackState getState() {
        return state;
    }

    public boolean isPlaying() {
        return state == PlaybackState.Playing;
    }

    public boolean isPaused() {
        return state == PlaybackState.Paused;
    }

    public boolean isStopped() {
        return state == PlaybackState.Stopped;
    }

    /**
     * True when the current item plays from the network, not from the assets, a file or the cache.
     */
    public boolean isStreaming() {
        return currentItem != null && streaming;
    }

    public boolean hasCurrentTrack() {
        return currentItem != null;
    }

    public String getNowPlayingText() {
        return nowPlayingText;
    }

    /**
     * Milliseconds into the current item, -1 when nothing is loaded.
     */
    public int getPosition() {
        // Preparing also gives -1, because the player is not yet prepared.
        return player != null && (state == PlaybackState.Playing || state == PlaybackState.Paused)
                ? player.getCurrentPosition() : -1;
    }

    public AudioItem getCurrentItem() {
        return currentItem;
    }

    public Playlist getPlaylist() {
        return playlist;
    }

    public PlaylistMode getPlaylistMode() {
        // With no playlist, SEQUENTIAL is reported.
        return playlist != null ? playlist.getPlaylistMode() : PlaylistMode.SEQUENTIAL;
    }

    public void setPlaylist(final Playlist playlist) {
        // Only stores the reference; refreshPlaylist must follow for the playlist to take the
        // current state.
        this.playlist = playlist;
    }

    /**
     * Takes over the playlist just set: it gets the service's state, and the screens the
     * now-playing text again.
     */
    public void refreshPlaylist() {
        if (playlist != null) {
            playlist.setPlaybackState(state);
        }
        // The text is sent again even when it has not changed, so a newly attached screen receives
        // it.
        setNowPlaying(nowPlayingText);
    }

    public void setAutoResume(final boolean autoResume) {
        // Lets a screen arm or disarm the resume that PLAY_IF_PAUSED performs.
        this.autoResume = autoResume;
    }

    public void setRepeatMode(final RepeatMode repeatMode) {
        if (playlist != null) {
            // Without a playlist the mode is dropped.
            playlist.setRepeatMode(repeatMode);
        }
    }

    /**
     * The screen's tag, under which the service logs.
     */
    public void setClientTag(final String tag) {
        clientTag = tag;
    }
}
