/*
 * Three repeat states; Radio154347_PlaylistManagerReceiver resets every newly loaded or expanded
 * playlist to OFF.
 */
package net.mivorio.dev529694.app548746;

/**
 * What a playlist repeats when a track or the list ends.
 */
public enum RepeatMode {
    OFF,
    ONE_TRACK,
    ALL_TRACKS
}
