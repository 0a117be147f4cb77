/*
 * A two-state flag for audio focus; AudioFocusHelper writes it into the service's audioFocus
 * field.
 */
package net.mivorio.dev529694.app548746;

/**
 * Whether the audio service holds the audio focus.
 */
enum AudioFocus {
    NoFocus,
    Focused
}
