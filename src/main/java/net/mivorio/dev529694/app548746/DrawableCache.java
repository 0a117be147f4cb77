/*
 * Contract for a cache of drawables keyed by integer icon id.
 */
package net.mivorio.dev529694.app548746;

import android.graphics.drawable.Drawable;

public interface DrawableCache {
    Drawable getDrawable(final int id);
    boolean contains(final int id);
    void putDrawable(final int id,
            final Drawable drawable);
}
