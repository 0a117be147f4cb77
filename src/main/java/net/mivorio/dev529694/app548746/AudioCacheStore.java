/*
 * Contract for a store of audio cache items keyed by name, giving each item's progress, state,
 * pinned flag and file paths, plus a cache directory path and one observer for state changes.
 */
package net.mivorio.dev529694.app548746;

public interface AudioCacheStore {
    String getCacheDirPath();
    CacheItem getItem(String name);
    void setProgress(String name,
            int progress);
    void setProgressStatus(String name,
            int progress,
            CacheState state);
    void setPath(String name,
            String path);
    void setStatus(String name,
            CacheState state);
    void setPinned(String name,
            boolean pinned);
    void setObserver(AudioCacheListener observer);
    boolean contains(String name);
    boolean isCached(String name);
    CacheState getStatus(String name);
    String getPath(String name);
    String getTempPath(String name);
    String createPath(String name);
}
