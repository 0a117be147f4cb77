/*
 * When run, delivers a request's already cached drawable to its target; it is normally posted to
 * the loader's handler. It reads the cache again at that point, so nothing is delivered if the
 * target is unset or the lookup now gives null.
 */
package net.mivorio.dev529694.app548746;

import android.graphics.drawable.Drawable;

final class DeliverCachedTask implements Runnable {

    DeliverCachedTask(final LoadWorker worker,
            final LoadRequest request) {
        super();
        this.worker = worker;
        this.request = request;
    }
    @Override
    public final void run() {
        if (request.target != null) {
            Drawable drawable = worker.loader.cache.getDrawable(request.id);
            if (drawable != null) {
                request.target.onDrawableLoaded(drawable);
            }
        }
    }

    @SuppressWarnings("CanBeFinal")
    final LoadRequest request;

    @SuppressWarnings("CanBeFinal")
    final LoadWorker worker;
}
