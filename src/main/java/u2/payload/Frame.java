/*
 * Event subtype that carries a raw byte payload. createEmpty builds a frame at position zero whose
 * payload is sixteen zero bytes, and the accessors store and return that payload.
 */
package u2.payload;

import app.event.Category;
import app.event.Event;

public class Frame extends Event {

    private static int flowCounter = 0;
    private static int flowIndex = 1;
    /**
     * setData stores the given array and getData returns that same array, so a caller that changes
     * it changes the frame.
     */
    private byte[] data;

    public Frame(boolean z, Category category, short s) {
        super(z, category, s);
    }

    public static Frame createEmpty() {
        Frame frame = new Frame(true, Category.W, (short) -1);
        frame.setPosition(0);
        // The empty frame gets a fixed sixteen-byte payload rather than null, so getData on it
        // returns an array.
        frame.setData(new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        int i = flowCounter + 47;
        flowIndex = i % 128;
        if (i % 2 != 0) {
            return frame;
        }
        try {
            throw null;
        } finally {
        }
    }

    public final byte[] getData() {
        int index = flowIndex;
        int i = (index ^ 13) + ((index & 13) << 1);
        int i1 = flowCounter = i % 128;
        int i2 = i % 2;
        byte[] data = this.data;
        int i3 = i1 + 38 - 1;
        flowIndex = i3 % 128;
        if (i3 % 2 != 0) {
            return data;
        }
        try {
            int i4 = 6 / 0;
            return data;
        } finally {
        }
    }

    public final void setData(byte[] bArr) {
        int i = flowIndex + 63;
        int i1 = i % 128;
        flowCounter = i1;
        boolean z = i % 2 != 0;
        this.data = bArr;
        if (!z) {
            int i3 = (i1 & 47) + (i1 | 47);
            flowIndex = i3 % 128;
            int i4 = i3 % 2;
            return;
        }
        try {
            throw null;
        } finally {
        }
    }
}
