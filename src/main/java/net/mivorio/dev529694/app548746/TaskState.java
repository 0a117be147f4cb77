/*
 * Ordered from not started, through running, to the three end states: finished, cancelled and
 * failed.
 */
package net.mivorio.dev529694.app548746;

/**
 * Progress of a playlist task (reading or writing the playlist file, expanding a playlist).
 */
public enum TaskState {
    PENDING,
    RUNNING,
    FINISHED,
    CANCELLED,
    FAILED
}
