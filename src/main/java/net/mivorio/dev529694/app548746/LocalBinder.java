package net.mivorio.dev529694.app548746;

import android.os.Binder;

import java.lang.ref.WeakReference;

/**
 * General purpose Binder that holds an owner object inside of a WeakReference.
 */
public final class LocalBinder<T> extends Binder {
	private String tag = "LocalBinder";
	/**
	 * The weak reference keeps the binder from holding the owner alive. getOwner returns null once
	 * the owner is collected.
	 */
	private WeakReference<T> owner;

	public LocalBinder(T owner) {
		this.owner = new WeakReference<T>(owner);
	}

	public final T getOwner() {
		return owner.get();
	}
}
