/*
 * A TextView that always reports itself focused and ignores loss of focus, both for the view and
 * for its window, so TextView behaviour that runs only while the view has focus keeps running.
 */
package net.mivorio.dev529694.app548746;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class ScrollingTextView extends TextView {

    @SuppressWarnings("unused")
    public ScrollingTextView(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public ScrollingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // Only a gain of focus is passed on; a loss never reaches TextView.
        if (focused)
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused)
            super.onWindowFocusChanged(focused);
    }

}
