/*
 * Cancels a kept task; the flag allows interrupting one already running.
 */
package net.mivorio.dev529694.app548746;

/**
 * A task in flight that its screen keeps so that it can cancel it (the track info fetches).
 */
interface BackgroundTask {
    boolean cancel(boolean mayInterruptIfRunning);
}
