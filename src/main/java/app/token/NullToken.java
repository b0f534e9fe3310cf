/*
 * A token whose getLabel and buildKey return null and whose kind comes from AppRegistry.create().
 * Both payload methods return the owner bundle's concatParts bytes rather than the masked bytes
 * used by PlainToken and EncryptedToken. Like the other tokens, it steps private static seq and
 * tick counters on each call and keeps them below 128.
 */
package app.token;

import java.util.Date;

import app.policy.AppRegistry;
import app.policy.Level2;

public final class NullToken extends BaseToken {

    private static int seq = 1, tick = 0;

    public NullToken(Kind kind, Date date, Envelope envelope) {
        super(kind, date, envelope);
    }

    @Override
    public final String getLabel() {
        int i = tick;
        // (i ^ 0x7d) + ((i & 0x7d) << 1) is just i + 125. From tick = 0 it yields 125, so seq
        // becomes 125.
        int nextInt = (i ^ 0x7d) + ((i & 0x7d) << 1);
        seq = nextInt % 128;
        int i3 = nextInt % 2;
        int i2 = i + 3;
        seq = i2 % 128;
        boolean z2 = (i2 % 2) == 0;
        return null;
    }

    @Override
    public final Level2 getKind() {
        // The constructed AppRegistry is not kept; the kind comes from the static create call
        // alone.
        new AppRegistry();
        Level2 create = AppRegistry.create();
        int i = tick + 2 - 1;
        seq = i % 128;
        boolean z = (i % 2) != 0;
        if (!z) {
            int i2 = 48 / 0;
        }
        return create;
    }

    @Override
    public final String buildKey() {
        int i = tick;
        int nextInt = ((i | 0x39) << 1) - (i ^ 0x39);
        seq = nextInt % 128;
        int i3 = nextInt % 2;
        int i2 = (i ^ 0x61) + ((i & 0x61) << 1);
        seq = i2 % 128;
        boolean z = (i2 % 2) != 0;
        return null;
    }

    @Override
    public final byte[] getPayload() {
        int current = seq;
        int nextInt = (current & 5) + (current | 5);
        tick = nextInt % 128;
        if ((nextInt % 2 != 0 ? (char) 1 : '&') != 1) {
            return getOwner().getBundle().concatParts();
        }
        getOwner().getBundle().concatParts();
        int i = 21 / 0;
        return getOwner().getBundle().concatParts();
    }

    @Override
    public final byte[] getRawPayload() {
        int i = tick + 24 - 1;
        seq = i % 128;
        int i2 = i % 2;
        byte[] concatParts = getOwner().getBundle().concatParts();
        int i3 = seq + 27;
        tick = i3 % 128;
        boolean z = (i3 % 2) == 0;
        return concatParts;
    }
}
