/*
 * A MediaPlayer carrying a PlayerCapability set that starts empty per instance; AudioService fills
 * it before preparing, and hasCapability reads it back.
 */
package net.mivorio.dev529694.app548746;

import android.media.MediaPlayer;

import java.util.EnumSet;
import java.util.Set;

/**
 * The audio service's MediaPlayer. It knows what it can do with its current source: the service
 * adds SEEK_TO for anything but a live stream.
 */
final class AudioPlayer extends MediaPlayer {
    /**
     * A fresh player gets an empty set, so a capability never carries over from the previous
     * item's player.
     */
    final Set<PlayerCapability> capabilities = EnumSet.noneOf(PlayerCapability.class);

    boolean hasCapability(PlayerCapability capability) {
        return capabilities.contains(capability);
    }
}
