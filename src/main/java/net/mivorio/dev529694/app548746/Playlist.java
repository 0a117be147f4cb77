/*
 * Holds one station's tracks, a cursor into them and the play order settings, and works out which
 * track comes next or previous. PlaylistBuilder and PlaylistFile fill the package-private fields
 * directly; screens and the audio service then use the getters and the moving methods.
 * currentIndex is shared state: nextTrack and moveToPrevious change it only when they return a
 * valid index, and -1 means no track. Two playlists count as the same list when their ids are
 * equal.
 */
package net.mivorio.dev529694.app548746;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A station's list of tracks with its current track, modes and the player's state. Made by
 * {@link PlaylistBuilder} or read back by {@link PlaylistFile}; handed between screen, manager and
 * audio service as an object. Its name is also the folder of its asset tracks.
 */
public final class Playlist {
    /**
     * One generator shared by every playlist, used only for shuffle picks.
     */
    private static final Random random = new Random();

    String id;
    String name;
    String description;
    String image;
    String author;
    String link;
    long createdTime;
    ExpandMode expandMode;
    String ownerClass;
    final List<AudioItem> tracks = new ArrayList<AudioItem>();
    /**
     * -1 means no current track; when not shuffling, the first nextTrack from here goes to index
     * 0.
     */
    int currentIndex = -1;
    PlaylistMode playlistMode = PlaylistMode.SEQUENTIAL;
    RepeatMode repeatMode = RepeatMode.OFF;
    PlaybackState playbackState;

    Playlist() {
    }

    /** True when any entry of the station's arrays is a remote playlist that the manager expands. */
    public static boolean isExpandable(Context context, int trackTypesResId, int filesResId) {
        Resources res = context.getResources();
        String[] types = res.getStringArray(trackTypesResId);
        // Only indexes present in both arrays are checked; TrackType.valueOf throws
        // IllegalArgumentException on an unknown type name.
        int count = Math.min(types.length, res.getStringArray(filesResId).length);
        for (int i = 0; i < count; i++) {
            if (TrackType.valueOf(types[i]) == TrackType.PLAYLIST) {
                return true;
            }
        }
        return false;
    }

    /** Called before the playlists are compared; nothing depends on it. */
    static void logState() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getAuthor() {
        return author;
    }

    public String getLink() {
        return link;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public ExpandMode getExpandMode() {
        return expandMode;
    }

    public List<AudioItem> getTracks() {
        return tracks;
    }

    public int size() {
        return tracks.size();
    }

    public boolean isValidIndex(int index) {
        return index >= 0 && index < tracks.size();
    }

    /** The item at index, or null out of range. */
    public AudioItem getItem(int index) {
        return isValidIndex(index) ? tracks.get(index) : null;
    }

    public String getTrackUri(int index) {
        return isValidIndex(index) ? tracks.get(index).getUri() : null;
    }

    /** -1 when no track is current. */
    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public boolean isCurrentTrack(int index) {
        // -1 is never current, even while currentIndex is -1.
        return index != -1 && index == currentIndex;
    }

    public AudioItem getCurrentItem() {
        return getItem(currentIndex);
    }

    /**
     * Moves to the next track as the modes say: the same one again on a track's end under
     * ONE_TRACK, a random other one when shuffling, else the following one, wrapping around only
     * under ALL_TRACKS.
     *
     * @return the new current index, or -1 when there is no next track (the current one stays)
     */
    public int nextTrack(TrackAdvance advance) {
        int count = tracks.size();
        if (count == 0) {
            return -1;
        }
        // Repeating one track applies only when the player reaches a track's end; a user skip
        // under ONE_TRACK still moves on.
        if (advance == TrackAdvance.AUTOMATIC && repeatMode == RepeatMode.ONE_TRACK && isValidIndex(currentIndex)) {
            return currentIndex;
        }
        int next;
        // With a single track, shuffle falls through to the sequential rules below.
        if (playlistMode == PlaylistMode.SHUFFLE && count > 1) {
            boolean onTrack = isValidIndex(currentIndex);
            // Picks among the other tracks. With 5 tracks and current 2, nextInt(4) gives 0..3,
            // and values from 2 up shift by one, so the result is 0, 1, 3 or 4 and the current
            // track never repeats. With no current track, all 5 are possible.
            next = random.nextInt(onTrack ? count - 1 : count);
            if (onTrack && next >= currentIndex) {
                next++;
            }
        } else if (currentIndex + 1 < count) {
            next = currentIndex + 1;
        } else if (repeatMode == RepeatMode.ALL_TRACKS) {
            next = 0;
        } else {
            return -1;
        }
        currentIndex = next;
        return next;
    }

    /**
     * Moves to the previous track, from the first to the last one only under ALL_TRACKS.
     *
     * @return the new current index, or -1 when there is no previous track (the current one stays)
     */
    public int moveToPrevious() {
        int count = tracks.size();
        int previous;
        // Shuffle mode is not consulted here: previous always means the preceding index. From
        // index 0, or with no current track, only ALL_TRACKS goes to the last track; for example,
        // 0 of 4 becomes 3.
        if (currentIndex > 0 && currentIndex <= count) {
            previous = currentIndex - 1;
        } else if (count > 0 && repeatMode == RepeatMode.ALL_TRACKS) {
            previous = count - 1;
        } else {
            return -1;
        }
        currentIndex = previous;
        return previous;
    }

    /** The index of an equal item, else of the first item with the same URI, else -1. */
    public int indexOf(AudioItem item) {
        // List.indexOf relies on AudioItem.equals; the URI lookup then finds an item with the same
        // URI that is not equal as an object. A null item is searched only by equals.
        int index = tracks.indexOf(item);
        return index != -1 || item == null ? index : indexOfUri(item.getUri());
    }

    public int indexOfUri(String uri) {
        for (int i = 0; i < tracks.size(); i++) {
            if (tracks.get(i).getUri().equals(uri)) {
                return i;
            }
        }
        return -1;
    }

    public PlaylistMode getPlaylistMode() {
        return playlistMode;
    }

    public void setPlaylistMode(PlaylistMode mode) {
        playlistMode = mode;
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(RepeatMode mode) {
        repeatMode = mode;
    }

    public PlaybackState getPlaybackState() {
        return playbackState;
    }

    public void setPlaybackState(PlaybackState state) {
        playbackState = state;
    }

    /** The very same playlist object. */
    public boolean matches(Object other) {
        // The overload is chosen by the argument's static type: a Playlist-typed argument goes to
        // the id comparison below, and anything typed as Object gets only this identity test.
        return this == other;
    }

    /** The same list: same id, which the builder derives from the name and the owner screen. */
    public boolean matches(Playlist other) {
        // A playlist with a null id matches nothing, not even itself.
        return other != null && id != null && id.equals(other.id);
    }
}
