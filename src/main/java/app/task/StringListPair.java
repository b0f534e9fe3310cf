/*
 * Holds an int code and two string lists, stored by reference as passed; each getter also advances
 * the shared static flowCounter and flowState.
 */
package app.task;

import java.util.List;

public final class StringListPair {
    // Parity counters steering which path runs.
    private static int flowCounter = 1;
    private static int flowState;

    private final int code;
    private final List<String> primaryItems;
    private final List<String> secondaryItems;

    public StringListPair(int code, List<String> primaryItems, List<String> secondaryItems) {
        this.code = code;
        this.primaryItems = primaryItems;
        this.secondaryItems = secondaryItems;
    }

    /**
     * Returns code only when flowState + 31 is odd, that is when flowState is even; otherwise it
     * throws NullPointerException.
     */
    public final int getCode() {
        int current = flowState;
        int mixed = current + 31;
        flowCounter = (mixed % 128);
        boolean flag = (mixed % 2 != 0);
        if (flag) {
            int local = code;
            flowCounter = (current + 21) % 128;
            return local;
        }
        throw new NullPointerException();
    }

    public final List<String> getSecondaryItems() {
        flowCounter = (flowState + 93) % 128;
        List<String> list = secondaryItems;
        flowState = (flowCounter + 79) % 128;
        return list;
    }

    /**
     * Adds 120 to flowState mod 128, and the secondary getter adds 44. Both amounts are even, so
     * flowState stays even from its start of 0 and getCode keeps returning.
     */
    public final List<String> getPrimaryItems() {
        flowCounter = (flowState + 29) % 128;
        List<String> list = primaryItems;
        flowState = (flowCounter + 91) % 128;
        return list;
    }
}
