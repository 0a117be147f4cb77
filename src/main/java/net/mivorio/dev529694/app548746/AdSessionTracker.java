/*
 * Provides the session-start hook with an empty body, so starting a session changes nothing.
 */
package net.mivorio.dev529694.app548746;

/**
 * Marks the start of an ad session (AdManager.startSession). Nothing reads per-session ad state,
 * so it keeps none.
 */
final class AdSessionTracker {
    final void startSession() {
    }
}
