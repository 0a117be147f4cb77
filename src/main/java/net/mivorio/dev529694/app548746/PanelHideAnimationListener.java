/*
 * Animation listener that hides a sliding panel when its animation ends, setting it to GONE so it
 * no longer takes layout space; start and repeat events are ignored.
 */
package net.mivorio.dev529694.app548746;

import android.view.View;
import android.view.animation.Animation;

final class PanelHideAnimationListener implements Animation.AnimationListener {
    final SlidingPanel panel;

    PanelHideAnimationListener(SlidingPanel slidingPanel) {
        this.panel = slidingPanel;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.panel.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

}
