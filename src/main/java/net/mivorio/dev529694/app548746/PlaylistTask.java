/*
 * Holds one task's state, which moves from PENDING through RUNNING to FINISHED, FAILED or
 * CANCELLED. Subclasses set RUNNING themselves and end through finish, and their loops poll
 * isRunning or isCancelled to stop.
 */
package net.mivorio.dev529694.app548746;

/**
 * Common part of the playlist tasks that a manager runs on its worker thread and may cancel from
 * the main thread: {@link PlaylistFile} and {@link PlaylistBuilder}.
 */
public class PlaylistTask {
    /** Written from the main thread to cancel, read by the worker. */
    volatile TaskState state = TaskState.PENDING;

    public void cancel() {
        state = TaskState.CANCELLED;
    }

    public boolean isPending() {
        return state == TaskState.PENDING;
    }

    public boolean isRunning() {
        return state == TaskState.RUNNING;
    }

    public boolean isCancelled() {
        return state == TaskState.CANCELLED;
    }

    public boolean isFailed() {
        return state == TaskState.FAILED;
    }

    /** Ends the task as finished or failed, unless it was cancelled meanwhile. */
    final void finish(boolean failed) {
        // CANCELLED is final here: when a cancel races with completion, finish never overwrites
        // it.
        if (state != TaskState.CANCELLED) {
            state = failed ? TaskState.FAILED : TaskState.FINISHED;
        }
    }
}
