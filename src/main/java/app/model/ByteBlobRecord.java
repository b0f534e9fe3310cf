/*
 * Holds a data byte array and a checksum byte array beside the text kept by Record. Each getter
 * first updates the private static counters, then picks its return path by the parity of a
 * computed step.
 */
package app.model;

public final class ByteBlobRecord extends Record {

    // Counters that drive the control-flow branches below.
    private static int lastValue;
    private static int stateIndex = 1;

    private byte[] data;

    public final byte[] getData() {
        // Here step is stateIndex + 53. This class never reassigns stateIndex, so it stays 1 and
        // the step is 54, which is even, so data is returned.
        int step = stateIndex + 54 - 1;
        lastValue = step % 128;
        if ((step % 2 == 0 ? 0 : 1) == 0) {
            return data;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final byte[] getChecksum() {
        int state = stateIndex;
        // (s ^ 0x43) + ((s & 0x43) << 1) equals s + 0x43, so s = 1 gives 68, which is even, and
        // the checksum is returned.
        int step = (state ^ 0x43) + ((state & 0x43) << 1);
        lastValue = step % 128;
        if ((step % 2 != 0 ? 0 : 1) == 1) {
            return checksum;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    private byte[] checksum;
}
