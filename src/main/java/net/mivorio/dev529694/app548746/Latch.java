/*
 * The interface offers no way to clear the flag once it is set.
 */
package net.mivorio.dev529694.app548746;

/**
 * A flag that can be set and read.
 */
public interface Latch {
	void set();

	boolean isSet();
}
