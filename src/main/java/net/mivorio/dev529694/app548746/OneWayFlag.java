/*
 * Latch that starts unset and, once set, stays set, since nothing clears it.
 */
package net.mivorio.dev529694.app548746;

public final class OneWayFlag implements Latch {
	private boolean flag;

	@Override
	public final void set() {
		this.flag = true;
	}

	@Override
	public final boolean isSet() {
		return this.flag;
	}
}
