/*
 * Saves a playlist with all its tracks as one JSON object in a private app file, and reads it back
 * in two steps. load reads the whole file into a JSONObject along with its save timestamp;
 * readPlaylist, called afterwards, turns that object into a new Playlist. load and save run under
 * the PlaylistTask state, so a cancel from another thread stops the read loop. A parse error in
 * either reading step leaves the task failed.
 */
package net.mivorio.dev529694.app548746;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A playlist saved as one JSON file in the app's private storage, with the time it was saved.
 * {@link #load} reads the file and its save time, {@link #readPlaylist} then makes the playlist;
 * a file that does not parse leaves the task failed.
 */
public final class PlaylistFile extends PlaylistTask {
    /** When the file was saved, in ms since the epoch; set by load and save. */
    long timestamp;

    private Playlist playlist;
    /**
     * Set by load only when the text parses; readPlaylist returns null while it is null.
     */
    private JSONObject json;

    public PlaylistFile() {
    }

    public PlaylistFile(Playlist playlist) {
        this.playlist = playlist;
    }

    /**
     * @throws java.io.FileNotFoundException when there is no such file
     */
    public void load(Context context, String filename) throws IOException {
        state = TaskState.RUNNING;
        InputStream in = context.openFileInput(filename);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int read;
            // A cancel stops the reading, but the JSON is still parsed from what was read, and
            // finish leaves the state CANCELLED whatever the outcome.
            while (!isCancelled() && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            json = new JSONObject(out.toString("UTF-8"));
            // A file without a timestamp key fails the load just as unparsable text does.
            timestamp = json.getLong("timestamp");
            finish(false);
        } catch (JSONException e) {
            e.printStackTrace();
            finish(true);
        } finally {
            // Runs on every path, including the JSONException and an IOException thrown while
            // reading.
            in.close();
        }
    }

    public void save(Context context, String filename) throws IOException {
        state = TaskState.RUNNING;
        OutputStream out = null;
        try {
            // The save time is recorded before the JSON is built, so timestamp changes even when
            // writing then fails.
            timestamp = System.currentTimeMillis();
            // org.json drops a key whose value is null, so unset strings are absent from the file;
            // readPlaylist reads those keys with optString defaults or has checks.
            JSONObject object = new JSONObject()
                    .put("timestamp", timestamp)
                    .put("id", playlist.id)
                    .put("name", playlist.name)
                    .put("description", playlist.description)
                    .put("image", playlist.image)
                    .put("author", playlist.author)
                    .put("link", playlist.link)
                    .put("createdTime", playlist.createdTime)
                    .put("expandMode", playlist.expandMode)
                    .put("ownerClass", playlist.ownerClass)
                    .put("currentIndex", playlist.currentIndex)
                    .put("playlistMode", playlist.playlistMode)
                    .put("repeatMode", playlist.repeatMode)
                    .put("playbackState", playlist.playbackState);
            JSONArray tracks = new JSONArray();
            for (AudioItem item : playlist.tracks) {
                tracks.put(new JSONObject()
                        .put("uri", item.uri)
                        .put("title", item.title)
                        .put("description", item.description)
                        .put("trackType", item.trackType)
                        .put("artist", item.artist)
                        .put("album", item.album)
                        .put("year", item.year)
                        .put("channel", item.channel)
                        .put("pubDate", item.pubDate)
                        .put("version", item.version));
            }
            object.put("tracks", tracks);
            // MODE_PRIVATE replaces any existing file of that name.
            out = context.openFileOutput(filename, Context.MODE_PRIVATE);
            out.write(object.toString().getBytes("UTF-8"));
            finish(false);
        } catch (JSONException e) {
            finish(true);
            // Errors are rethrown as IOException after the task is marked failed, so callers
            // handle a single exception type.
            throw new IOException(e);
        } catch (IOException e) {
            finish(true);
            throw e;
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /** The playlist that load read, or null when it read none or the file does not parse. */
    public Playlist readPlaylist(Context context) {
        if (json == null) {
            return null;
        }
        try {
            Playlist result = new Playlist();
            // optString with a null fallback gives null for a missing key, matching the fields
            // that save left out.
            result.id = json.optString("id", null);
            result.name = json.optString("name", null);
            result.description = json.optString("description", null);
            result.image = json.optString("image", null);
            result.author = json.optString("author", null);
            result.link = json.optString("link", null);
            // A missing createdTime reads as 0, and a missing currentIndex reads as -1, meaning no
            // current track.
            result.createdTime = json.optLong("createdTime");
            result.expandMode = json.has("expandMode") ? ExpandMode.valueOf(json.getString("expandMode")) : null;
            result.ownerClass = json.optString("ownerClass", null);
            result.currentIndex = json.optInt("currentIndex", -1);
            // Both modes are required. getString throws when the key is missing, valueOf throws
            // for a name that is no longer a constant, and either case ends in the catch below.
            result.playlistMode = PlaylistMode.valueOf(json.getString("playlistMode"));
            result.repeatMode = RepeatMode.valueOf(json.getString("repeatMode"));
            result.playbackState = json.has("playbackState") ? PlaybackState.valueOf(json.getString("playbackState")) : null;
            JSONArray tracks = json.getJSONArray("tracks");
            for (int i = 0; i < tracks.length(); i++) {
                JSONObject track = tracks.getJSONObject(i);
                // Every track key is read with getString, so a track missing any of them makes the
                // whole read fail.
                AudioItem item = new AudioItem(track.getString("uri"), track.getString("title"),
                        track.getString("description"), TrackType.valueOf(track.getString("trackType")));
                item.artist = track.getString("artist");
                item.album = track.getString("album");
                item.year = track.getString("year");
                item.channel = track.getString("channel");
                item.pubDate = track.getString("pubDate");
                item.version = track.getString("version");
                result.tracks.add(item);
            }
            return result;
        } catch (JSONException | IllegalArgumentException e) {
            e.printStackTrace();
            // Set directly instead of through finish, so a parse failure here replaces even a
            // CANCELLED state.
            state = TaskState.FAILED;
            return null;
        }
    }
}
