/*
 * Exposes one shared EmptyHolder instance, created when the class is initialised.
 */
package net.mivorio.dev529694.app548746;

final class Holder {
    public static final EmptyHolder EMPTY =
            new EmptyHolder();
}
