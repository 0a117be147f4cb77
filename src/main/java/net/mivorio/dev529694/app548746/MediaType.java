/*
 * Only STREAM is declared, so the media is always taken as a stream.
 */
package net.mivorio.dev529694.app548746;

/**
 * How the player takes its media; the preferences give it.
 */
public enum MediaType {
    STREAM
}
