/*
 * Package-private final class that declares no members at all.
 */
package net.mivorio.dev529694.app548746;

final class SwitchMaps
{
}
