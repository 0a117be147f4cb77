/*
 * With a single constant, every playlist is expanded the same way.
 */
package net.mivorio.dev529694.app548746;

/**
 * How a playlist's remote entries (playlist files, feeds) are expanded into tracks.
 */
public enum ExpandMode {
    AUTOMATIC
}
