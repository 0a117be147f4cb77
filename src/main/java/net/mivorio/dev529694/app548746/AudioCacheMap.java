/*
 * Keeps per-url cache state in a HashMap: file path, download progress, CacheState and pinned
 * flag. The state round-trips two ways: through a Parcel to pass between components, and through
 * Data streams to persist in a file. Setters go through entry, which creates a missing CacheItem.
 * Getters go through getItem, which returns CacheItem.empty() for an unknown url and adds nothing.
 * Only setStatus and setProgressStatus notify the observer, and they do so while holding the map's
 * lock.
 */
package net.mivorio.dev529694.app548746;

import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The audio cache kept by AudioCacheService: one CacheItem per url. The setters create a missing
 * entry, and a status change is passed to the observer. The sync tasks call it from their worker
 * threads, so every method that touches the entries is synchronized. The observer is neither
 * parcelled nor saved.
 */
public final class AudioCacheMap implements AudioCacheStore, Parcelable {
    /**
     * Parcelable requires this static field, and the framework reads it to rebuild a map from a
     * parcel.
     */
    public static final Parcelable.Creator CREATOR = new AudioCacheMapCreator();
    static final AudioCacheMap EMPTY = new AudioCacheMap();

    /**
     * Keyed by url. HashMap keeps no order, so save and writeToParcel write the entries in
     * whatever order the map iterates.
     */
    private final Map<String, CacheItem> items = new HashMap<String, CacheItem>();
    /**
     * At most one listener at a time; setObserver replaces the previous one, and null stops
     * notification.
     */
    private AudioCacheListener observer;

    public AudioCacheMap() {
        super();
    }

    /** Reads what writeToParcel wrote. */
    AudioCacheMap(Parcel in) {
        // A count of 0 or less gives an empty map.
        for (int count = in.readInt(); count > 0; count--) {
            // entry merges a url that appears twice into one item, and the later record's fields
            // win.
            CacheItem item = entry(in.readString());
            item.path = in.readString();
            item.progress = in.readInt();
            item.status = CacheState.valueOf(in.readString());
            item.pinned = in.readInt() != 0;
        }
    }

    /** Reads what save wrote. */
    AudioCacheMap(DataInputStream in) throws IOException {
        for (int count = in.readInt(); count > 0; count--) {
            CacheItem item = entry(in.readUTF());
            item.path = in.readUTF();
            item.progress = in.readInt();
            // The enum is stored by name and read with valueOf, which throws for an unknown name,
            // so renaming a CacheState constant stops older saved files from loading.
            item.status = CacheState.valueOf(in.readUTF());
            item.pinned = in.readBoolean();
        }
    }

    /** Writes the entries, field by field in the order of writeToParcel. */
    final synchronized void save(DataOutputStream out) throws IOException {
        // The count comes first so the reader knows how many records follow. writeUTF allows at
        // most 65535 encoded bytes per string, so a longer url or path throws
        // UTFDataFormatException.
        out.writeInt(items.size());
        for (Map.Entry<String, CacheItem> e : items.entrySet()) {
            CacheItem item = e.getValue();
            out.writeUTF(e.getKey());
            out.writeUTF(item.path);
            out.writeInt(item.progress);
            out.writeUTF(item.status.name());
            out.writeBoolean(item.pinned);
        }
    }

    @Override
    public final synchronized void writeToParcel(Parcel dest, int flags) {
        // Read back in the same order by the Parcel constructor; keep the two in step.
        dest.writeInt(items.size());
        for (Map.Entry<String, CacheItem> e : items.entrySet()) {
            CacheItem item = e.getValue();
            dest.writeString(e.getKey());
            dest.writeString(item.path);
            dest.writeInt(item.progress);
            dest.writeString(item.status.name());
            dest.writeInt(item.pinned ? 1 : 0);
        }
    }

    @Override
    public final int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    /**
     * Not synchronized itself; every caller either holds the lock or is a constructor.
     */
    private CacheItem entry(String name) {
        CacheItem item = items.get(name);
        if (item == null) {
            item = new CacheItem();
            items.put(name, item);
        }
        return item;
    }

    /**
     * Called from inside the synchronized setters, so the observer runs on the setter's thread
     * while the lock is held.
     */
    private void changed(String name, CacheState state) {
        if (observer != null)
            observer.onStatusChanged(name, state);
    }

    /**
     * The app's folder on external storage, with a trailing separator.
     */
    @Override
    public final String getCacheDirPath() {
        // Touches no entries, which is why it is not synchronized; the external storage root is
        // looked up again on every call.
        return FileUtils.withTrailingSeparator(new File(Environment.getExternalStorageDirectory(),
                "Android/data/net.mivorio.dev529694.app548746/cache").getPath());
    }

    @Override
    public final synchronized CacheItem getItem(String name) {
        CacheItem item = items.get(name);
        // Because an unknown url gives the empty item instead of null, isCached, getStatus and
        // getPath need no null check.
        return item != null ? item : CacheItem.empty();
    }

    @Override
    public final synchronized void setProgress(String name, int progress) {
        // A progress change alone fires no observer call; only a status change does.
        entry(name).progress = progress;
    }

    @Override
    public final synchronized void setProgressStatus(String name, int progress, CacheState state) {
        CacheItem item = entry(name);
        item.progress = progress;
        item.status = state;
        changed(name, state);
    }

    @Override
    public final synchronized void setPath(String name, String path) {
        // A null path is stored as an empty string, so getTempPath later returns no .tmp name for
        // it.
        entry(name).path = path != null ? path : "";
    }

    @Override
    public final synchronized void setStatus(String name, CacheState state) {
        entry(name).status = state;
        changed(name, state);
    }

    @Override
    public final synchronized void setPinned(String name, boolean pinned) {
        entry(name).pinned = pinned;
    }

    @Override
    public final synchronized void setObserver(AudioCacheListener observer) {
        this.observer = observer;
    }

    @Override
    public final synchronized boolean contains(String name) {
        // True as soon as any setter has run for the url, even before a path or status is set.
        return items.containsKey(name);
    }

    @Override
    public final synchronized boolean isCached(String name) {
        // Cached here means pinned, not that a file exists.
        return getItem(name).pinned;
    }

    @Override
    public final synchronized CacheState getStatus(String name) {
        return getItem(name).status;
    }

    @Override
    public final synchronized String getPath(String name) {
        return getItem(name).path;
    }

    /** The file next to the path that FileDownloader writes before renaming it. */
    @Override
    public final synchronized String getTempPath(String name) {
        String path = getPath(name);
        // Example: the path /c/ab12.mp3 gives /c/ab12.mp3.tmp, while an empty path stays empty.
        return path.length() > 0 ? path + ".tmp" : "";
    }

    /**
     * A file in the cache directory named by the url's hash, keeping the extension of its last
     * path segment.
     */
    @Override
    public final String createPath(String name) {
        String segment = Uri.parse(name).getLastPathSegment();
        int dot = segment != null ? segment.lastIndexOf('.') : -1;
        return getCacheDirPath() + Integer.toHexString(name.hashCode()) + (dot >= 0 ? segment.substring(dot) : "");
    }
}
