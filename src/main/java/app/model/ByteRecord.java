/*
 * Holds a data byte array beside Record's text, and its getter returns that array unchanged.
 */
package app.model;

public final class ByteRecord extends Record {

    // Counters that drive the control-flow branches below.
    private static int lastValue;
    private static int stateIndex = 1;

    private byte[] data;

    public final byte[] getData() {
        int state = stateIndex;
        // Both counter expressions reduce to state plus a constant, for example 1 + 0x3d = 62.
        // Only lastValue is written, and the returned array does not depend on it.
        int step = ((state | 0x3d) << 1) - (state ^ 0x3d);
        lastValue = step % 128;
        int parity = step % 2;
        byte[] data = this.data;
        int next = (state ^ 0x25) + ((state & 0x25) << 1);
        lastValue = next % 128;
        int nextParity = next % 2;
        return data;
    }
}
