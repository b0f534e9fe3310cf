/*
 * Tracks a run of segments with a position, a limit and an offset, and hands out AdSegment events
 * for the next chunk while the entry is active. handle moves a PENDING entry to ACTIVE.
 * nextSegment creates segments bounded by the limit and by 65535, and each segment calls advance
 * when forwarded, so position counts the forwarded segments. buildRecords then reports every index
 * below position as COMPLETED and the rest with the entry's current state. The static counters
 * tick and tock are rewritten by most methods.
 */
package app.cursor;

import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import app.core.ExecutionGuard;
import u2.error.ApiException;
import u2.error.BundleArray;
import u2.error.Request;
import app.event.BaseEvent;
import app.event.Category;
import app.event.Event;
import app.switchmap.AndroidContext;

public final class AdEntry extends BaseEvent {

    // Counters whose parity decides some results and failure paths below
    private static int tick = 1;

    private static int tock = 0;

    /**
     * Substitution table that unscramble reads as a grid whose rows are ds characters wide.
     */
    private static char[] cs = {};

    /**
     * Grid width for unscramble: each character code is split into a row by division and a column
     * by remainder with this value.
     */
    private static char ds = 6;

    /**
     * Index of the next segment not yet forwarded; advance raises it, and getCode and nextSegment
     * compare it with limit.
     */
    private int position;

    /**
     * Exclusive upper bound for position; when it is zero, buildRecords returns null.
     */
    private int limit;

    /**
     * Handed to every new segment as its index.
     */
    private int offset;

    public AdEntry(boolean flag, Category category, short kind) {
        super(flag, category, kind);
    }

    /**
     * Only a PENDING entry is moved to ACTIVE; any other state returns false and leaves the state
     * unchanged.
     */
    @Override
    public final boolean handle(String envelope, AndroidContext context) {
        tock = (tick + 37) % 128;
        boolean ok;
        if (getState() != Category.PENDING) {
            ok = false;
        } else {
            int next = tick + 39;
            tock = next % 128;
            setState(Category.ACTIVE);
            // The result follows the parity of the counter
            ok = next % 2 == 0;
        }
        return ok;
    }

    public final int getOffset() {
        tick = (tock + 45) % 128;
        int value = offset;
        int next = tick + 107;
        tock = next % 128;
        if (next % 2 != 0) {
            throw new NullPointerException();
        }
        return value;
    }

    public final void setPosition(int value) {
        int current = tock;
        tick = (current + 83) % 128;
        position = value;
        int next = current + 69;
        tick = next % 128;
        if (next % 2 == 0) {
            throw new ArithmeticException("/ by zero");
        }
    }

    /**
     * AdSegment.forward calls this, so each forwarded segment moves position up by one; nothing
     * here checks position against limit.
     */
    public final void advance() {
        tock = (tick + 71) % 128;
        position += 1;
        tick = (tock + 107) % 128;
    }

    public final int getLimit() {
        int current = tick;
        tock = (current + 63) % 128;
        int value = limit;
        int next = current + 121;
        tock = next % 128;
        if (next % 2 != 0) {
            throw new NullPointerException();
        }
        return value;
    }

    public final void setLimit(int value) {
        tick = (tock + 41) % 128;
        limit = value;
        tock = (tick + 91) % 128;
    }

    public final void setOffset(int value) {
        tick = (tock + 35) % 128;
        offset = value;
        int next = tick + 1;
        tock = next % 128;
        if (next % 2 != 0) {
            throw new ArithmeticException("/ by zero");
        }
    }

    public final int getPosition() {
        int next = tick + 59;
        tock = next % 128;
        if (next % 2 != 0) {
            throw new NullPointerException();
        }
        return position;
    }

    /**
     * Returns how many segments remain, limit minus position, or 0 when none remain. For example,
     * limit 5 and position 3 give 2, while position 7 gives 0 rather than -2. The cast to short
     * comes before the check, so a difference above 32767 wraps first.
     */
    @Override
    public final short getCode() {
        short length = (short) (limit - position);
        if (length <= 0) {
            return 0;
        } else {
            tock = (tick + 87) % 128;
            tick = (tock + 39) % 128;
            return length;
        }
    }

    /**
     * Creates a PENDING segment for the next chunk. It reports through ExecutionGuard and returns
     * null when the entry is not active, when position has reached limit, or when the chunk would
     * end at or past 65535.
     */
    public final Event nextSegment(int size) {
        if (!isActive()) {
            tock = (tick + 103) % 128;
            ExecutionGuard.report();
            return null;
        } else {
            if (position >= limit) {
                int next = tock + 69;
                tick = next % 128;
                ExecutionGuard.report();
                if (next % 2 == 0) {
                    throw new NullPointerException();
                }
                return null;
            } else if ((size += position) >= 65535) {
                int next = tock + 9;
                tick = next % 128;
                ExecutionGuard.report();
                if (next % 2 == 0) {
                    throw new NullPointerException();
                }
                return null;
            } else {
                // The segment keeps this entry as its owner so that its forward call can advance
                // position.
                return new AdSegment(this, Category.PENDING, getKind(), size, offset);
            }
        }
    }

    /**
     * Builds one Request for each index from 0 to limit minus 1, numbered session plus index, so
     * session 100 with limit 3 yields 100, 101 and 102; the list is in index order.
     */
    public final BundleArray buildRecords(int session) throws ApiException {
        tick = (tock + 73) % 128;
        if (limit == 0) {
            return null;
        } else {
            BundleArray list = new BundleArray();
            // Indices below position have already been forwarded, so each of these records carries
            // COMPLETED.
            for (int index = 0; index < position; index++) {
                Request rec = new Request();
                float scrollFriction = ViewConfiguration.getScrollFriction();
                // Each key name comes from unscramble and is interned; the int stored under it is
                // session plus index.
                rec.putInt(unscramble((3 - (KeyEvent.getMaxKeyCode() >> 16)), "", (byte) (85 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1))).intern(), session + index);
                float minVolume = AudioTrack.getMinVolume();
                rec.put(unscramble((6 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)), "", (byte) (11 - TextUtils.lastIndexOf("", '0', 0))).intern(), Category.COMPLETED.getValue());
                list.add(rec);
            }
            tock = (tick + 55) % 128;
            // The remaining indices, from position up to limit, carry the entry's own current
            // state instead of COMPLETED.
            for (int index = position; index < limit; ++index) {
                Request rec = new Request();
                rec.putInt(unscramble(4 + (TextUtils.indexOf("", '0', 0)), "", (byte) (84 + View.resolveSize(0, 0))).intern(), session + index);
                long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                rec.put(unscramble((6 + View.getDefaultSize(0, 0)), "", (byte) (11 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1))).intern(), getState().getValue());
                list.add(rec);
            }
            return list;
        }
    }

    // Decodes a scrambled string by character pairs using the substitution table
    private static String unscramble(int length, String label, byte pace) {
        char[] input = label != null ? label.toCharArray() : null;
        char[] output;
        // The working values live in shared static fields of MultiState, so the whole decode holds
        // its lock; without it, concurrent callers would overwrite each other's stage and offsets.
        synchronized (app.crypto3.MultiState.lock) {
            char[] alphabet = cs;
            char radix = ds;
            output = new char[length];
            // With an odd length, the last character has no partner. It is only shifted down by
            // pace, which leaves an even count for the pair loop.
            if (length % 2 != 0) {
                length--;
                output[length] = (char) (input[length] - pace);
            }
            // The loop walks the input two characters at a time and writes each decoded pair to
            // the same two slots of output.
            if (length > 1) {
                app.crypto3.MultiState.stage = 0;
                while (app.crypto3.MultiState.stage < length) {
                    app.crypto3.MultiState.keyChar = input[app.crypto3.MultiState.stage];
                    app.crypto3.MultiState.seedChar = input[app.crypto3.MultiState.stage + 1];
                    // Two equal characters are not looked up in the table; both are just shifted
                    // down by pace.
                    if (app.crypto3.MultiState.keyChar != app.crypto3.MultiState.seedChar) {
                        app.crypto3.MultiState.offsetA = app.crypto3.MultiState.keyChar / radix;
                        app.crypto3.MultiState.offsetC = app.crypto3.MultiState.keyChar % radix;
                        app.crypto3.MultiState.offsetB = app.crypto3.MultiState.seedChar / radix;
                        app.crypto3.MultiState.offsetD = app.crypto3.MultiState.seedChar % radix;
                        // When both share a column, both rows step back by one, wrapping from row
                        // 0 to the last row. With radix 6, codes 7 (row 1, column 1) and 19 (row
                        // 3, column 1) become rows 0 and 2, so the table positions are 1 and 13.
                        if (app.crypto3.MultiState.offsetC == app.crypto3.MultiState.offsetD) {
                            app.crypto3.MultiState.offsetA = (app.crypto3.MultiState.offsetA + radix - 1) % radix;
                            app.crypto3.MultiState.offsetB = (app.crypto3.MultiState.offsetB + radix - 1) % radix;
                            int posA = (app.crypto3.MultiState.offsetA * radix) + app.crypto3.MultiState.offsetC;
                            int posB = (app.crypto3.MultiState.offsetB * radix) + app.crypto3.MultiState.offsetD;
                            output[app.crypto3.MultiState.stage] = alphabet[posA];
                            output[app.crypto3.MultiState.stage + 1] = alphabet[posB];
                        } else if (app.crypto3.MultiState.offsetA == app.crypto3.MultiState.offsetB) {
                            app.crypto3.MultiState.offsetC = (app.crypto3.MultiState.offsetC + radix - 1) % radix;
                            app.crypto3.MultiState.offsetD = (app.crypto3.MultiState.offsetD + radix - 1) % radix;
                            int posA = (app.crypto3.MultiState.offsetA * radix) + app.crypto3.MultiState.offsetC;
                            int posB = (app.crypto3.MultiState.offsetB * radix) + app.crypto3.MultiState.offsetD;
                            output[app.crypto3.MultiState.stage] = alphabet[posA];
                            output[app.crypto3.MultiState.stage + 1] = alphabet[posB];
                        } else {
                            int posA = (app.crypto3.MultiState.offsetA * radix) + app.crypto3.MultiState.offsetD;
                            int posB = (app.crypto3.MultiState.offsetB * radix) + app.crypto3.MultiState.offsetC;
                            output[app.crypto3.MultiState.stage] = alphabet[posA];
                            output[app.crypto3.MultiState.stage + 1] = alphabet[posB];
                        }
                    } else {
                        output[app.crypto3.MultiState.stage] = (char) (app.crypto3.MultiState.keyChar - pace);
                        output[app.crypto3.MultiState.stage + 1] = (char) (app.crypto3.MultiState.seedChar - pace);
                    }
                    app.crypto3.MultiState.stage += 2;
                }
            }
        }
        return new String(output);
    }
}
