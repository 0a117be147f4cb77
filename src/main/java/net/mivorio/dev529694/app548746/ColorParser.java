/*
 * Delegates to Color.parseColor, giving a packed ARGB int; six hex digits get full alpha.
 */
package net.mivorio.dev529694.app548746;

import android.graphics.Color;

/**
 * Parses "#rrggbb", "#aarrggbb" or a colour name; throws IllegalArgumentException otherwise.
 */
final class ColorParser {
    private ColorParser() {
    }

    static int parseColor(String color) {
        return Color.parseColor(color);
    }
}
