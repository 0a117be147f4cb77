/*
 * Drains the loader's pending queue on a background thread. A request is answered from the cache
 * when the cache gives a drawable; otherwise the icon is read from the loader's typed array,
 * stored in the cache and posted to the loader's handler. The whole drain holds this worker's
 * lock, which DrawableLoader.loadDrawable also takes to add requests, and the loop ends only once
 * the queue is empty.
 */
package net.mivorio.dev529694.app548746;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class LoadWorker implements Runnable {

    LoadWorker(final DrawableLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    public final void run() {
        synchronized (this) {
            while (true) {
                final int size = loader.pending.size();
                if (size > 0) {
                    // Requests are taken oldest first.
                    final LoadRequest request = (LoadRequest)loader.pending.remove(0);
                    if (request != null) {
                        // Both checks are needed: contains can be true while getDrawable gives
                        // null, for example once the cache's context is gone, and such a request
                        // falls through to a fresh load.
                        if (loader.cache.contains(request.id) && loader.cache.getDrawable(request.id) != null) {
                            loader.handler.post(new DeliverCachedTask(this, request));
                        }
                        else {
                            Context context = null;
                            if (loader.contextRef != null) {
                                context = (Context)loader.contextRef.get();
                            }
                            TypedArray icons = null;
                            if (loader.iconsRef != null) {
                                icons = (TypedArray)loader.iconsRef.get();
                            }
                            // An icon array that was recycled or collected is obtained again from
                            // the context's resources before the request is given up.
                            if (icons == null && context != null) {

                                loader.reloadIcons(context.getResources());
                                if (loader.iconsRef != null) {
                                    icons = (TypedArray)loader.iconsRef.get();
                                }
                            }
                            if (context != null && icons != null) {
                                if (request != null && request.id >= 0 &&
                                        request.id < 0xffffff) {
                                    // The id is used as an index into the icon array, so ids that
                                    // are negative or at or past its length are skipped and
                                    // nothing is delivered.
                                    if (request.id < icons.length()) {
                                        try {
                                            Drawable drawable = icons.getDrawable(request.id);
                                            if (drawable != null) {
                                                // The drawable is cached before delivery, so a later
                                                // request for the same id is served by
                                                // DeliverCachedTask.
                                                loader.cache.putDrawable(request.id, drawable);
                                                final DeliverLoadedTask task =
                                                        new DeliverLoadedTask(
                                                                this,
                                                                request,
                                                                drawable);
                                                loader.handler.post(task);
                                            }
                                        } catch (Resources.NotFoundException nfe) {
                                            // missing icon resource: skip this request
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                else if (loader.pending.size() == 0) {
                    break;
                }
            }
        }
    }
    @SuppressWarnings("CanBeFinal")
    final DrawableLoader loader;
}
