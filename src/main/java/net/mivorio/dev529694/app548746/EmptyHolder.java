/*
 * Class with no fields or behaviour, and only a package-private constructor.
 */
package net.mivorio.dev529694.app548746;

/**
 * Stateless.
 */
public final class EmptyHolder {
    EmptyHolder() {
        super();
    }
}
