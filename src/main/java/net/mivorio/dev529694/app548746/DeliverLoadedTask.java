/*
 * When run, hands a drawable the worker has just loaded to the request's target; it is normally
 * posted to the loader's handler. A request without a target is skipped, and the drawable is then
 * not handed on.
 */
package net.mivorio.dev529694.app548746;

import android.graphics.drawable.Drawable;

final class DeliverLoadedTask implements Runnable {

    DeliverLoadedTask(final LoadWorker worker,
            final LoadRequest request,
            final Drawable drawable) {
        super();
        this.worker = worker;
        this.request = request;
        this.drawable = drawable;
    }
    @Override
    public final void run() {
        if (request.target != null) {
            request.target.onDrawableLoaded(drawable);
        }
    }

    @SuppressWarnings("CanBeFinal")
    final Drawable drawable;

    @SuppressWarnings("CanBeFinal")
    final LoadRequest request;

    @SuppressWarnings("CanBeFinal")
    final LoadWorker worker;
}
