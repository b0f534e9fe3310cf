/*
 * Keeps one current AdEntry at index 0 of the inherited item list, plus an int slot counter, and
 * turns them into a Request for an AdQuery. handleResult passes each incoming event to
 * insertEntry, which replaces the head entry and reports whether anything changed. getProvider and
 * buildRequest both read that head entry together with the session and slot. Request keys come
 * from the two decode helpers, which keep their loop state in the shared ValueState and PairState
 * fields and so lock on those classes' lock objects. ExecutionGuard.check is called before several
 * returns.
 */
package app.ads.request;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Date;

import app.core.ExecutionGuard;
import app.crypto3.PairState;
import app.crypto3.ValueState;
import app.cursor.AdEntry;
import app.device4.DeviceFingerprint;
import u2.error.ApiException;
import u2.error.BundleArray;
import u2.error.Request;
import app.event.BaseEvent;
import app.event.Event;
import app.items.BaseEncoder;
import app.items.ItemGroup;
import app.loader.Loader;
import app.sync.AdQuery;

public final class AdRequest extends ItemGroup {
    public AdRequest(String name, String url, boolean interal) {
        super(name, url, interal);
    }

    /**
     * Starts at 1. insertEntry adds the replaced entry's position to it when a new offset arrives,
     * and it is passed to nextSegment and buildRecords.
     */
    private int slot = 1;


    private static DeviceFingerprint createAttributes() {
        return new DeviceFingerprint();
    }

    private static long seed = 2276737321157803646L;
    private static int keyOffset = 109;
    private static char[] charTable = new char[]{};
    private static boolean useBytes = true;
    private static boolean useText = true;

    /**
     * XORs each char with seed ^ (offset * index), and the cast keeps the low 16 bits; at index 0
     * the key is just seed. The index and offset live in static ValueState fields, so the whole
     * loop holds ValueState.lock to stop another caller overwriting them mid-loop.
     */
    private static String decodeString(String s, int offset) {
        char[] out = null, in = null;
        if (s != null)
            in = s.toCharArray();
        synchronized (ValueState.lock) {
            ValueState.limit = offset;
            out = new char[in.length];
            for (ValueState.count = 0; ValueState.count < in.length; ValueState.count++) {
                out[ValueState.count] = (char) (in[ValueState.count] ^ (seed ^ ValueState.limit * ValueState.count));
            }
            return new String(out);
        }
    }

    /**
     * Picks its source by the static flags: the bytes of s2 if useBytes, else the chars of s1 if
     * useText, else indices. It walks that source backwards, so out[0] comes from the last
     * element. Each value is shifted by keyShift (added for bytes, subtracted otherwise), looked
     * up in charTable and reduced by keyOffset. Any throwable, checked or not, leaves through
     * sneakyThrow.
     */
    private static String decodeName(String s1, int keyShift, int[] indices, String s2) {
        char[] out = null, in = null;
        byte[] bytes = null;
        try {
            if (s2 != null)
                bytes = s2.getBytes("");
            if (s1 != null)
                in = s1.toCharArray();
            // The loop counters are the shared PairState fields, so they are only touched under
            // PairState.lock.
            synchronized (PairState.lock) {
                char[] table = charTable;
                int keyOffset = AdRequest.keyOffset;
                if (useBytes) {
                    PairState.second = bytes.length;
                    out = new char[PairState.second];
                    for (PairState.first = 0; PairState.first < PairState.second; PairState.first++) {
                        out[PairState.first] = (char) (table[bytes[PairState.second - 1 - PairState.first]
                                + keyShift] - keyOffset);
                    }
                    return new String(out);
                } else if (useText) {
                    PairState.second = in.length;
                    out = new char[PairState.second];
                    for (PairState.first = 0; PairState.first < PairState.second; PairState.first++) {
                        out[PairState.first] = (char) (table[in[PairState.second - 1 - PairState.first]
                                - keyShift] - keyOffset);
                    }
                    return new String(out);
                } else {
                    PairState.second = indices.length;
                    out = new char[PairState.second];
                    for (PairState.first = 0; PairState.first < PairState.second; PairState.first++) {
                        out[PairState.first] = (char) (table[indices[PairState.second - 1
                                - PairState.first] - keyShift] - keyOffset);
                    }
                    return new String(out);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Only index 0 is touched here, and there are three cases. If the list is empty, the entry is
     * added and the result is true. If the head has a different offset, slot grows by the head's
     * position, the head is replaced and the result is true; for example, a head at position 3
     * moves slot from 1 to 4. If the offset is the same, the head is replaced and the result is
     * false only when both states are equal.
     */
    private boolean insertEntry(AdEntry entry) {
        if (getItems() == null) {
            setItems(new ArrayList<AdEntry>());
        }

        boolean changed = true;
        if (getItems().isEmpty()) {
            ExecutionGuard.check();
            getItems().add(0, entry);
        } else {
            AdEntry current = getItems().get(0);
            if (current.getOffset() != entry.getOffset()) {
                ExecutionGuard.check();
                slot += current.getPosition();
                getItems().set(0, entry);
            } else {
                ExecutionGuard.check();
                // The new entry inherits the old position, so a later offset change adds that same
                // position to slot.
                entry.setPosition(current.getPosition());
                if (entry.getState() == current.getState()) {
                    changed = false;
                }
                getItems().set(0, entry);
            }
        }

        ExecutionGuard.check();
        return changed;
    }

    private static TextStyleEncoder createRecord() {
        return new TextStyleEncoder();
    }

    final void setSlot(int slot) {
        this.slot = slot;
    }

    final int getSlot() {
        return this.slot;
    }

    @Override
    public final BaseEncoder getHandler() {
        return createRecord();
    }

    @Override
    public final boolean handleResult(Context context, BaseEvent baseEvent) {
        // The event must be an AdEntry; any other BaseEvent fails the cast with
        // ClassCastException.
        return insertEntry((AdEntry) baseEvent);
    }

    @Override
    public final Event getProvider() {
        // Returns null when there is no list, no head entry, no session, or the session has
        // expired; otherwise it returns the head's next segment for the current slot.
        if (getItems() == null) {
            ExecutionGuard.check();
            return null;
        }
        if (getItems().get(0) == null) {
            ExecutionGuard.check();
            return null;
        }
        if (getSession() != null) {
            Date expiry = getSession().getExpiryDate();
            // A null expiry date counts as never expiring; otherwise it is compared with the
            // current time.
            if (expiry != null && expiry.before(new Date())) {
                ExecutionGuard.check();
                return null;
            }
            return getItems().get(0).nextSegment(slot);
        }
        ExecutionGuard.check();
        return null;
    }

    @Override
    public final Loader getAdapter() {
        return createAttributes();
    }

    @Override
    public final Request buildRequest(AdQuery adQuery) throws ApiException {
        // The attribute and key entries are always added. The entry records, session id and expiry
        // are added only when both the item list and the session exist.
        Request request = new Request();
        request.put(decodeName(null, (ViewConfiguration.getEdgeSlop() >> 16) + 127, null,
                "").intern(), findMatchingAttribute(adQuery));
        request.put(decodeString("", 45613 - View.MeasureSpec.getSize(0)).intern(), getKey());
        if (!(getItems() == null || getSession() == null)) {
            AdEntry adEntry = getItems().get(0);
            // A null head entry puts a null array into the request instead of failing.
            BundleArray array = adEntry == null ? null : adEntry.buildRecords(slot);
            request.put(decodeName(null, 127 - KeyEvent.getDeadChar(0, 0), null,
                    "").intern(), array);
            request.put(decodeString("", 6203 - View.resolveSize(0, 0)).intern(), getSession().getId());
            Date d = getSession().getExpiryDate();
            if (d != null) {
                // The expiry is sent in whole seconds: getTime() / 1000 turns 1500 ms into 1.
                request.putLong(decodeName(null, 127 - ExpandableListView.getPackedPositionGroup(0L), null,
                        "").intern(), d.getTime() / 1000);
            }
        }
        ExecutionGuard.check();
        return request;
    }

    @Override
    public final void prepare() {
    }

    // Rethrows any throwable unchanged, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
