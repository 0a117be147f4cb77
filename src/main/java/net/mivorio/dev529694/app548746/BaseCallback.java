package net.mivorio.dev529694.app548746;

/**
 * The common supertype of the callback interfaces that extend it; it declares no members.
 */
public interface BaseCallback {
}
