/*
 * A fixed char array holds the window; start marks the oldest char and size counts the filled
 * slots, so logical index i sits at (start + i) % capacity, which needs a capacity above zero.
 */
package net.mivorio.dev529694.app548746;

/**
 * Keeps only the last capacity chars appended, oldest first.
 */
final class CharRingBuffer {
    private final char[] chars;
    private int start;
    private int size;

    CharRingBuffer(int capacity) {
        chars = new char[capacity];
    }

    CharRingBuffer append(char c) {
        if (size < chars.length) {
            chars[(start + size++) % chars.length] = c;
        } else {
            chars[start] = c;
            start = (start + 1) % chars.length;
        }
        return this;
    }

    boolean endsWith(String suffix) {
        int offset = size - suffix.length();
        if (offset < 0) {
            return false;
        }
        for (int i = 0; i < suffix.length(); i++) {
            if (chars[(start + offset + i) % chars.length] != suffix.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(size);
        for (int i = 0; i < size; i++) {
            sb.append(chars[(start + i) % chars.length]);
        }
        return sb.toString();
    }
}
