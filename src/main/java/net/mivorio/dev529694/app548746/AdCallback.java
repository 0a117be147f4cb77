/*
 * Receives ad events as a name plus a code, and loaded stream status.
 */
package net.mivorio.dev529694.app548746;

public interface AdCallback {
  void onEvent(String eventName, int code);
  void onLoaded(ShoutcastStatus info);
}
