/*
 * Holds one response: a payload, an identifier kept by TaggedResponse, a creation date, an
 * optional expiry and an enabled flag, plus a dirty flag that applyConfig sets. As a Provider,
 * each provide call wraps this response in a new push authentication request object. The
 * constructor runs decodeText once and discards its result. decodeText keeps its loop state in
 * PairState fields under PairState.lock.
 */
package app.ads.response;

import android.text.TextUtils;

import java.util.Date;

import app.core.Provider;
import app.crypto3.PairState;
import app.pending.Config;

public final class AdResponse extends TaggedResponse implements Provider {
    /**
     * False after construction; applyConfig sets it to true once a config has been applied.
     */
    private boolean dirty;
    private byte[] payload;
    private final Date date;
    private final Long expiry;
    private final boolean enabled;


    public AdResponse(String name, byte[] payload, String identifier, Date date, Long expiry, boolean enabled) {
        super(name, identifier);
        // The decoded string is dropped, so the only effect is running the decoder, and any
        // exception it throws leaves the constructor.
        decodeText(null, TextUtils.lastIndexOf("", '0', 0, 0) + 128, null, "").intern();
        dirty = false;
        this.payload = payload;

        this.date = date;
        this.expiry = expiry;
        this.enabled = enabled;
    }

    private static long seed = -431618895836702150L;
    private static int shiftKey = 191;
    private static char[] charTable = new char[]{};
    private static boolean useBytes = true;
    private static boolean useText = true;

    /**
     * Follows the same steps as the request-side decoder, but reads s2 as ISO-8859-1, one byte per
     * character, and uses shiftKey as the offset subtracted after the table lookup.
     */
    private static String decodeText(String s1, int keyShift, int[] indices, String s2) {
        char[] out = null, in = null;
        byte[] bytes = null;
        try {
            if (s2 != null)
                bytes = s2.getBytes("ISO-8859-1");
            if (s1 != null)
                in = s1.toCharArray();
            synchronized (PairState.lock) {
                char[] table = charTable;
                int keyOffset = AdResponse.shiftKey;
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

    @Override
    public final void applyConfig(Config config) {
        super.applyConfig(config);
        dirty = true;
    }

    @Override
    public final Object provide() {
        // Each call builds a new wrapper rather than reusing one.
        return createHandle();
    }

    @Override
    public final String getIdentifier() {
        return super.getIdentifier();
    }

    /**
     * Boxed, so it can be null when no expiry was given.
     */
    public final Long getExpiry() {
        return this.expiry;
    }

    /**
     * Returns the stored array itself; changes made by the caller show up in this response.
     */
    public final byte[] getPayload() {
        return this.payload;
    }

    public final fr.welvivik.sdk.sca.PushAuthenticationRequest createHandle() {
        return new fr.welvivik.sdk.sca.PushAuthenticationRequest(this);
    }

    public final long getTimestamp() {
        // Milliseconds since the epoch; a null date throws NullPointerException here.
        return this.date.getTime();
    }

    public final void setPayload(byte[] payload) {
        this.payload = payload;
    }

    // Rethrows any throwable unchanged, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
