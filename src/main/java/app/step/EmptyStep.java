/*
 * A Step that carries no data. attach and apply do nothing with their argument, and getResult
 * returns null. describe returns a string decoded by decodeChunks. equals looks only at whether
 * the other object is an EmptyStep. The static flow counters are shared by all instances and
 * updated on each call.
 */
package app.step;

import android.view.View;

import app.crypto3.IndexState;
import u2.error.Request;

public final class EmptyStep implements Step {
    /**
     * The key words for decodeChunks' rounds: teaKey2 and teaKey3 update the second char of each
     * pair, teaKey0 and teaKey1 the first.
     */
    private static char teaKey0 = '\u03ff';
    private static char teaKey1 = '\u7fae';
    private static char teaKey2 = '\u9b44';
    private static char teaKey3 = '\u18d7';
    // Control-flow counters updated on every call
    private static int flowCounter;
    private static int flowState = 1;

    // Decodes a string pair by pair with sixteen TEA-style rounds
    private static String decodeChunks(String text, int length) {
        char[] input = text != null ? text.toCharArray() : null;
        synchronized (IndexState.lock) {
            // Input is read two chars per step and the result is cut to length, so length must not
            // exceed the input length.
            char[] output = new char[input.length];
            IndexState.cursor = 0;
            char[] pair = new char[2];
            while (true) {
                int cursor = IndexState.cursor;
                if (cursor >= input.length) {
                    return new String(output, 0, length);
                }
                pair[0] = input[cursor];
                cursor++;
                pair[1] = input[cursor];
                // sum starts at 58224 and falls by 40503 in each of the sixteen rounds; the char
                // updates wrap modulo 65536.
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    pair[1] -= pair[0] + sum ^ (pair[0] << 4) + teaKey2 ^ (pair[0] >>> 5) + teaKey3;
                    pair[0] -= pair[1] + sum ^ (pair[1] << 4) + teaKey0 ^ (pair[1] >>> 5) + teaKey1;
                    sum -= 40503;
                }
                int current = IndexState.cursor;
                output[current] = pair[0];
                output[current + 1] = pair[1];
                IndexState.cursor = current + 2;
            }
        }
    }

    /**
     * The given step is not stored, so nothing is linked.
     */
    @Override
    public final void attach(Step p) {
        int step = flowCounter + 111;
        flowState = step % 128;
    }

    @Override
    public final Request getResult() {
        // Both updates start from the same flowState, so the second assignment to flowCounter
        // replaces the first.
        int state = flowState;
        int step = state + 95;
        flowCounter = step % 128;
        int next = state + 25;
        flowCounter = next % 128;
        return null;
    }

    /**
     * The request is neither read nor changed.
     */
    @Override
    public final void apply(Request p) {
        int step = flowState + 125;
        flowCounter = step % 128;
        if ((step % 2 != 0 ? 1 : 0) != 0) {
            try {
                int fault = 73 / 0;
                return;
            } catch (Throwable error) {
                throw error;
            }
        }
    }

    @Override
    public final String describe() {
        int step = flowCounter + 59;
        flowState = step % 128;
        // The parity of step picks the length. An odd step gives 20 - resolveSizeAndState(0, 0, 0)
        // = 20. An even step gives 101 >> resolveSizeAndState(1, 1, 0), which with an unspecified
        // mode is 101 >> 1 = 50.
        return decodeChunks("",
                (step % 2 == 0 ? 0 : 1) != 0 ? 20 - View.resolveSizeAndState(0, 0, 0)
                : 101 >> View.resolveSizeAndState(1, 1, 0)).intern();
    }

    @Override
    public final boolean equals(Object obj) {
        int counter = flowCounter;
        int step = counter + 99;
        flowState = step % 128;
        int parity = step % 2;
        int zero = 0;
        int branch = parity == 0 ? 0 : 1;
        // instanceof is false for null, so a null argument can never compare equal.
        boolean same = obj instanceof EmptyStep;
        if (branch == 1) {
            counter += 33;
            flowState = counter % 128;
            if ((counter % 2 != 0 ? 1 : zero) != 0) {
                return same;
            }
            try {
                throw null;
            } catch (Throwable error) {
                throw error;
            }
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }
}
