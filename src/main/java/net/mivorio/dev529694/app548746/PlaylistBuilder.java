/*
 * Builds a Playlist either from resource arrays as they are or by expanding remote playlist
 * entries over HTTP. Setters fill the playlist's fields in place and addTracks appends tracks.
 * build ends the task, fills in a missing id and creation time, and returns the playlist. During
 * expansion the first expanding addTracks call moves the task to RUNNING, and every loop checks
 * isRunning, so cancel stops it between reads. Any fetch or parse error marks the task failed, and
 * build then returns null.
 */
package net.mivorio.dev529694.app548746;

import android.content.Context;
import android.content.res.Resources;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Makes a {@link Playlist}. A screen builds a static one from its four string arrays on the UI
 * thread ({@link #PlaylistBuilder(Context)}); a playlist manager expands a seed on its worker
 * thread ({@link #PlaylistBuilder(String, String)}): each entry of the PLAYLIST kind, a .pls file
 * or an RSS feed, is fetched and its entries become tracks. A failed fetch fails the build, and
 * {@link #cancel()} stops it between reads.
 */
public final class PlaylistBuilder extends PlaylistTask {
    /** Longest playlist body read; a live stream given as a playlist ends there. */
    private static final int MAX_PLAYLIST_BYTES = 256 * 1024;

    /**
     * Filled in place and returned by build itself, so setter calls made after build change the
     * returned object too.
     */
    private final Playlist playlist = new Playlist();

    public PlaylistBuilder(Context context) {
    }

    public PlaylistBuilder(String id, String name) {
        playlist.id = id;
        playlist.name = name;
    }

    public PlaylistBuilder setName(String name) {
        playlist.name = name;
        return this;
    }

    public PlaylistBuilder setExpandMode(ExpandMode mode) {
        playlist.expandMode = mode;
        return this;
    }

    public PlaylistBuilder setPlaylistMode(PlaylistMode mode) {
        playlist.playlistMode = mode;
        return this;
    }

    public PlaylistBuilder setRepeatMode(RepeatMode mode) {
        playlist.repeatMode = mode;
        return this;
    }

    public PlaylistBuilder setOwnerClass(String className) {
        playlist.ownerClass = className;
        return this;
    }

    public PlaylistBuilder setDescription(String description) {
        playlist.description = description;
        return this;
    }

    public PlaylistBuilder setImage(String image) {
        playlist.image = image;
        return this;
    }

    public PlaylistBuilder setAuthor(String author) {
        playlist.author = author;
        return this;
    }

    public PlaylistBuilder setLink(String link) {
        playlist.link = link;
        return this;
    }

    public PlaylistBuilder setCreatedTime(long time) {
        playlist.createdTime = time;
        return this;
    }

    public PlaylistBuilder setTracks(List<AudioItem> tracks) {
        playlist.tracks.addAll(tracks);
        return this;
    }

    /** One track per entry of the arrays, as they are: no network. */
    public PlaylistBuilder addTracks(Context context, int filesResId, int titlesResId, int descriptionsResId,
            int trackTypesResId) {
        Resources res = context.getResources();
        String[] files = res.getStringArray(filesResId);
        String[] titles = res.getStringArray(titlesResId);
        String[] descriptions = res.getStringArray(descriptionsResId);
        String[] types = res.getStringArray(trackTypesResId);
        // files sets the count: titles and descriptions may be shorter and then give empty
        // strings, but types needs an entry for every file, and each must be a valid TrackType
        // name.
        for (int i = 0; i < files.length; i++) {
            playlist.tracks.add(new AudioItem(files[i], at(titles, i), at(descriptions, i), TrackType.valueOf(types[i])));
        }
        return this;
    }

    /** Expands: entries of the PLAYLIST kind are fetched and parsed, the others become one track each. */
    public PlaylistBuilder addTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
        // Only a fresh task is started; after cancel the state stays CANCELLED and the loop below
        // adds nothing.
        if (state == TaskState.PENDING) {
            state = TaskState.RUNNING;
        }
        for (int i = 0; i < files.length && isRunning(); i++) {
            TrackType type = TrackType.valueOf(types[i]);
            if (type != TrackType.PLAYLIST) {
                playlist.tracks.add(new AudioItem(files[i], at(titles, i), at(descriptions, i), type));
                continue;
            }
            try {
                String body = fetch(files[i]);
                // A body that starts with '<' after trimming is taken as an RSS feed; anything
                // else is read as a .pls file.
                if (body.trim().startsWith("<")) {
                    addFeed(files[i], body);
                } else {
                    addPls(files[i], body);
                }
            } catch (IOException | XmlPullParserException e) {
                e.printStackTrace();
                // FAILED makes isRunning false, so the loop ends here and build returns null;
                // tracks added so far stay in the list but are never handed out.
                finish(true);
            }
        }
        return this;
    }

    /** The playlist, or null when expansion failed or was cancelled. */
    public Playlist build() {
        if (isFailed() || isCancelled()) {
            return null;
        }
        // Also moves a static build, still PENDING, to FINISHED.
        finish(false);
        if (playlist.id == null) {
            // For example, owner class "Owner" and name "Jazz" give the id "Owner/Jazz";
            // Playlist.matches compares these ids.
            playlist.id = playlist.ownerClass + "/" + playlist.name;
        }
        if (playlist.createdTime == 0) {
            playlist.createdTime = System.currentTimeMillis();
        }
        return playlist;
    }

    private static String at(String[] values, int i) {
        return i < values.length ? values[i] : "";
    }

    private static String resolve(String path, String playlistUrl) {
        // A path that contains a scheme separator is kept as it is; any other path is resolved
        // against the playlist's own URL.
        return path.contains("://") ? path : FileUtils.resolvePath(path, playlistUrl);
    }

    private String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Ten seconds for connecting and ten seconds for each read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            // Any status other than 200 throws, which fails the whole build.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(url + " answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int read;
            // The limit is checked before each read, so the body can exceed it by less than one 8
            // KB buffer: at 262143 bytes, one more read of up to 8192 bytes still happens. A
            // cancel during the loop returns whatever has arrived so far.
            while (isRunning() && out.size() < MAX_PLAYLIST_BYTES && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** A .pls file: FileN=, TitleN= lines; its entries are streams. */
    private void addPls(String url, String body) {
        String[] lines = body.split("\r?\n");
        for (String line : lines) {
            // Requires at least one character between File and '=': "File1=x" gives the key "1",
            // while "File=x" is skipped.
            if (line.startsWith("File") && line.indexOf('=') > 4) {
                String key = line.substring(4, line.indexOf('='));
                String title = "";
                for (String other : lines) {
                    // Scans all lines for the matching Title line; if several match, the last one
                    // wins, and if none matches the title stays empty.
                    if (other.startsWith("Title" + key + "=")) {
                        title = other.substring(other.indexOf('=') + 1);
                    }
                }
                // Entries keep the file's order, and each becomes a STREAM track with no
                // description.
                playlist.tracks.add(new AudioItem(resolve(line.substring(line.indexOf('=') + 1), url), title, "",
                        TrackType.STREAM));
            }
        }
    }

    /** An RSS feed: each item's enclosure is a downloadable file, with the channel's title. */
    private void addFeed(String url, String body) throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(body));
        String channel = "";
        String title = "";
        String description = "";
        String pubDate = "";
        // null means the current item has no enclosure yet; items that end without one are
        // dropped.
        String enclosure = null;
        int event;
        while ((event = parser.next()) != XmlPullParser.END_DOCUMENT && isRunning()) {
            String tag = parser.getName();
            if (event == XmlPullParser.START_TAG) {
                if ("item".equals(tag)) {
                    // Clears the previous item's values so they do not carry into this one.
                    title = description = pubDate = "";
                    enclosure = null;
                } else if ("enclosure".equals(tag)) {
                    enclosure = resolve(XmlParserUtils.readAttribute(parser, "url"), url);
                } else if ("title".equals(tag)) {
                    title = XmlParserUtils.readText(parser);
                    // The first title read in the document becomes the channel name for every
                    // item; later titles set only the item title.
                    if (channel.length() == 0) {
                        channel = title;
                    }
                } else if ("description".equals(tag)) {
                    description = XmlParserUtils.readText(parser);
                } else if ("pubDate".equals(tag)) {
                    pubDate = XmlParserUtils.readText(parser);
                }
            } else if (event == XmlPullParser.END_TAG && "item".equals(tag) && enclosure != null) {
                AudioItem item = new AudioItem(enclosure, title, description, TrackType.FILE);
                item.channel = channel;
                item.pubDate = pubDate;
                playlist.tracks.add(item);
            }
        }
    }
}
