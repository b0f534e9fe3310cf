/*
 * Represents one chunk handed out by AdEntry.nextSegment. handle activates a PENDING segment.
 * forward marks the chunk as done by advancing its owner's position, and AdEntry.buildRecords then
 * reports that index as COMPLETED. Both owner fields are set to the same entry in the constructor.
 */
package app.cursor;

import app.card.SecureRecord;
import app.event.Category;
import app.switchmap.AndroidContext;
import app.transaction.Transaction;

final class AdSegment extends TerminalConfig {

    private static int tick = 1;

    private AdEntry owner;

    private static int tock = 0;

    private final AdEntry ownerRef;

    /**
     * position is the chunk's end as computed by nextSegment, and index is the owner's offset at
     * creation time.
     */
    AdSegment(AdEntry entry, Category category, short kind, int position, int index) {
        super(true, category, kind, position, index);
        ownerRef = owner = entry;
    }

    @Override
    public final boolean handle(String envelope, AndroidContext context) {
        tick = (tock + 9) % 128;
        if (getState() != Category.PENDING) {
            int next = tock + 71;
            tick = next % 128;
            if (next % 2 == 0) {
                throw new NullPointerException();
            }
            return false;
        } else {
            tick = ((tock & 89) + (tock | 89)) % 128;
            setState(Category.ACTIVE);
            int next = tock + 72 - 1;
            tick = next % 128;
            if (next % 2 == 0) {
                throw new ArithmeticException("/ by zero");
            }
            return true;
        }
    }

    @Override
    public final void forward(SecureRecord record, AndroidContext context, Transaction transaction) {
        tock = ((tick & 87) + (tick | 87)) % 128;
        ownerRef.advance();
        int next = (tock & 15) + (tock | 15);
        tick = next % 128;
        if (next % 2 == 0) {
            throw new NullPointerException();
        }
    }
}
