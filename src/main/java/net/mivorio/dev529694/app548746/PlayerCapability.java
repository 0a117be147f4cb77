/*
 * Names what the player can do; SEEK_TO is the only capability listed.
 */
package net.mivorio.dev529694.app548746;

/**
 * What the audio service's player can do with its current source. A live stream cannot seek.
 */
enum PlayerCapability {
    SEEK_TO
}
