/*
 * The two helpers each test for one value: only STREAM is live and only ASSET is local, so FILE
 * and PLAYLIST answer false to both.
 */
package net.mivorio.dev529694.app548746;

/**
 * Kind of a playlist entry, named in the stations' track_types arrays: a live stream, a
 * downloadable audio file, an audio file in the app's assets, or a remote playlist file or feed
 * that expansion turns into tracks.
 */
public enum TrackType {
    STREAM,
    FILE,
    ASSET,
    PLAYLIST;

    public boolean isLiveStream() {
        return this == STREAM;
    }

    /** In the app itself, never downloaded. */
    public boolean isLocal() {
        return this == ASSET;
    }
}
