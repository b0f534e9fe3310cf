/*
 * Abstract base for the token types: it stores the Envelope passed at construction and returns it
 * from getOwner, which the subclasses call to reach the envelope's bundle when building their
 * payload bytes.
 */
package app.token;

import java.util.Date;

public abstract class BaseToken extends Event {

    private static int seq = 1, tick = 0;
    private final Envelope owner;

    BaseToken(Kind kind, Date date, Envelope envelope) {
        super(kind, date);
        this.owner = envelope;
    }

    final Envelope getOwner() {
        int i = seq;
        int nextInt = i + 115;
        tick = nextInt % 128;
        if ((nextInt % 2 != 0 ? 'Y' : (char) 23) == 23) {
            Envelope envelope = this.owner;
            int i2 = (i ^ 1) + ((i & 1) << 1);
            tick = i2 % 128;
            boolean z = (i2 % 2) == 0;
            return envelope;
        }
        Object obj = null;
        obj.hashCode();
        return this.owner;
    }
}
