/*
 * Holds one entry to synchronize: key, label and enabled are fixed at construction, while payload
 * and value can be replaced and the active flag can only be switched on. The nested serializer
 * writes an item into a Request as six named entries and reads the same six names back to rebuild
 * it. Each entry name comes from decode, which rebuilds it from a shared character table while
 * holding a shared lock. A parse failure reported as IllegalArgumentException during reading is
 * turned into an ApiException.
 */
package app.sync;

import app.sdk.callback.EntitlementStatus;
import app.crypto3.FlagState;
import u2.error.ApiException;
import u2.error.Request;

/**
 * Data class representing an item to synchronize.
 */
public final class SyncItem {
    private final String key;
    private final String label;
    private final boolean enabled;
    /**
     * serialize calls asString on this, so it must be non-null before an item is written.
     */
    private EntitlementStatus payload;
    /**
     * May be null: deserialize reads it with optString and a null default.
     */
    private String value;
    /**
     * Starts as given and can go from false to true through markActive, but nothing here clears
     * it.
     */
    private boolean active;

    /**
     * The parameter order (payload before enabled) differs from the field order, and deserialize
     * passes its arguments in this order.
     */
    SyncItem(final String key,
             final String label,
             final EntitlementStatus payload,
             final boolean enabled,
             final String value,
             final boolean active) {
        this.key = key;
        this.label = label;
        this.enabled = enabled;
        this.payload = payload;
        this.value = value;
        this.active = active;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public EntitlementStatus getPayload() {
        return payload;
    }

    public String getValue() {
        return value;
    }

    public boolean isActive() {
        return active;
    }

    public void setPayload(final EntitlementStatus payload) {
        this.payload = payload;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    public void markActive() {
        active = true;
    }

    /** Converts items to and from their stored form. */
    static final class SyncItemSerializer {
        /**
         * Shared table read by every decode call, which copies the slice chosen by offset and
         * length from the spec.
         */
        private static char[] encodedChars = {};

        /**
         * The decoded strings are discarded, so the only effect is placing them in the intern
         * pool.
         */
        SyncItemSerializer() {
            // Decodes and interns the field names up front.
            decode("", new int[]{}, false).intern();
            decode("", new int[]{}, false).intern();
            decode("", new int[]{}, false).intern();
            decode("", new int[]{}, true).intern();
            decode("", new int[]{}, true).intern();
            decode("", new int[]{}, true).intern();
        }

        static SyncItem deserialize(final Request rr) throws ApiException {
            try {
                // getString is used for required entries; only the value entry is read with
                // optString.
                final String k = rr.getString(decode("", new int[]{}, false).intern());
                final String lbl = rr.getString(decode("", new int[]{}, false).intern());
                final boolean en = rr.getBoolean(decode("", new int[]{}, false).intern());
                // EntitlementStatus.parse may throw IllegalArgumentException, which is converted
                // into an ApiException below.
                final EntitlementStatus pl = EntitlementStatus.parse(rr.getString(decode("", new int[]{}, true).intern()));
                final String val = rr.optString(decode("", new int[]{}, true).intern(), null);
                final boolean act = rr.getBoolean(decode("", new int[]{}, true).intern());
                return new SyncItem(k, lbl, pl, en, val, act);
            } catch (IllegalArgumentException ex) {
                // The message joins a decoded prefix with one entry from the request, using a
                // decoded fallback when that entry is absent.
                throw new ApiException(decode("", new int[]{}, true).intern()
                        + rr.optString(decode("", new int[]{}, true).intern(),
                        decode("", new int[]{}, false).intern()));
            }
        }

        /**
         * Rebuilds a string from a slice of the encoded table: offset, length,
         * shift and rotation come from the spec, the mask and the flag select
         * the optional bit-mixing and reversal steps.
         */
        private static String decode(String mask, int[] spec, boolean reverse) {
            try {
                // A null mask skips the bit-mixing step; otherwise one byte per character selects
                // whether 1 is added.
                byte[] bytes = mask != null ? mask.getBytes("") : null;
                String result;
                // FlagState.position is a shared loop counter, so all loops run under this lock to
                // keep concurrent decodes from overwriting each other's position.
                synchronized (FlagState.lock) {
                    int offset = spec[0];
                    int length = spec[1];
                    int shift = spec[2];
                    int rotation = spec[3];
                    char[] source = encodedChars;
                    char[] chars = new char[length];
                    // offset plus length must lie within the table; an out-of-range copy throws
                    // and is passed on through rethrow.
                    System.arraycopy(source, offset, chars, 0, length);
                    if (bytes != null) {
                        char[] decoded = new char[length];
                        FlagState.position = 0;
                        char previous = '\0';
                        while (true) {
                            int index = FlagState.position;
                            if (index >= length) {
                                break;
                            }
                            if (bytes[index] == 1) {
                                // Each output depends on the previous decoded character. For
                                // example, chars[index] = 5, previous = 3 and byte 1 give 10 + 1 -
                                // 3 = 8. The loop must therefore run front to back.
                                decoded[index] = (char) ((chars[index] << 1) + 1 - previous);
                            } else {
                                decoded[index] = (char) ((chars[index] << 1) - previous);
                            }
                            previous = decoded[index];
                            index++;
                            FlagState.position = index;
                        }
                        chars = decoded;
                    }
                    if (rotation > 0) {
                        char[] copy = new char[length];
                        System.arraycopy(chars, 0, copy, 0, length);
                        // This is a left rotation: with length 5 and rotation 2, the text abcde
                        // becomes cdeab.
                        int rest = length - rotation;
                        System.arraycopy(copy, 0, chars, rest, rotation);
                        System.arraycopy(copy, rotation, chars, 0, rest);
                    }
                    if (reverse) {
                        char[] reversed = new char[length];
                        FlagState.position = 0;
                        while (true) {
                            int index = FlagState.position;
                            if (index >= length) {
                                break;
                            }
                            // Reversal happens after rotation and before the shift, and changing
                            // that order changes the result.
                            reversed[index] = chars[length - index - 1];
                            index++;
                            FlagState.position = index;
                        }
                        chars = reversed;
                    }
                    if (shift > 0) {
                        FlagState.position = 0;
                        while (true) {
                            int index = FlagState.position;
                            if (index >= length) {
                                break;
                            }
                            // Subtracts the shift from every character, for example 100 minus 3
                            // gives 97.
                            chars[index] -= spec[2];
                            index++;
                            FlagState.position = index;
                        }
                    }
                    result = new String(chars);
                }
                return result;
            } catch (Throwable error) {
                // Unchecked exceptions and checked ones such as an encoding failure both leave
                // unchanged, without being wrapped.
                throw rethrow(error);
            }
        }

        /**
         * Writes the same names that deserialize reads; a null value is handed to putString as is.
         */
        static Request serialize(final SyncItem it) throws ApiException {
            final Request wr = new Request();
            wr.putString(decode("", new int[]{}, false).intern(), it.getKey());
            wr.putString(decode("", new int[]{}, false).intern(), it.getLabel());
            wr.putBoolean(decode("", new int[]{}, false).intern(), it.isEnabled());
            wr.putString(decode("", new int[]{}, true).intern(), it.getPayload().asString());
            wr.putString(decode("", new int[]{}, true).intern(), it.getValue());
            wr.putBoolean(decode("", new int[]{}, true).intern(), it.isActive());
            return wr;
        }

        /** Rethrows any throwable without declaring it. */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is erased, so no check happens at runtime. The original throwable
            // propagates, and the RuntimeException return type lets callers write throw
            // rethrow(error).
            throw (T) thrown;
        }
    }
}
