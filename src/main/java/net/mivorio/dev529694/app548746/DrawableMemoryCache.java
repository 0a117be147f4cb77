/*
 * Keeps drawables in an in-memory LRU cache of bitmaps keyed by the icon id's decimal string.
 * Storing turns a drawable into a bitmap. Reading wraps the bitmap in a new BitmapDrawable built
 * with the resources of a weakly held context, so reads give null once that context is gone.
 */
package net.mivorio.dev529694.app548746;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

public final class DrawableMemoryCache implements DrawableCache {

    public DrawableMemoryCache(final Context context) {
        super();
        cache = new LruCache(context);
        contextRef = new WeakReference(context);
    }

    @Override
    public final Drawable getDrawable(final int id) {
        Drawable result = null;
        // Id 42 is looked up under the key "42", the same form that putDrawable stores under.
        final String key = Integer.toString(id);
        final Bitmap bitmap = cache.get(key);
        if (bitmap != null) {
            Resources resources = null;
            if (contextRef != null) {
                Context context = (Context)contextRef.get();
                if (context != null) {
                    resources = context.getResources();
                }
            }
            // Without resources no drawable is built, so a cached bitmap still reads as null;
            // contains can then be true while this returns null.
            if (resources != null) {
                //noinspection ConstantConditions
                result = new BitmapDrawable(resources, bitmap);
            }
        }
        return result;
    }

    @Override
    public final boolean contains(final int id) {
        final String key = Integer.toString(id);
        return (cache.get(key) != null);
    }

    @Override
    public final void putDrawable(final int id,
            final Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            // The bitmap drawable's own bitmap is stored rather than drawn again.
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        }
        else {
            int width = drawable.getIntrinsicWidth();
            // Drawables without a fixed size report a non-positive intrinsic size, which is
            // clamped to 1; for example, -1 by 24 becomes a 1 by 24 bitmap.
            if (width <= 0) {
                width = 1;
            }
            int height = drawable.getIntrinsicHeight();
            if (height <= 0) {
                height = 1;
            }
            bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            //noinspection ConstantConditions
            if (bitmap != null) {
                final Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(),
                        canvas.getHeight());
                drawable.draw(canvas);
            }
        }
        if (bitmap != null){
            //noinspection ConstantConditions
            cache.set(Integer.toString(id), bitmap);
        }
    }

    private final LruCache cache;

    private WeakReference contextRef = null;
}
