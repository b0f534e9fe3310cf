/*
 * Keeps an in-memory list of events, matched by their position, for one session, and turns that
 * list into a request. saveEntry passes each incoming event to upsert. upsert appends an event
 * whose position is new, and replaces an existing one only when the stored entry is in state
 * Category.V. getProvider hands back the first active event, but only while a session is set and
 * its timestamp is not more than two minutes old. buildRequest always puts the matching attribute
 * and the key, and adds the item records, session id and timestamp only when both items and a
 * session exist. prepare drops the list, so the next save starts a fresh one.
 */
package app.items;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.ListIterator;

import app.core.ExecutionGuard;
import app.crypto3.CharState;
import app.crypto3.IndexState;
import u2.error.ApiException;
import u2.error.BundleArray;
import u2.error.Request;
import app.event.BaseEvent;
import app.event.Category;
import app.event.Event;
import app.sync.AdQuery;

public abstract class SessionStore<T extends Event> extends ItemGroup {
    private static long xorLong;
    private static int xorInt;
    /**
     * Mixed into every output char of decryptTagged together with xorLong and xorInt; those two
     * keep Java's default of zero, so they add nothing to the XOR.
     */
    private static char xorChar = '\uf1af';
    /**
     * The four teaKey chars are the key words for decryptPair's rounds: teaKey2 and teaKey3 update
     * the second char of a pair, teaKey0 and teaKey1 the first.
     */
    private static char teaKey0 = '\u2298';
    private static char teaKey1 = '\u5718';
    private static char teaKey2 = '\uec5b';
    private static char teaKey3 = '\u2806';
    // Control-flow counters updated on every call
    private static int flowCounter;
    /**
     * flowState starts at 1 and flowCounter at 0; each method derives one from the other modulo
     * 128, so both stay in 0..127, and these statics are shared by every instance.
     */
    private static int flowState = 1;

    public SessionStore(String sc, String sl, boolean is) {
        // All three values go to ItemGroup unchanged.
        super(sc, sl, is);
    }

    // Decodes a string with a rolling four-char state mixed with the xor constants
    private static String decryptTagged(int offset, String text, char seed, String stateText, String carryText) {
        char[] carryChars = carryText != null ? carryText.toCharArray() : null;
        char[] stateChars = stateText != null ? stateText.toCharArray() : null;
        char[] input = text != null ? text.toCharArray() : null;
        synchronized (CharState.lock) {
            // State and carry are cloned so the caller's arrays stay unchanged. The whole loop
            // holds CharState.lock because the running index and previous value are static fields
            // of CharState.
            char[] state = stateChars.clone();
            char[] carry = carryChars.clone();
            // The seed is folded into the first state char and the offset into the third carry
            // char before any output is made, so the same text decodes differently for each call.
            state[0] = (char) (seed ^ state[0]);
            carry[2] += (char) offset;
            int length = input.length;
            char[] output = new char[length];
            CharState.index = 0;
            while (true) {
                int index = CharState.index;
                if (index >= length) {
                    return new String(output);
                }
                // Each step works on the slots two and three ahead of the index, modulo 4: index 0
                // uses slots 2 and 3, index 5 uses slots 3 and 0.
                int nextSlot = (index + 2) % 4;
                int lastSlot = (index + 3) % 4;
                // The new state is (state * 32718 + carry) mod 65535. The carry is the quotient of
                // the same form, taken on the last slot. The char casts keep both within 0..65535.
                char value = CharState.cPrevious = (char) ((state[index % 4] * 32718 + carry[nextSlot]) % 65535);
                carry[lastSlot] = (char) ((state[lastSlot] * 32718 + carry[nextSlot]) / 65535);
                state[lastSlot] = value;
                int current = CharState.index;
                // The output char is the input char XORed with the fresh state char and the xor
                // constants; the char cast keeps only the low 16 bits of the long result.
                output[current] = (char) (int) (input[current] ^ state[lastSlot] ^ xorLong ^ xorInt ^ xorChar);
                CharState.index = current + 1;
            }
        }
    }

    /**
     * Returns true only when the event is appended as new; a position match returns false whether
     * or not the stored entry was replaced.
     */
    private boolean upsert(T event) {
        // A null list, as left by prepare, is replaced by an empty one before the search.
        if (this.getItems() == null) {
            this.setItems(new ArrayList<>());
        }
        ListIterator<T> lit = this.getItems().listIterator();
        while (lit.hasNext()) {
            T existing = lit.next();
            // Positions are compared with ==, so the first item with the same position decides the
            // outcome, and later items with that position are never looked at.
            if ((existing.getPosition() == event.getPosition() ? 69 : 87) != 87) {
                // The stored entry is swapped for the new one only while its state is Category.V;
                // otherwise the stored entry stays and the new event is dropped.
                if ((existing.getState() == Category.V ? 8 : 14) != 14) {
                    int step = flowCounter + 75;
                    flowState = step % 128;
                    // ListIterator.set replaces in place, so the new event takes over the old
                    // one's index in the list.
                    lit.set(event);
                    int next = flowState + 21;
                    flowCounter = next % 128;
                }
                return false;
            }
        }
        // Add new
        this.getItems().add(event);
        int step = flowCounter + 89;
        flowState = step % 128;
        if (step % 2 != 0) {
            return true;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    // Decodes a string pair by pair with sixteen TEA-style rounds
    private static String decryptPair(String text, int length) {
        char[] input = text != null ? text.toCharArray() : null;
        synchronized (IndexState.lock) {
            // Input is read two chars per step and the result is then cut to length, so length
            // must not exceed the input length.
            char[] output = new char[input.length];
            IndexState.cursor = 0;
            char[] pair = new char[2];
            while (true) {
                int cursor = IndexState.cursor;
                if (cursor >= input.length) {
                    return new String(output, 0, length);
                }
                pair[0] = input[cursor];
                cursor++;
                pair[1] = input[cursor];
                // sum starts at 58224 and falls by 40503 in each of the sixteen rounds; the
                // compound char subtractions wrap modulo 65536.
                int sum = 58224;
                for (int round = 0; round < 16; round++) {
                    pair[1] -= pair[0] + sum ^ (pair[0] << 4) + teaKey2 ^ (pair[0] >>> 5) + teaKey3;
                    pair[0] -= pair[1] + sum ^ (pair[1] << 4) + teaKey0 ^ (pair[1] >>> 5) + teaKey1;
                    sum -= 40503;
                }
                int current = IndexState.cursor;
                output[current] = pair[0];
                output[current + 1] = pair[1];
                IndexState.cursor = current + 2;
            }
        }
    }

    @Override
    public final void prepare() {
        int step = flowCounter + 113;
        flowState = step % 128;
        ExecutionGuard.isBlocked();
        // A null list makes getProvider return null and buildRequest skip the item fields until
        // the next save creates a new list.
        this.setItems(null);
        int next = flowCounter + 37;
        flowState = next % 128;
        if ((next % 2 == 0 ? 1 : 0) == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    @Override
    public final boolean saveEntry(Context context, BaseEvent se) {
        int step = flowCounter + 107;
        flowState = step % 128;
        int branch = step % 2 == 0 ? 46 : 87;
        // The cast to T is unchecked; at run time only the Event bound is checked.
        T event = (T) se;
        if (branch == 87) {
            // The caller gets upsert's answer: true for a new position, false for a known one.
            boolean saved = upsert(event);
            int next = flowCounter + 7;
            flowState = next % 128;
            if ((next % 2 == 0 ? 80 : 38) != 80) {
                return saved;
            }
            try {
                int fault = 15 / 0;
                return saved;
            } catch (Throwable error) {
                throw error;
            }
        }
        upsert(event);
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    @Override
    public final Event getProvider() {
        long elapsed = SystemClock.elapsedRealtimeNanos();
        decryptPair("",
                (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1) + 18).intern();
        if (this.getItems() != null) {
            int step = flowState + 1;
            flowCounter = step % 128;
            if (step % 2 != 0) {
                this.getItems().isEmpty();
                try {
                    throw null;
                } catch (Throwable error) {
                    throw error;
                }
            }
            // A null or empty list yields null without the session being looked at.
            if (!this.getItems().isEmpty()) {
                // Without a session nothing is provided, even when active items are stored.
                if (this.getSession() == null) {
                    int next = flowCounter + 81;
                    flowState = next % 128;
                    ExecutionGuard.isBlocked();
                    return null;
                }
                // Sessions older than two minutes provide nothing
                Date date = this.getSession().getTimestamp();
                // 120000 ms is two minutes: a session stamped 119 s ago still provides, one
                // stamped 121 s ago gives null. A null timestamp counts as fresh.
                if (date != null && date.before(new Date(new Date().getTime() - 120000L))) {
                    int next = flowCounter + 61;
                    flowState = next % 128;
                    ExecutionGuard.isBlocked();
                    return null;
                }
                // Items are searched in list order, so the earliest active entry wins; an entry
                // replaced by upsert keeps its original place in that order.
                for (T r : this.getItems()) {
                    if (r.isActive()) {
                        int next = flowCounter + 91;
                        flowState = next % 128;
                        if ((next % 2 == 0 ? 9 : 44) != 9) {
                            ExecutionGuard.isBlocked();
                            return r;
                        }
                        ExecutionGuard.isBlocked();
                        try {
                            throw null;
                        } catch (Throwable error) {
                            throw error;
                        }
                    }
                }
                ExecutionGuard.isBlocked();
                return null;
            }
        }
        ExecutionGuard.isBlocked();
        return null;
    }

    @Override
    public Request buildRequest(AdQuery adParams) throws ApiException {
        // A new request is built on each call; the attribute and key fields are put
        // unconditionally.
        final Request p = new Request();
        p.put(decryptTagged(-276233644 - View.MeasureSpec.getMode(0),
                "",
                (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 62846), "", "")
                .intern(), this.findMatchingAttribute(adParams));
        p.put(decryptPair("", (ViewConfiguration.getLongPressTimeout() >> 16) + 2).intern(), this.getKey());
        // The item records, session id and timestamp are added together, and only when both the
        // list and a session exist; an empty list still adds an empty array.
        if ((this.getItems() != null ? 1 : 0) == 1 && this.getSession() != null) {
            BundleArray list = new BundleArray();
            Iterator<T> iterator = this.getItems().iterator();
            int step = flowCounter + 39;
            flowState = step % 128;
            while (iterator.hasNext()) {
                // Each item adds the record returned by its own buildRecord, in list order.
                list.add(iterator.next().buildRecord());
            }
            p.put(decryptTagged(-204837325 - TextUtils.indexOf("", "", 0, 0),
                    "",
                    (char) (android.os.Process.myPid() >> 22), "", "").intern(), list);
            p.put(decryptTagged(TextUtils.lastIndexOf("", '0', 0, 0) + 1,
                    "",
                    (char) (46198 - (ViewConfiguration.getLongPressTimeout() >> 16)), "",
                    "").intern(), this.getSession().getId());
            Date date = this.getSession().getTimestamp();
            // The timestamp is sent in whole seconds, with the remainder dropped: 125999 ms
            // becomes 125.
            if (date != null) {
                int next = flowCounter + 57;
                flowState = next % 128;
                p.putLong(decryptPair("",
                        10 - ExpandableListView.getPackedPositionGroup(0L)).intern(), date.getTime() / 1000L);
            }
        }
        ExecutionGuard.isBlocked();
        return p;
    }
}
