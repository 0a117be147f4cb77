/*
 * Has a single method, so callers can pass a lambda or an anonymous class.
 */
package net.mivorio.dev529694.app548746;

/**
 * Receives the tags that MetadataTask or FileTrackInfoTask read, on the UI thread.
 */
interface TrackInfoListener {
    void onMetadata(TrackMetadata metadata);
}
