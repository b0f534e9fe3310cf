/*
 * Reports whether an entry is an HceCardProfile, with a counter step whose parity picks between
 * returning and throwing.
 */
package app.check;

import app.card.HceCardProfile;
import app.sdk.callback.Entry;

final class EntryChecker {
    private static int seed = 1;
    private static int index;

    public static boolean isSpecialEntry(Entry entry) {
        int old = seed;
        int next = old + 59;
        index = next % 128;

        boolean result = entry instanceof HceCardProfile;

        // This equals old + 9, and seed stays 1, so after is 10, which is even and returns the
        // type check.
        int after = ((old | 9) << 1) - (old ^ 9);
        index = after % 128;
        // An odd counter value takes the NullPointerException path.
        if (after % 2 == 0) {
            return result;
        }
        throw null;
    }
}
