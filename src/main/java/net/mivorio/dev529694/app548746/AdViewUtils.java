/*
 * Finds the view a banner network loads into by searching the container's view tree for that
 * network's id.
 */
package net.mivorio.dev529694.app548746;

import android.view.View;

final class AdViewUtils {
	/**
	 * The view with the network's id inside adContainer, or null when it holds none.
	 */
	static View prepareAdView(final View adContainer, final int id) {
		return adContainer.findViewById(id);
	}
}
