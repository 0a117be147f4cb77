/*
 * Holds one track's text details, its duration and the CacheStore it belongs to, with every string
 * starting empty and the duration at zero. A single static instance with no owner is shared
 * through empty().
 */
package net.mivorio.dev529694.app548746;

final class TrackMetadata
{
    /**
     * Built with a null owner, so every caller of empty() sees the same object and the same
     * fields.
     */
    private static final TrackMetadata EMPTY = new TrackMetadata(null);

    final CacheStore owner;
    String title;
    String artist;
    String album;
    String year;
    String genre;
    String albumArtUrl;
    String trackUrl;
    String mimeType;
    int duration;

    TrackMetadata(CacheStore owner)
    {
        // The owner may be null, as it is for EMPTY.
        this.owner = owner;
        title = "";
        artist = "";
        album = "";
        year = "";
        genre = "";
        albumArtUrl = "";
        trackUrl = "";
        mimeType = "";
        duration = 0;
    }

    /**
     * The shared instance a failed read gives.
     */
    static TrackMetadata empty()
    {
        return EMPTY;
    }

    String getArtist()
    {
        return artist;
    }

    String getAlbum()
    {
        return album;
    }

    String getYear()
    {
        return year;
    }
}
