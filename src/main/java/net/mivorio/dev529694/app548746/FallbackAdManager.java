/*
 * Implementations keep the current slot themselves; this interface only rewinds it or moves it on,
 * filling the given container from the activity.
 */
package net.mivorio.dev529694.app548746;

import android.app.Activity;
import android.view.View;

/**
 * Handed to a network as its fallbackManager: the next network is tried in the given ad view, and
 * the search starts again from the first slot after a reset.
 */
public interface FallbackAdManager {
	void resetFallbackIndex();

	void getNextFallbackNetwork(Activity activity, View adContainer);
}
