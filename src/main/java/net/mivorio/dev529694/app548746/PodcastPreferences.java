/*
 * Reads the chosen media type from the app's default shared preferences.
 */
package net.mivorio.dev529694.app548746;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The user's preferences the screens read in onStart.
 */
final class PodcastPreferences {
    private PodcastPreferences() {
    }

    /**
     * The media type stored under "media_type" in the default preferences; STREAM until one is.
     */
    static MediaType getMediaType(Context context) {
        // valueOf throws IllegalArgumentException if the stored name is not a MediaType constant.
        return MediaType.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("media_type", MediaType.STREAM.name()));
    }
}
