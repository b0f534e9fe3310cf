/*
 * An Entry for the TEXT auth provider that builds strings at run time from a static character
 * table. decodeString walks its input backwards, maps each element through the table shifted by an
 * offset, and subtracts tableBase. It holds PairState.lock because its loop index and length live
 * in PairState's static fields. getPayload and getLabel always throw a RuntimeException carrying
 * such a decoded string, while getProvider, createEntry and isReady answer directly after moving
 * the flow counters.
 */
package app.text;

import android.text.TextUtils;
import android.view.ViewConfiguration;

import app.crypto3.PairState;
import app.event.BaseEvent;
import app.expiry.AuthProvider;
import app.items.ItemGroup;
import app.sdk.callback.Entry;

public final class TextDecoder extends Entry
{
    /**
     * Subtracted from every table entry read during decoding.
     */
    private static int tableBase = 201;
    // Counters that drive the control-flow branches below.
    private static int flowCounter;
    private static int flowState = 1;
    /**
     * decodeString indexes this table with each input element shifted by tableOffset.
     */
    private static char[] table = {};
    /**
     * The input form is chosen here. fromBytes is tested first, then fromChars, and the int array
     * is read only when both are false.
     */
    private static boolean fromBytes = true;
    private static boolean fromChars = true;

    public TextDecoder(String k) {
        super(k);
    }

    public TextDecoder(String k, byte tag) {
        super(k);
    }

    // Decodes a string by reading its source backwards through the lookup table.
    private static String decodeString(String k, int tableOffset, int[] ints, String bytesString) {
        try {
            // A null argument stays null, so only the array for the active form has to be
            // supplied.
            final byte[] bytes = (byte[]) (bytesString != null ? bytesString.getBytes("") : bytesString);
            final char[] chars = (char[]) (k != null ? k.toCharArray() : k);
            String decoded;
            // The lock is required because the loop position and length are shared static fields
            // in PairState rather than locals. Two unsynchronized decodes would overwrite each
            // other's position.
            synchronized (PairState.lock) {
                char[] table = TextDecoder.table;
                int tableBase = TextDecoder.tableBase;
                if (fromBytes) {
                    char[] process = new char[PairState.length = bytes.length];
                    PairState.first = 0;
                    while (PairState.first < PairState.length) {
                        int pos = PairState.first;
                        int last = PairState.length - 1;
                        int current = PairState.first;
                        // Output position i takes input element length - 1 - i, so the result is
                        // reversed, and in a 3-byte input output 0 comes from byte 2. The byte
                        // form adds tableOffset, while the char and int forms subtract it.
                        process[pos] = (char) (table[bytes[last - current] + tableOffset] - tableBase);
                        PairState.first = current + 1;
                    }
                    return new String(process);
                }
                if (fromChars) {
                    char[] process = new char[PairState.length = chars.length];
                    PairState.first = 0;
                    while (PairState.first < PairState.length) {
                        int pos = PairState.first;
                        int last = PairState.length - 1;
                        int current = PairState.first;
                        process[pos] = (char) (table[chars[last - current] - tableOffset] - tableBase);
                        PairState.first = current + 1;
                    }
                    return new String(process);
                }
                char[] process = new char[PairState.length = ints.length];
                PairState.first = 0;
                while (PairState.first < PairState.length) {
                    int pos = PairState.first;
                    int last = PairState.length - 1;
                    int current = PairState.first;
                    process[pos] = (char) (table[ints[last - current] - tableOffset] - tableBase);
                    PairState.first = current + 1;
                }
                decoded = new String(process);
            }
            return decoded;
        }
        catch (Throwable thrown) {
            // Every failure, checked ones included, leaves unchanged through rethrow.
            throw rethrow(thrown);
        }
    }

    private static fr.welvivik.sdk.v.f.a throwDecodeError() {
        // The offset is 127 minus the double-tap timeout shifted right by 16, which is 127 for any
        // timeout below 65536 ms. The method returns a type so callers can write return
        // throwDecodeError(), yet it never returns.
        throw new RuntimeException(decodeString(null, 127 - (ViewConfiguration.getDoubleTapTimeout() >> 16), null, "").intern());
    }

    @Override
    public final Object getPayload() {
        // Here step is flowCounter + 9. Both branches call throwDecodeError, so getPayload never
        // returns a payload.
        int step = flowCounter + 9;
        flowState = step % 128;
        if ((step % 2 == 0 ? 1 : 0) == 0) {
            return throwDecodeError();
        }
        throwDecodeError();
        try {
            throw null;
        }
        catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final AuthProvider getProvider() {
        // Both branches set AuthProvider.TEXT. With flowCounter 0 the step is 41, which is odd, so
        // the else branch supplies it.
        int step = flowCounter + 41;
        flowState = step % 128;
        AuthProvider authProvider;
        if ((step % 2 == 0 ? 9 : 13) != 13) {
            authProvider = AuthProvider.TEXT;
            try {
                int fault = 32 / 0;
            }
            catch (Throwable e) {
                throw e;
            }
        }
        else {
            authProvider = AuthProvider.TEXT;
        }
        // This moves flowCounter to flowState + 59 mod 128 for later calls, and the returned
        // provider is unaffected.
        int next = flowState + 59;
        flowCounter = next % 128;
        int parity = next % 2;
        return authProvider;
    }

    @Override
    public final String getLabel() {
        // This always throws a RuntimeException with a decoded message instead of returning a
        // label.
        throw new RuntimeException(decodeString(null, TextUtils.lastIndexOf("", '0', 0, 0) + 128, null, "").intern());
    }

    @Override
    public final ItemGroup<? extends BaseEvent> createGroup(String s) {
        // No group is ever built. step = flowState + 99 and state + 19 differ by 80, so they share
        // parity. An even step therefore returns null, and an odd one ends in an exception, so
        // flowState 1 gives 100 and then 20 and returns null.
        int state = flowState;
        int step = state + 99;
        flowCounter = step % 128;
        if ((step % 2 != 0 ? 0 : 1) != 0) {
            state += 19;
            flowCounter = state % 128;
            if ((state % 2 != 0 ? 41 : 49) != 41) {
                return null;
            }
            try {
                throw null;
            }
            catch (Throwable e) {
                throw e;
            }
        }
        try {
            throw null;
        }
        catch (Throwable e) {
            throw e;
        }
    }

    @Override
    public final Entry createEntry(String k) {
        // Every call builds a fresh TextDecoder for the given key. The counter update afterwards
        // doesn't touch the returned entry.
        TextDecoder entry = new TextDecoder(k);
        int step = flowCounter + 53;
        flowState = step % 128;
        int parity = step % 2;
        return entry;
    }

    @Override
    public final boolean isReady() {
        int step = flowState + 59;
        flowCounter = step % 128;
        // The result is true exactly when flowState + 59 is odd, meaning flowState is even.
        // flowState 1 gives 60 and false.
        return (step % 2 != 0 ? 0 : 1) != 1;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the original throwable is thrown as is, and throw rethrow(...)
        // type-checks as an ordinary unchecked throw.
        throw (T) thrown;
    }
}
