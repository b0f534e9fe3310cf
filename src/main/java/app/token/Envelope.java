/*
 * Wraps a byte array through BinaryBase and adds two accessors: isSigned reports the inherited
 * signed field, and getBundle returns the XorMask from BinaryBase.toBundle, which the token
 * classes use for their payloads and keys.
 */
package app.token;

import app.crypto.XorMask;
import app.pending.BinaryBase;

public final class Envelope extends BinaryBase {

    private static int seq = 1, tick = 0;

    public Envelope(byte[] bytes) {
        super(bytes);
    }

    public final boolean isSigned() {
        int current = tick;
        int i = current + 28 - 1;
        seq = i % 128;
        int i2 = i % 2;
        boolean z = this.signed;
        int i3 = (current & 0x65) + (current | 0x65);
        seq = i3 % 128;
        int i4 = i3 % 2;
        return z;
    }

    public final XorMask getBundle() {
        int current = seq;
        // ((c | 0x5b) << 1) - (c ^ 0x5b) equals c + 0x5b. Starting from seq = 1 it gives 182 - 90
        // = 92, so tick becomes 92.
        int nextInt = ((current | 0x5b) << 1) - (current ^ 0x5b);
        tick = nextInt % 128;
        if ((nextInt % 2 != 0 ? '\b' : ':') == ':') {
            XorMask xorMask = super.toBundle();
            int i = tick;
            int nextInt2 = ((i | 0xd) << 1) - (i ^ 0xd);
            seq = nextInt2 % 128;
            int i2 = nextInt2 % 2;
            return xorMask;
        }
        XorMask xorMask2 = super.toBundle();
        Object obj = null;
        obj.hashCode();
        return xorMask2;
    }
}
