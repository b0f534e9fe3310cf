/*
 * A Step whose only output is describe, a string built by decodeRotate; attach and apply ignore
 * their argument and getResult returns null. decodeRotate adds an offset to each char, takes off
 * mask, rotates the chars left by shiftLen and can then reverse them. It does all of this under
 * TableState.tableLock, because its indices are static fields of TableState. equals looks only at
 * the instanceof check. The static flow counters are shared across instances.
 */
package app.step;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import app.crypto3.TableState;
import u2.error.Request;

public final class TextStep implements Step {
    /**
     * Subtracted from every char after the offset is added, so offset 229 shifts each char by 229
     * - 128 = 101.
     */
    private static int mask = 128;
    // Control-flow counters updated on every call
    private static int flowCounter;
    private static int flowState = 1;

    /**
     * Rotate with mask
     *
     * @param shiftLen  Number of chars to rotate
     * @param text      Text
     * @param length    Number of chars to decode
     * @param offset    Value added to each char before the mask is taken off
     * @param isReverse Check if need to reverse order
     * @return Decoded
     */
    private static String decodeRotate(final int shiftLen,
                                       String text,
                                       final int length,
                                       final int offset,
                                       final boolean isReverse) {
        char[] txtChars = text != null ? text.toCharArray() : null;
        synchronized (TableState.tableLock) {
            // Only the first length chars of text are read, so text must hold at least that many.
            char[] undone = new char[length];
            TableState.tableIndexA = 0;
            while (true) {
                int index = TableState.tableIndexA;
                if (index >= length) {
                    break;
                }
                TableState.tableIndexB = txtChars[index];
                // Adding the offset and taking off mask both wrap modulo 65536 through the char
                // casts.
                undone[TableState.tableIndexA] = (char) (TableState.tableIndexB + offset);
                int current = TableState.tableIndexA;
                undone[current] -= TextStep.mask;
                TableState.tableIndexA = current + 1;
            }

            // Rotate
            if (shiftLen > 0) {
                // The rotation is left by shiftLen, which must not exceed length: with length 5
                // and shiftLen 2, ABCDE becomes CDEAB.
                TableState.tableIndexC = shiftLen;
                char[] res = new char[length];
                System.arraycopy(undone, 0, res, 0, length);
                int rr = TableState.tableIndexC;
                System.arraycopy(res, 0, undone, length - rr, rr);
                int shift = TableState.tableIndexC;
                System.arraycopy(res, shift, undone, 0, length - shift);
            }

            // Reverse order
            if (isReverse) {
                // Reversal runs after rotation, so ABCDE with shiftLen 2 and isReverse set ends as
                // BAEDC.
                char[] res = new char[length];
                TableState.tableIndexA = 0;
                while (true) {
                    int index = TableState.tableIndexA;
                    if (index >= length) {
                        break;
                    }
                    res[index] = undone[length - index - 1];
                    index++;
                    TableState.tableIndexA = index;
                }
                undone = res;
            }

            return new String(undone);
        }
    }

    /**
     * Returns null; no result is built.
     */
    @Override
    public final Request getResult() {
        int step = flowState + 17;
        int next = flowCounter = step % 128;
        int check = next + 121;
        flowState = check % 128;
        if ((check % 2 == 0 ? 0 : 1) != 1) {
            try {
                int fault = 3 / 0;
                return null;
            } catch (Throwable error) {
                throw error;
            }
        }
        return null;
    }

    /**
     * The given step is ignored.
     */
    @Override
    public final void attach(Step p) {
        int step = flowState + 87;
        flowCounter = step % 128;
        if ((step % 2 != 0 ? 0 : 1) == 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    /**
     * The request is neither read nor changed.
     */
    @Override
    public final void apply(Request p) {
        int step = flowCounter + 97;
        flowState = step % 128;
    }

    /**
     * Get the description
     */
    @Override
    public final String describe() {
        int step = flowCounter + 7;
        flowState = step % 128;
        // shiftLen is lastIndexOf('0') in an empty string (-1) plus 5, which is 4. length is 25 -
        // (getMinimumFlingVelocity() >> 16), so 25 for any velocity below 65536. offset is
        // Color.green(0) + 229 = 229, and reversal is on.
        String s = decodeRotate(TextUtils.lastIndexOf("", '0') + 5,
                "",
                25 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), Color.green(0) + 229, true).intern();
        int next = flowCounter + 19;
        flowState = next % 128;
        if ((next % 2 == 0 ? 1 : 0) != 1) {
            return s;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    /* Check if same step */
    @Override
    public final boolean equals(Object obj) {
        int counter = flowCounter;
        int step = counter + 53;
        flowState = step % 128;
        // instanceof is false for null, so only another TextStep compares equal; both counter
        // updates start from the same flowCounter, so the second replaces the first.
        boolean same = obj instanceof TextStep;
        int next = counter + 121;
        flowState = next % 128;
        return same;
    }
}
