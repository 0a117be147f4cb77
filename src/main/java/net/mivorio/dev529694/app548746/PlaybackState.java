/*
 * Constant names are what receivers see, so their mixed-case spelling matters.
 */
package net.mivorio.dev529694.app548746;

/**
 * State of the audio service's player, sent by name in its STATE_CHANGED broadcast.
 */
public enum PlaybackState {
    Preparing,
    Playing,
    Paused,
    Stopped
}
