package net.mivorio.dev529694.app548746;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Queues icon requests in pending. LoadWorker resolves them from the activity_000_icons array on
 * its own thread and posts the results through handler.
 */
public final class DrawableLoader {

    /**
     * Bound to the looper of the constructing thread, so targets are called on that thread.
     */
    final Handler handler = new Handler();
    /**
     * Declared before thread, whose initializer hands it to the Thread. Field initializers run in
     * this textual order.
     */
    final LoadWorker worker = new LoadWorker(this);
    @SuppressWarnings("unused")
    DrawableLoader(final DrawableCache cache,
            final Context context) {
        super();
        this.cache = cache;
        pending = new ArrayList();
        iconArrayId = R.array.activity_000_icons;
        contextRef = new WeakReference(context);
        final Resources r = context.getResources();
        if (r != null) {
            // Held weakly. The worker obtains it again if it has been collected.
            iconsRef = new WeakReference(r.obtainTypedArray(R.array.activity_000_icons));
        }
    }

    /**
     * Queues icon id for target and starts a worker thread to load it. Every request gets its own
     * start: a worker that is just leaving its empty queue would not see it. The queue is touched
     * under the worker's lock, which the worker holds while it drains.
     */
    final void loadDrawable(final int id, final DrawableTarget target) {
        final LoadRequest request = new LoadRequest(this);
        request.id = id;
        request.target = target;
        synchronized (worker) {
            pending.add(request);
        }
        if (thread.getState() != Thread.State.NEW) {
            thread = new Thread(worker);
        }
        thread.start();
    }

    /**
     * The recycled array is dropped, so the worker obtains it again and a second call does nothing.
     */
    public final void recycleIcons() {
        if (iconsRef != null) {
            final TypedArray icons = (TypedArray)iconsRef.get();
            if (icons != null) {
                icons.recycle();
            }
            iconsRef = null;
        }
    }

    /**
     * Recycles the old array first, then obtains the same array id again. With null resources, it
     * only recycles.
     */
    public final void reloadIcons(final Resources resources) {
        recycleIcons();
        if (resources != null) {
            iconsRef = new WeakReference(resources.obtainTypedArray(iconArrayId));
        }
    }

    @SuppressWarnings("CanBeFinal")
    final DrawableCache cache;

    @SuppressWarnings("CanBeFinal")
    final ArrayList pending;

    @SuppressWarnings("CanBeFinal")
    Thread thread = new Thread(worker);

    private int iconArrayId = 0;

    /**
     * These initializers run right after super(), before the rest of the constructor body, so they
     * do not overwrite the references it sets.
     */
    WeakReference contextRef = null;
    WeakReference iconsRef = null;
}
