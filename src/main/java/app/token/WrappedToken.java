/*
 * A token built from two envelopes and a label byte array. The owner envelope supplies the payload
 * through its bundle's concatParts, while the inner envelope's masked bundle, encoded in Base64,
 * becomes the key. The label is the stored bytes in Base64, and the kind comes from
 * AppRegistry.create(). Static seq and tick counters are stepped on each call and kept below 128.
 */
package app.token;

import android.util.Base64;

import java.util.Arrays;
import java.util.Date;

import app.policy.AppRegistry;
import app.policy.Level2;

public final class WrappedToken extends BaseToken {

    private static int seq = 1, tick = 0;
    private final byte[] labelBytes;
    private final Envelope innerEnvelope;

    public WrappedToken(Kind kind, Date date, Envelope envelope, Envelope innerEnvelope, byte[] bytes) {
        super(kind, date, envelope);
        this.innerEnvelope = innerEnvelope;
        // Copies the caller's array so later changes to it do not alter the label. A null bytes
        // argument throws NullPointerException at bytes.length.
        this.labelBytes = Arrays.copyOf(bytes, bytes.length);
    }

    @Override
    public final String getLabel() {
        int i = seq;
        int i2 = ((i | 0x75) << 1) - (i ^ 0x75);
        int i5 = i2 % 128;
        tick = i5;
        if ((i2 % 2 != 0 ? 'S' : '\r') != '\r') {
            Object obj = null;
            obj.hashCode();
        }
        byte[] bytes = this.labelBytes;
        if (bytes == null) {
            int i3 = (i5 ^ 0x17) + ((i5 & 0x17) << 1);
            seq = i3 % 128;
            boolean z2 = (i3 % 2) != 0;
            if (z2) {
                return null;
            }
            Object obj2 = null;
            obj2.hashCode();
            return null;
        }
        // Flag 10 is Base64.NO_WRAP (2) plus Base64.URL_SAFE (8). The output is one line, uses -
        // and _ in place of + and /, and keeps its padding.
        String encodeToString = Base64.encodeToString(bytes, 10);
        int current = tick;
        int i4 = (current & 0x7d) + (current | 0x7d);
        seq = i4 % 128;
        int i6 = i4 % 2;
        return encodeToString;
    }

    @Override
    public final Level2 getKind() {
        new AppRegistry();
        Level2 create = AppRegistry.create();
        int i = tick;
        int i2 = (i ^ 0x1b) + ((i & 0x1b) << 1);
        seq = i2 % 128;
        if ((i2 % 2 == 0 ? 'i' : 'C') != 'C') {
            Object obj = null;
            obj.hashCode();
        }
        return create;
    }

    @Override
    public final String buildKey() {
        int i = seq + 93;
        tick = i % 128;
        int i2 = i % 2;
        // The key is taken from the inner envelope, not the owner, with the same single-line
        // URL-safe encoding as the label. innerEnvelope must be non-null, or getBundle cannot be
        // reached.
        String encodeToString = Base64.encodeToString(this.innerEnvelope.getBundle().applyMask(), 10);
        int current = seq;
        int nextInt = ((current | 0x3d) << 1) - (current ^ 0x3d);
        tick = nextInt % 128;
        if ((nextInt % 2 == 0 ? '.' : (char) 11) == '.') {
            return encodeToString;
        }
        Object obj = null;
        obj.hashCode();
        return encodeToString;
    }

    @Override
    public final byte[] getPayload() {
        int i = seq;
        int i2 = (i ^ 0x37) + ((i & 0x37) << 1);
        tick = i2 % 128;
        int i3 = i2 % 2;
        // Returns concatParts of the owner bundle, as getRawPayload does; here the key, not the
        // payload, is the part drawn from the inner envelope.
        byte[] concatParts = getOwner().getBundle().concatParts();
        int current = tick;
        int i4 = (current & 0x77) + (current | 0x77);
        seq = i4 % 128;
        int i5 = i4 % 2;
        return concatParts;
    }

    @Override
    public final byte[] getRawPayload() {
        int current = tick;
        int i = (current ^ 0x7d) + ((current & 0x7d) << 1);
        seq = i % 128;
        boolean z = (i % 2) != 0;
        if (z) {
            return getOwner().getBundle().concatParts();
        }
        byte[] concatParts = getOwner().getBundle().concatParts();
        Object obj = null;
        obj.hashCode();
        return concatParts;
    }
}
