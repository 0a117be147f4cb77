/*
 * A plain two-value flag with no fields or methods, so values are compared by identity.
 */
package net.mivorio.dev529694.app548746;

/**
 * Why a playlist moves on: the user asked (MANUAL), or the track ended (AUTOMATIC), which repeats
 * the same track under {@link RepeatMode#ONE_TRACK}.
 */
public enum TrackAdvance {
    MANUAL,
    AUTOMATIC
}
