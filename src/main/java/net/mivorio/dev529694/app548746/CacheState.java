/*
 * Because the state travels by its name, renaming a constant changes what STATUS_CHANGE broadcasts
 * carry.
 */
package net.mivorio.dev529694.app548746;

/**
 * State of one audio cache entry, sent by name in the STATUS_CHANGE broadcast. NONE stands for an
 * unknown entry.
 */
public enum CacheState {
    NONE,
    QUEUED,
    DOWNLOADING,
    DOWNLOADED,
    READY,
    CANCELLED,
    ERROR,
    PLAYING,
    STREAMING,
    PAUSED,
    STOPPED
}
