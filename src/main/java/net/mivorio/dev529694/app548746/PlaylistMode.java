/*
 * Chooses how nextTrack picks a track: in list order, or at random.
 */
package net.mivorio.dev529694.app548746;

/**
 * Order in which a playlist moves to its next track.
 */
public enum PlaylistMode {
    SEQUENTIAL,
    SHUFFLE
}
