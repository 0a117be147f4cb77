/*
 * Values are grouped by stage: loading, expanding and saving each have a running and an error
 * value, and loading and expanding can also be cancelled.
 */
package net.mivorio.dev529694.app548746;

/**
 * Status of a playlist manager, kept by name in its preferences file under STATUS.
 */
public enum PlaylistStatus {
    UNKNOWN,
    LOADING,
    FRESH,
    STALE,
    NOT_FOUND,
    ERROR_LOADING,
    CANCELLED_LOADING,
    EXPANDING,
    EXPANDED,
    ERROR_EXPANDING,
    CANCELLED_EXPANDING,
    SAVING,
    SAVED,
    ERROR_SAVING
}
