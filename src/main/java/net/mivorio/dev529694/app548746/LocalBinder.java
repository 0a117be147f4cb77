package net.mivorio.dev529694.app548746;

import android.os.Binder;

import java.lang.ref.WeakReference;

/**
 * General purpose Binder that holds an owner object inside of a WeakReference.
 */
public final class LocalBinder extends Binder {
	private String tag = "LocalBinder";
	/**
	 * The weak reference keeps the binder from holding the owner alive. getOwner returns null once
	 * the owner is collected.
	 */
	private WeakReference owner;

	public LocalBinder(Object owner) {
		this.owner = new WeakReference(owner);
	}

	public final Object getOwner() {
		return owner.get();
	}
}
