/*
 * Callback that receives a drawable once it has been loaded.
 */
package net.mivorio.dev529694.app548746;

import android.graphics.drawable.Drawable;

public interface DrawableTarget {
    void onDrawableLoaded(final Drawable drawable);
}
