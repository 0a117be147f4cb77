/*
 * Carries one delete's service, url and path back from the task. On success the entry is unpinned
 * and set READY before DELETED goes out, so receivers see the final state. A failure leaves the
 * pin and the status as they were.
 */
package net.mivorio.dev529694.app548746;

/**
 * Ends a delete that AudioCacheService handed to a FileDeleteTask. After the file is gone the entry is
 * unpinned and READY, as when the file was already missing, and DELETED is broadcast. A failure is
 * broadcast as ERROR with the path and the message.
 */
final class FileDeleteCallback
{
    private final AudioCacheService service;
    private final String url;
    private final String path;

    FileDeleteCallback(AudioCacheService service, String url, String path)
    {
        this.service = service;
        this.url = url;
        this.path = path;
    }

    final void onDeleted()
    {
        service.setPinned(url, false);
        service.setStatus(url, CacheState.READY);
        service.sendDeleted(url, path);
    }

    final void onFailed(String message)
    {
        service.sendErrorMessage(path, message);
    }
}
