/*
 * Holds a request payload: a byte array plus, depending on the constructor used, a session list,
 * an action, a processing mode, a transaction and a slot. Constructors set every field they do not
 * take to null. Those without a mode parameter set DEFAULT, except the byte-array-only one, which
 * leaves mode null. Getters hand back the stored references without copying them, and each one
 * also writes to the static seed and counter fields that all instances share without
 * synchronization.
 */
package app.session2;

import java.util.List;

import app.callback.Action;
import app.policy.AbstractSession;
import app.transaction.Transaction;

/**
 * Representation d'un payload de request.
 */
public final class SessionConfig {

    /**
     * Kept and returned by reference, so changes made through the caller's array and through
     * getData are visible to each other.
     */
    private final byte[] data;
    private final List<AbstractSession> chunks;
    private final Action format;
    /**
     * Null only for configs built with the byte-array-only constructor; every other constructor
     * either takes a mode or sets DEFAULT.
     */
    private final CardHandler.ProcessingType mode;
    private final Transaction sink;
    private final Slot handler;
    /**
     * Static and shared by every instance; the getters store values reduced modulo 128 into seed
     * and counter, so after the first call they stay within 0..127.
     */
    private static int seed = 1;

    private static int counter;

    public SessionConfig(byte[] data, List<AbstractSession> chunks) {
        this.data = data;
        this.chunks = chunks;
        this.mode = CardHandler.ProcessingType.DEFAULT;
        this.format = null;
        this.sink = null;
        this.handler = null;
    }

    public SessionConfig(byte[] data, CardHandler.ProcessingType mode) {
        this.data = data;
        this.mode = mode;
        this.format = null;
        this.chunks = null;
        this.sink = null;
        this.handler = null;
    }

    public SessionConfig(byte[] data, Transaction sink, Slot handler) {
        this.data = data;
        this.sink = sink;
        this.handler = handler;
        this.format = null;
        this.chunks = null;
        this.mode = CardHandler.ProcessingType.DEFAULT;
    }

    public SessionConfig(byte[] data, CardHandler.ProcessingType mode, Slot handler) {
        this.data = data;
        this.mode = mode;
        this.handler = handler;
        this.format = null;
        this.chunks = null;
        this.sink = null;
    }

    /**
     * The only constructor that leaves mode null, so configs built this way carry no processing
     * type.
     */
    public SessionConfig(byte[] data) {
        this.data = data;
        this.format = null;
        this.mode = null;
        this.chunks = null;
        this.sink = null;
        this.handler = null;
    }

    public SessionConfig(byte[] data, Action format) {
        this.data = data;
        this.format = format;
        this.mode = CardHandler.ProcessingType.DEFAULT;
        this.chunks = null;
        this.sink = null;
        this.handler = null;
    }

    /**
     * Fonction retournant la valeur {@code data}.
     *
     * @return la valeur de data
     */
    final byte[] getData() {
        // counter is derived from seed before the array is read: with seed at 1, 1 + 91 = 92, so
        // counter becomes 92.
        int i = seed;
        int i2 = i + 91;
        counter = i2 % 128;
        int i3 = i2 % 2;
        byte[] bArr = this.data;
        int i4 = i + 30 - 1;
        counter = i4 % 128;
        if (i4 % 2 == 0) {
            return bArr;
        }
        throw null;
    }

    /**
     * Fonction retournant la valeur {@code chunks}.
     *
     * @return la valeur de chunks
     */
    final List<AbstractSession> getChunks() {
        // ((a | b) << 1) - (a ^ b) equals a + b, so seed takes (counter + 87) modulo 128; with
        // counter at 0 that gives 87.
        int i = ((counter | 87) << 1) - (counter ^ 87);
        seed = i % 128;
        int i2 = i % 2;
        List<AbstractSession> list = this.chunks;
        int i3 = counter + 83;
        seed = i3 % 128;
        int i4 = i3 % 2;
        return list;
    }

    /**
     * Fonction retournant la valeur {@code mode}.
     *
     * @return la valeur de mode
     */
    final CardHandler.ProcessingType getMode() {
        CardHandler.ProcessingType processingType;
        int i = seed + 47;
        counter = i % 128;
        if (i % 2 != 0) {
            processingType = this.mode;
            int i2 = 24 / 0;
        } else {
            processingType = this.mode;
        }
        // These two lines compute counter + 99 by the same bitwise sum; with counter at 48 seed
        // becomes 147 % 128 = 19.
        int i3 = counter | 99;
        int i4 = (i3 << 1) - (counter ^ 99);
        seed = i4 % 128;
        int i5 = i4 % 2;
        return processingType;
    }

    /**
     * Fonction retournant la valeur {@code format}.
     *
     * @return la valeur de format
     */
    final Action getFormat() {
        int i = seed;
        // (i ^ 99) + ((i & 99) << 1) is i + 99, split into the carry-free bits and the carries;
        // with seed at 1 counter becomes 100.
        int i2 = (i ^ 99) + ((i & 99) << 1);
        counter = i2 % 128;
        int i3 = i2 % 2;
        Action action = this.format;
        int i4 = i + 89;
        counter = i4 % 128;
        int i5 = i4 % 2;
        return action;
    }

    /**
     * Fonction retournant la valeur {@code sink}.
     *
     * @return la valeur de sink
     */
    final Transaction getSink() {
        int i = counter;
        // Same split sum, giving counter + 71 reduced modulo 128 into seed.
        int i2 = (i ^ 71) + ((i & 71) << 1);
        seed = i2 % 128;
        if (i2 % 2 != 0) {
            return this.sink;
        }
        throw null;
    }

    /**
     * Fonction retournant la valeur {@code handler}.
     *
     * @return la valeur de handler
     */
    public final Slot getHandler() {
        // Equals counter + 39; both this value and counter + 7 below are stored into seed modulo
        // 128.
        int i = (counter ^ 39) + ((counter & 39) << 1);
        seed = i % 128;
        int i2 = i % 2;
        Slot slot = this.handler;
        int i3 = counter + 8 - 1;
        seed = i3 % 128;
        if (i3 % 2 != 0) {
            return slot;
        }
        throw null;
    }
}
