package net.mivorio.dev529694.app548746;

/**
 * The service broadcast is always sent first. The service's listener is called afterwards,
 * and only if it is set.
 */
final class AudioCacheListenerImpl implements AudioCacheListener {

    AudioCacheListenerImpl(final AudioCacheService service) {
        super();
        this.service = service;
    }
    @Override
    public final void onStatusChanged(final String name,
            final CacheState status) {
        service.sendStatusChange(name, status);
        if (service.listener != null) {
            service.listener.onStatusChanged(name, status);
        }
    }
    @SuppressWarnings("CanBeFinal")
    final AudioCacheService service;
}
