package net.mivorio.dev529694.app548746;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

/**
 * Starts the animation when run, unless the view was collected, no animation was given, or the
 * view is GONE. INVISIBLE views still animate.
 */
final class ViewAnimationRunnable implements Runnable {
    /**
     * Weak, so a queued runnable does not keep the view alive.
     */
    private final WeakReference viewRef;
    private final Animation animation;
    public ViewAnimationRunnable(final View view,
            final Animation animation) {
        this.viewRef = new WeakReference(view);
        this.animation = animation;
    }
    @Override
    public final void run() {
        final View view = (View)viewRef.get();
        final Animation animation = this.animation;
        if (view == null) {
            // the view has been released - nothing to do
        }
        else if (animation == null) {
            // no animation - nothing to do
        }
        else if (view.getVisibility() != View.GONE) {
            // the view is not gone - run the animation
            view.startAnimation(animation);
        }
    }
}
