package net.mivorio.dev529694.app548746;

/**
 * Stateless. The byte constructor ignores its argument and only gives package code access to the
 * private one.
 */
public final class EmptyHolder {
    private EmptyHolder() {
        super();
    }

    EmptyHolder(byte b) {
        this();
    }
}
