/*
 * Holds the core fields uri, title, description and trackType, which are final, plus metadata
 * strings that start empty and may be set later. Equality and hashing use only uri, title and
 * trackType, so items that differ only in description or metadata are equal and hash alike. It
 * crosses components as a Parcelable: the core fields are written one at a time and the six
 * metadata strings as one array, and CREATOR reads them back in that order.
 */
package net.mivorio.dev529694.app548746;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * One playlist entry: its URI (the cache key too; for an asset, the path inside the playlist's
 * folder), title, description and kind, plus the optional text that expansion finds.
 */
public final class AudioItem implements Parcelable {
    /**
     * Its null trackType makes isAsset, isCacheable and shouldShareUri all false.
     */
    private static final AudioItem EMPTY = new AudioItem("", "", "", null);

    final String uri;
    final String title;
    final String description;
    final TrackType trackType;
    String artist = "";
    String album = "";
    String year = "";
    String channel = "";
    String pubDate = "";
    String version = "";

    AudioItem(String uri, String title, String description, TrackType trackType) {
        this.uri = uri;
        this.title = title;
        this.description = description;
        this.trackType = trackType;
    }

    /** The shared "no track" item, equal to no real item. */
    public static AudioItem empty() {
        return EMPTY;
    }

    public String getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public TrackType getTrackType() {
        return trackType;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getYear() {
        return year;
    }

    public String getChannel() {
        return channel;
    }

    public String getPubDate() {
        return pubDate;
    }

    public String getVersion() {
        return version;
    }

    public boolean isAsset() {
        return trackType == TrackType.ASSET;
    }

    /** A remote audio file, which may be downloaded into the cache. */
    public boolean isCacheable() {
        return trackType == TrackType.FILE;
    }

    /** Whether the share text may carry the URI: not for an asset, whose path means nothing outside. */
    public boolean shouldShareUri() {
        // A null trackType gives false before isLocal is reached.
        return trackType != null && !trackType.isLocal();
    }

    public static boolean isSame(AudioItem a, AudioItem b) {
        // Two nulls count as the same; a null against a non-null does not.
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AudioItem)) return false;
        AudioItem other = (AudioItem) o;
        // TextUtils.equals treats two nulls as equal; trackType is an enum, so == is enough.
        return TextUtils.equals(uri, other.uri) && TextUtils.equals(title, other.title)
                && trackType == other.trackType;
    }

    @Override
    public int hashCode() {
        // Starts from 17 and folds in the same three fields that equals compares, so equal items
        // always hash alike.
        int hash = 17;
        hash = HashUtils.combineHash(hash, uri);
        hash = HashUtils.combineHash(hash, title);
        hash = HashUtils.combineHash(hash, trackType);
        return hash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(uri);
        out.writeString(title);
        out.writeString(description);
        // A null trackType is written as a null string, so CREATOR can restore null without
        // calling valueOf.
        out.writeString(trackType == null ? null : trackType.name());
        // The order of this array must match the indexes 0 to 5 that createFromParcel reads.
        out.writeStringArray(new String[] {artist, album, year, channel, pubDate, version});
    }

    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        @Override
        public AudioItem createFromParcel(Parcel in) {
            String uri = in.readString();
            String title = in.readString();
            String description = in.readString();
            String type = in.readString();
            // valueOf throws for a name that TrackType lacks, so the writer and the reader must
            // share the same enum.
            AudioItem item = new AudioItem(uri, title, description, type == null ? null : TrackType.valueOf(type));
            String[] extra = in.createStringArray();
            item.artist = extra[0];
            item.album = extra[1];
            item.year = extra[2];
            item.channel = extra[3];
            item.pubDate = extra[4];
            item.version = extra[5];
            return item;
        }

        @Override
        public AudioItem[] newArray(int size) {
            // Required by Parcelable.Creator for building typed arrays.
            return new AudioItem[size];
        }
    };
}
