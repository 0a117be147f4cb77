/*
 * Callback that tells the share provider whether sharing is currently enabled.
 */
package net.mivorio.dev529694.app548746;

public interface ShareEnabledCallback {
    boolean isEnabled();
}
