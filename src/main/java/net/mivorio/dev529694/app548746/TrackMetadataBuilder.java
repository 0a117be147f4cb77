/*
 * Each setter overwrites one field of a single TrackMetadata created up front and returns the
 * builder for chaining. build hands back that same object, so a setter called after build still
 * changes the returned metadata, and a second build returns the same instance.
 */
package net.mivorio.dev529694.app548746;

/**
 * Collects the tags a media retriever reads into a TrackMetadata. A missing tag (null) is stored
 * as "", and a missing duration as 0.
 */
final class TrackMetadataBuilder {
    private final TrackMetadata metadata = new TrackMetadata(null);

    TrackMetadataBuilder setTitle(final String title) {
        metadata.title = orEmpty(title);
        return this;
    }

    TrackMetadataBuilder setArtist(final String artist) {
        metadata.artist = orEmpty(artist);
        return this;
    }

    TrackMetadataBuilder setAlbum(final String album) {
        metadata.album = orEmpty(album);
        return this;
    }

    TrackMetadataBuilder setYear(final String year) {
        metadata.year = orEmpty(year);
        return this;
    }

    /** The duration in milliseconds, as the retriever's text. */
    TrackMetadataBuilder setDuration(final String duration) {
        // Duration text that is not a number throws NumberFormatException out of the setter;
        // "215000" gives 215000 ms.
        metadata.duration = duration != null ? Integer.parseInt(duration) : 0;
        return this;
    }

    TrackMetadataBuilder setGenre(final String genre) {
        metadata.genre = orEmpty(genre);
        return this;
    }

    TrackMetadata build() {
        return metadata;
    }

    private static String orEmpty(final String value) {
        return value != null ? value : "";
    }
}
