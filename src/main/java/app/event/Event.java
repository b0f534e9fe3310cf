/*
 * Concrete event that carries a list position, moves its state through READY, HANDLED and
 * FORWARDED, reports to an AndroidContext and writes itself into a Request. handle acts only on a
 * READY event and marks it HANDLED before reporting, so a second call returns false. forward sets
 * FORWARDED whatever the current state is. buildRecord stores the position and the state's value
 * under two keys produced by decryptString.
 */
package app.event;

import android.graphics.Color;
import android.widget.ExpandableListView;

import u2.error.ApiException;
import u2.error.Request;
import app.card.SecureRecord;
import app.crypto3.IndexState;
import app.switchmap.AndroidContext;
import app.transaction.Transaction;

public class Event extends BaseEvent {
    protected int position;
    private static int sequence = 1;
    private static int counter;
    /**
     * Four round-key chars read by decryptString.
     */
    private static char keyI = '\ue6ce';
    private static char keyH = '\u14ad';
    private static char keyF = '\u390d';
    private static char keyG = '\u9bd1';

    public Event(final boolean active, final Category category, final short n) {
        super(active, category, n);
    }

    @Override
    public boolean handle(final String s, final AndroidContext androidContext) {
        final int n = Event.counter + 11;
        Event.sequence = n % 128;
        // Any state other than READY returns false without reporting, so handle acts at most once
        // until the state is set back to READY.
        if (this.getState() != Category.READY) {
            return false;
        }
        // The state changes before report runs, so the event counts as handled even if reporting
        // throws.
        this.setState(Category.HANDLED);
        // With a null context, only the state change happens.
        if (androidContext != null) {
            androidContext.report(s, this.position);
        }
        final int next = Event.counter + 91;
        Event.sequence = next % 128;
        return true;
    }

    @Override
    public final short getCode() {
        final int n = Event.sequence + 73;
        // From sequence 1: n=74, counter=74, next=115 is odd, so the code 1 is returned.
        final int m = Event.counter = n % 128;
        final int next = m + 41;
        Event.sequence = next % 128;
        if (next % 2 != 0) {
            return 1;
        }
        throw null;
    }

    public final Request buildRecord() throws ApiException {
        final Request request = new Request();
        final long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        // The second argument to decryptString sets how many decoded chars form each key.
        request.putInt(decryptString("", 2 - ((packedPosition < 0L) ? -1 : ((packedPosition == 0L) ? 0 : 1))).intern(), this.position);
        request.put(decryptString("", 6 - Color.green(0)).intern(), this.getState().getValue());
        final int n = Event.counter + 41;
        Event.sequence = n % 128;
        if (n % 2 != 0) {
            return request;
        }
        throw null;
    }

    public void forward(final SecureRecord secureRecord, final AndroidContext androidContext, final Transaction transaction) {
        final int n = Event.sequence + 45;
        Event.counter = n % 128;
        // Unlike handle, no state check is made here, and both secureRecord and androidContext are
        // dereferenced, so neither may be null.
        this.setState(Category.FORWARDED);
        androidContext.report(secureRecord.getCleanName(), this.position);
        final int next = Event.sequence + 45;
        Event.counter = next % 128;
        if (next % 2 == 0) {
            return;
        }
        throw null;
    }

    public final int getPosition() {
        final int n = Event.sequence + 87;
        Event.counter = n % 128;
        if (n % 2 == 0) {
            return this.position;
        }
        throw null;
    }

    public final void setPosition(final int position) {
        final int n = Event.sequence + 61;
        int m = n % 128;
        Event.counter = m;
        final boolean odd = n % 2 != 0;
        // The position is stored before the parity checks, so it is already set whatever they
        // decide.
        this.position = position;
        if (odd) {
            throw null;
        }
        m += 15;
        Event.sequence = m % 128;
        if (m % 2 == 0) {
            // deliberate trap on the even path
            final int trap = 26 / 0;
        }
    }

    // Decodes an obfuscated string literal (two chars per block, 16 rounds).
    private static String decryptString(final String s, final int n) {
        // Reads the input two chars at a time and runs 16 rounds on each pair. Each round
        // subtracts from one half a mix of the other half's shifts, two key chars and a running
        // delta; char arithmetic wraps at 16 bits.
        final char[] array = (s != null) ? s.toCharArray() : null;
        // IndexState.cursor is the shared loop index, so the whole decode holds IndexState.lock.
        // The input must have even length, since both chars of a pair are read.
        synchronized (IndexState.lock) {
            final char[] value = new char[array.length];
            IndexState.cursor = 0;
            final char[] block = new char[2];
            while (IndexState.cursor < array.length) {
                int cursor = IndexState.cursor;
                block[0] = array[cursor];
                cursor++;
                block[1] = array[cursor];
                int delta = 58224;
                for (int i = 0; i < 16; i++) {
                    block[1] -= block[0] + delta ^ (block[0] << 4) + keyH ^ (block[0] >>> 5) + keyI;
                    block[0] -= block[1] + delta ^ (block[1] << 4) + keyF ^ (block[1] >>> 5) + keyG;
                    delta -= 40503;
                }
                final int index = IndexState.cursor;
                value[index] = block[0];
                value[index + 1] = block[1];
                IndexState.cursor = index + 2;
            }
            // Only the first n decoded chars are kept, so n must not exceed the input length.
            return new String(value, 0, n);
        }
    }

}
