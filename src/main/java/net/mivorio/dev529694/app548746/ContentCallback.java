/*
 * Declares no members of its own; everything comes from BaseCallback.
 */
package net.mivorio.dev529694.app548746;

public interface ContentCallback extends BaseCallback {
}
