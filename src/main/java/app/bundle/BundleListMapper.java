/*
 * Converts a list of items to and from a Request bundle, together with a last-modified timestamp,
 * and leaves the conversion of each single item to subclasses through itemToBundle and
 * itemFromBundle. fromBundle reads the timestamp and an array of item bundles, then rebuilds the
 * list in array order. toBundle walks the list in order, builds the array and writes it beside the
 * timestamp. Bundle keys are produced at run time by decodeString under CharPermuter's lock. The
 * static opIndex and stepIndex counters are shared by every instance and every subclass, and each
 * call updates them without a lock.
 */
package app.bundle;

import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.crypto3.CharPermuter;
import u2.error.ApiException;
import u2.error.BundleArray;
import u2.error.Request;

abstract class BundleListMapper<T> {
    private final List<T> items;
    private long lastModified = 0;
    private static int opIndex;
    private static long decodeKey = 5182404406820701661L;
    private static int stepIndex = 1;

    /**
     * Private, so the list reaches this constructor only through the public no-argument
     * constructor, which passes in a new ArrayList. Each instance therefore owns its own mutable
     * list.
     */
    private BundleListMapper(List<T> items) {
        this.items = items;
        lastModified = 0;
    }

    // Decodes an obfuscated string constant.
    private static String decodeString(String input, int length) {
        char[] source = input != null ? input.toCharArray() : null;
        synchronized (CharPermuter.permuteLock) {
            char[] output = CharPermuter.permuteChars(decodeKey, source, length);

            // The loop counter and offset are static fields of CharPermuter, so the whole loop
            // must stay inside permuteLock. The first four output chars serve as a rolling key:
            // each later char is XORed with one of them, chosen by index % 4, and with its offset
            // times decodeKey.
            for(CharPermuter.index = 4; CharPermuter.index < output.length; ++CharPermuter.index) {
                CharPermuter.offset = CharPermuter.index - 4;
                output[CharPermuter.index] = (char)(output[CharPermuter.index] ^ output[CharPermuter.index % 4] ^ CharPermuter.offset * decodeKey);
            }

            // The four key chars are dropped here, so an output of 10 chars yields a 6-char
            // string.
            return new String(output, 4, output.length - 4);
        }
    }

    public final void clear() {
        int step = stepIndex + 1;
        opIndex = step % 128;
        int parity = step % 2;
        this.items.clear();
        this.lastModified = 0;
        int step2 = opIndex + 45;
        stepIndex = step2 % 128;
        int parity2 = step2 % 2;
    }

    final void fromBundle(Request bundle) throws ApiException {
        int step = opIndex + 73;
        stepIndex = step % 128;
        int parity = step % 2;
        this.lastModified = bundle.getLong(decodeString("", (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 1).intern(), 0L);
        // A missing timestamp and a stored zero are treated alike: both become the current time.
        if (this.lastModified == 0L) {
            this.lastModified = (new Date()).getTime();
        }

        // The list is cleared before the array is read, so fromBundle replaces the contents rather
        // than appending. If getArray or itemFromBundle throws, the list stays empty or partly
        // filled while lastModified has already changed.
        this.items.clear();
        BundleArray list = bundle.getArray(decodeString("", 1 - TextUtils.getCapsMode("", 0, 0)).intern());

        // The char comparison is simply i < list.length().
        for(int i = 0; (i < list.length() ? '?' : '&') == '?'; ++i) {
            int loopStep = stepIndex + 91;
            opIndex = loopStep % 128;
            int loopParity = loopStep % 2;
            Request item = list.get(i);
            this.items.add(this.itemFromBundle(item));
            int loopStep2 = stepIndex + 61;
            opIndex = loopStep2 % 128;
            int loopParity2 = loopStep2 % 2;
        }

    }

    final Request toBundle() throws ApiException {
        Request bundle = new Request();
        BundleArray list = new BundleArray();
        // Items are written in list order, so array index i maps back to list position i when
        // fromBundle reads the bundle.
        Iterator<T> itemIterator = this.items.iterator();
        int step = stepIndex + 41;
        opIndex = step % 128;
        int parity = step % 2;

        while(itemIterator.hasNext()) {
            int loopStep = stepIndex + 85;
            opIndex = loopStep % 128;
            int loopParity = loopStep % 2;
            T item = itemIterator.next();
            Request itemRequest = this.itemToBundle(item);
            list.add(itemRequest);
        }

        bundle.putLong(decodeString("", 1 - (ViewConfiguration.getTouchSlop() >> 8)).intern(), this.lastModified);
        bundle.put(decodeString("", 1 - ExpandableListView.getPackedPositionGroup(0L)).intern(), list);
        int step2 = opIndex + 39;
        stepIndex = step2 % 128;
        if (step2 % 2 != 0) {
            return bundle;
        }
        throw null;
    }

    protected abstract Request itemToBundle(T item) throws ApiException;

    protected abstract T itemFromBundle(Request bundle) throws ApiException;

    public BundleListMapper() {
        this(new ArrayList());
    }
}
