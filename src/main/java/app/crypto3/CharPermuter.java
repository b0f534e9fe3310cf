package app.crypto3;

/**
 * Moves up to four characters whose mask bit equals a given value to the front, keeping their order;
 * the other characters follow.
 */
public final class CharPermuter {

    public static int offset;

    public static int position;

    public static final Object PERMUTE_LOCK = new Object();

    /**
     * @param bits   mask with one bit per input position
     * @param input  characters to permute
     * @param count  bit value ({@code 0} or {@code 1}) that selects characters for the first four slots
     * @return permuted character array
     */
    public static char[] permuteChars(long bits, char[] input, int count) {
        char[] result = new char[input.length];
        int firstHalf = 0;
        int secondHalf = 4;
        for (int i = 0; i < input.length; i++) {
            if (((bits >>> i & 1L) == count && firstHalf < 4) || secondHalf >= result.length) {
                result[firstHalf] = input[i];
                firstHalf++;
            } else {
                result[secondHalf] = input[i];
                secondHalf++;
            }
        }
        return result;
    }

    // Names the callers use for this holder's state.
    public static int index;
    public static int value;
    public static final Object permuteLock = PERMUTE_LOCK;
}
