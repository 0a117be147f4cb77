/*
 * Puts a loaded drawable into an image view, but only while the view's tag still equals the
 * expected integer. The view is held through a soft reference, so a collected view simply receives
 * nothing.
 */
package net.mivorio.dev529694.app548746;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class ImageTagTarget implements DrawableTarget {
    private final int _tagId;
    private final SoftReference _viewRef;
    public ImageTagTarget(final ImageView view,
            final int tagId) {
        super();
        _viewRef = new SoftReference(view);
        _tagId = tagId;
    }
    @Override
    public final void onDrawableLoaded(final Drawable drawable) {
        final ImageView view = (ImageView)_viewRef.get();
        if (view != null) {
            final Object o = view.getTag();
            // If the view has been rebound to another tag, this stale result is dropped; clearing
            // the tag makes later deliveries for this tag skip the view.
            if (o != null && o instanceof Integer) {
                if (_tagId == (Integer)o) {
                    view.setTag(null);
                    view.setImageDrawable(drawable);
                }
            }
        }
    }
}
