/*
 * Extends TimedResponse with a byte array given at construction, and lets callers replace the
 * records list it inherits.
 */
package app.card.records;

import java.util.Date;
import java.util.List;

import app.policy.AbstractSession;

public final class CardRecord extends TimedResponse {
    private static int flowCounter;
    private static int flowState = 1;
    private final byte[] keyBytes;

    /**
     * The constructor is package-private, so only classes in app.card.records can create these.
     * The array is stored without copying.
     */
    CardRecord(boolean z, List<AbstractSession> list, AbstractSession abstractSession, byte[] bArr, Date date) {
        super(z, list, abstractSession, date);
        this.keyBytes = bArr;
    }

    public final void setRecords(List<AbstractSession> list) {
        int i = flowCounter;
        // The expression ((i | 97) << 1) - (i ^ 97) equals i + 97.
        int i2 = ((i | 97) << 1) - (i ^ 97);
        flowState = i2 % 128;
        int i3 = i2 % 2;
        this.records = list;
        int i4 = i + 16 - 1;
        flowState = i4 % 128;
        if (i4 % 2 != 0) {
            return;
        }
        throw null;
    }

    public final byte[] getKeyBytes() {
        int i = flowState + 7;
        flowCounter = i % 128;
        if (i % 2 == 0) {
            // Returns the stored array itself, so any change a caller makes shows in this record.
            return this.keyBytes;
        }
        throw null;
    }
}
