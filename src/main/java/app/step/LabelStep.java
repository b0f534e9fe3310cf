/*
 * A Step whose describe returns a string decoded by decodeXor. decodeXor runs a
 * multiply-with-carry stream over four state and four carry chars and XORs it with xorLong, xorInt
 * and xorChar. attach and apply use no data, and getResult returns null. equals looks only at
 * whether the other object is a LabelStep. The static flow counters are shared by every instance
 * and advanced on each call.
 */
package app.step;

import android.view.ViewConfiguration;

import app.crypto3.CharState;
import u2.error.Request;

public final class LabelStep implements Step {
    /**
     * Only xorLong is set; xorInt and xorChar keep Java's default of zero, so only the low 16 bits
     * of xorLong change each output char.
     */
    private static long xorLong = -9070331066590188219L;
    private static int xorInt;
    private static char xorChar;
    // Control-flow counters updated on every call
    private static int flowCounter;
    private static int flowState = 1;

    // Decodes a string with a rolling four-char state mixed with the xor constants
    private static String decodeXor(int offset, String text, char seed, String stateText, String carryText) {
        char[] carryChars = carryText != null ? carryText.toCharArray() : null;
        char[] stateChars = stateText != null ? stateText.toCharArray() : null;
        char[] input = text != null ? text.toCharArray() : null;
        synchronized (CharState.lock) {
            char[] state = stateChars.clone();
            char[] carry = carryChars.clone();
            // The seed goes into the first state char and the offset into the third carry char
            // before decoding starts, on cloned copies, so the caller's strings stay unchanged.
            state[0] = (char) (seed ^ state[0]);
            carry[2] += (char) offset;
            int length = input.length;
            char[] output = new char[length];
            CharState.index = 0;
            while (true) {
                int index = CharState.index;
                if (index >= length) {
                    return new String(output);
                }
                int nextSlot = (index + 2) % 4;
                int lastSlot = (index + 3) % 4;
                // The new state is (state * 32718 + carry) mod 65535, and the carry on the last
                // slot is the quotient of the same form; for index 0 the slots used are 2 and 3.
                char value = CharState.cPrevious = (char) ((state[index % 4] * 32718 + carry[nextSlot]) % 65535);
                carry[lastSlot] = (char) ((state[lastSlot] * 32718 + carry[nextSlot]) / 65535);
                state[lastSlot] = value;
                int current = CharState.index;
                // The char cast keeps only the low 16 bits of the XOR with the long constant.
                output[current] = (char) (int) (input[current] ^ state[lastSlot] ^ xorLong ^ xorInt ^ xorChar);
                CharState.index = current + 1;
            }
        }
    }

    @Override
    public final void attach(Step step) {
        int next = flowState + 29;
        flowCounter = next % 128;
        if ((next % 2 != 0 ? 95 : 3) != 3) {
            try {
                int fault = 46 / 0;
                return;
            } catch (Throwable error) {
                throw error;
            }
        }
    }

    /**
     * Returns null; no result is built.
     */
    @Override
    public final Request getResult() {
        int step = flowState + 125;
        int next = step % 128;
        flowCounter = next;
        if ((step % 2 != 0 ? 1 : 0) != 1) {
            next += 37;
            flowState = next % 128;
            return null;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    @Override
    public final void apply(Request p) {
        int step = flowState + 93;
        flowCounter = step % 128;
        if ((step % 2 != 0 ? 39 : 98) != 39) {
            return;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    @Override
    public final String describe() {
        int step = flowState + 7;
        flowCounter = step % 128;
        // The sign of the global action key timeout sets the offset: a positive timeout gives 1 -
        // 1 = 0, zero gives -1 and a negative one gives -2.
        long v = ViewConfiguration.getGlobalActionKeyTimeout();
        // The seed is getWindowTouchSlop() >> 8, which is 0 for any slop below 256.
        String ret = decodeXor((v < 0L ? -1 : v == 0L ? 0 : 1) - 1,
                "",
                (char) (ViewConfiguration.getWindowTouchSlop() >> 8), "",
                "").intern();
        int next = flowCounter + 123;
        flowState = next % 128;
        if ((next % 2 == 0 ? 1 : 0) != 0) {
            try {
                int fault = 94 / 0;
                return ret;
            } catch (Throwable error) {
                throw error;
            }
        }
        return ret;
    }

    @Override
    public final boolean equals(Object obj) {
        int state = flowState;
        int step = state + 105;
        flowCounter = step % 128;
        // instanceof is false for null, so only another LabelStep can compare equal.
        boolean same = obj instanceof LabelStep;
        int next = state + 81;
        flowCounter = next % 128;
        if ((next % 2 != 0 ? 1 : 0) != 1) {
            return same;
        }
        try {
            int fault = 1 / 0;
            return same;
        } catch (Throwable error) {
            throw error;
        }
    }
}
