/*
 * Looks up a drawable by its resource name at run time and returns null when the app has no
 * drawable of that name.
 */
package net.mivorio.dev529694.app548746;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Looks up a screen's action bar background by name among the app's drawables; null when the app
 * has none of that name, and the action bar keeps its theme's background.
 */
final class ActionBarStyler {
    Drawable getStyle(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // getIdentifier answers 0 when nothing matches, and 0 is never a valid resource id, so it
        // stands for the miss.
        return id == 0 ? null : context.getResources().getDrawable(id);
    }
}
