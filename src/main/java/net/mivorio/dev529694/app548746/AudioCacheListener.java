/*
 * Callback that reports a change in the cache state of a named audio item.
 */
package net.mivorio.dev529694.app548746;

@SuppressWarnings("UnusedDeclaration")
public interface AudioCacheListener {
    public void onStatusChanged(String name,
            CacheState state);
}
