/*
 * A plain holder whose package-private fields AudioCacheMap writes directly; a new item starts
 * with an empty path, zero progress, NONE and unpinned.
 */
package net.mivorio.dev529694.app548746;

/**
 * One audio cache entry: where its file is, how far it got, its state and whether the file is
 * kept (pinned). AudioCacheMap owns the entries and changes them.
 */
public final class CacheItem {
    private static final CacheItem EMPTY = new CacheItem();

    String path = "";
    int progress;
    CacheState status = CacheState.NONE;
    boolean pinned;

    /** Shared entry for an unknown url or a missing cache; never changed. */
    static CacheItem empty() {
        return EMPTY;
    }

    public boolean isPinned() {
        return pinned;
    }

    public CacheState getStatus() {
        return status;
    }
}
