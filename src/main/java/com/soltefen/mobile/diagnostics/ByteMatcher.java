package com.soltefen.mobile.diagnostics;

/**
 * Finds a byte sequence inside a byte array.
 */
public class ByteMatcher {

    /** The first index in [from, to) where pattern starts in data, or -1. */
    public static int indexOf(byte[] data, byte[] pattern, int from, int to) {
        int end = Math.min(to, data.length) - pattern.length;
        outer:
        for (int i = Math.max(from, 0); i <= end; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public static int indexOf(byte[] data, byte[] pattern, int from) {
        return indexOf(data, pattern, from, data.length);
    }

    public static int indexOf(byte[] data, byte[] pattern) {
        return indexOf(data, pattern, 0, data.length);
    }
}
