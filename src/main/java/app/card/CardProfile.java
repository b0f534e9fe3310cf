/*
 * Holds one card profile's settings and byte buffers behind getters and setters, and names its
 * card mode. Every accessor first moves the two shared static counters, each time to a value in
 * 0..127, and branches on a parity. Depending on the branch, a call either returns normally or
 * ends in an ArithmeticException or a NullPointerException. Those counters are static, so calls on
 * any instance change the branch that later calls on every instance take. Names and session
 * creation are handed to the SecureRecord base class and to Request.
 */
package app.card;

import app.codec5.Bcd;
import app.core.LocaleConfig;
import app.items.ItemGroup;
import app.items.SessionStore;
import u2.payload.Frame;
import u2.request.Request;
import app.session2.ApduConstants;

public class CardProfile extends SecureRecord {
    // Counters used only by the parity checks below; opSeed stays even and opCounter odd.
    private static int opSeed = 0;
    private static int opCounter = 1;
    private String normalizedName;
    private int sequence;
    private int offset;
    private int index;
    private byte[] payload;
    private int status;
    private String label;
    private int limit;
    private int count;
    private byte[] applicationId;
    private byte[] responseBytes;
    private boolean ready = false;
    private boolean enabled = true;
    private boolean active = true;
    private byte[] secondaryData;
    private static char[] charTable = new char[] {
        'M', 'a', 's', 't', 'e', 'r', 'c', 'd', 'A', 'p', 'l', 'i', 'o', 'n',
        'g', 'N', 'x', 'I', ' ', '-', 'v', ':', 'O', 'P', 'Q'
    };
    private static char charMask = 5;

    /**
     * Hands all four arguments to SecureRecord, with ApduConstants.V as the second. The
     * constructor does not itself set this class's normalizedName field, so that field is null
     * until setNormalizedName runs.
     */
    public CardProfile(String normalizedName, String name, int status, String label) {
        super(normalizedName, ApduConstants.V, name, status, label);
    }

    /**
     * Always returns the field. With opCounter at 1, opSeed becomes 114 and then 32. Both parity
     * values are computed and never read.
     */
    public final String getNormalizedName() {
        int base = opCounter;
        int step = base + 113;
        opSeed = step % 128;
        int parity = step % 2;
        String result = this.normalizedName;
        int next = base + 31;
        opSeed = next % 128;
        int nextParity = next % 2;
        return result;
    }

    /**
     * The branch depends on the parity of opCounter + 85. With opCounter at 1 the step is 86,
     * which is even, so the status is returned.
     */
    public final int getStatus() {
        int step = opCounter + 85;
        opSeed = step % 128;
        int result;
        // An odd step divides by zero, and the catch rethrows the ArithmeticException, so the
        // status read just before is never returned.
        if ((step % 2 != 0 ? 1 : 0) != 0) {
            result = this.status;
            try {
                int trap = 65 / 0;
            } catch (Throwable e) {
                throw e;
            }
        } else {
            result = this.status;
        }
        return result;
    }

    /**
     * Always returns limit. opCounter is reset from the new opSeed: with opCounter 1, opSeed
     * becomes 16 and opCounter becomes 119.
     */
    public final int getLimit() {
        int step = opCounter + 15;
        int seed = opSeed = step % 128;
        int parity = step % 2;
        int result = this.limit;
        int next = seed + 103;
        opCounter = next % 128;
        int nextParity = next % 2;
        return result;
    }

    /**
     * Both counter writes start from the same opSeed, so only the second one lasts. With opSeed 0,
     * opCounter ends at 41.
     */
    public final int getCount() {
        int base = opSeed;
        int step = base + 67;
        opCounter = step % 128;
        int parity = step % 2;
        int result = this.count;
        int next = base + 41;
        opCounter = next % 128;
        int nextParity = next % 2;
        return result;
    }

    /**
     * Assigns index before the parity check, so the new value stays even if the call then throws.
     */
    public final void setIndex(int value) {
        int step = opSeed + 89;
        int counter = opCounter = step % 128;
        int parity = step % 2;
        this.index = value;
        int next = counter + 91;
        opSeed = next % 128;
        // Throws ArithmeticException only when next is odd. With opSeed 0, opCounter becomes 89
        // and next is 180, so opSeed becomes 52 and the call returns.
        if ((next % 2 != 0 ? 17 : 31) != 31) {
            try {
                int trap = 97 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    /**
     * Returns normally when opSeed + 55 is odd, as with opSeed 0. Otherwise `throw null` raises a
     * NullPointerException after the field is already set.
     */
    public final void setResponseBytes(byte[] value) {
        int base = opSeed;
        int step = base + 71;
        opCounter = step % 128;
        int parity = step % 2;
        this.responseBytes = value;
        int next = base + 55;
        opCounter = next % 128;
        if ((next % 2 == 0 ? 33 : 30) == 30) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Has two checks, both after the assignment. An odd opCounter + 33 divides by zero, and a
     * resulting opCounter that is even throws NullPointerException. With opCounter 1 the step is
     * 34, opSeed becomes 34 and opCounter becomes 29, which is odd, so the call returns.
     */
    public final void setSequence(int value) {
        int step = opCounter + 33;
        int seed = step % 128;
        opSeed = seed;
        int branch = step % 2 != 0 ? 40 : 42;
        this.sequence = value;
        if (branch == 40) {
            try {
                int trap = 29 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
        seed += 123;
        opCounter = seed % 128;
        if ((seed % 2 == 0 ? 89 : 9) != 89) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Plain store with counter updates. With opCounter 1, opSeed becomes 120 and opCounter becomes
     * 19.
     */
    public final void setActive(boolean value) {
        int step = opCounter + 119;
        int seed = opSeed = step % 128;
        int parity = step % 2;
        this.active = value;
        int next = seed + 27;
        opCounter = next % 128;
        int nextParity = next % 2;
    }

    /**
     * Plain store. With opSeed 0, opCounter becomes 83 and opSeed becomes 112.
     */
    public final void setOffset(int value) {
        int step = opSeed + 83;
        int counter = opCounter = step % 128;
        int parity = step % 2;
        this.offset = value;
        int next = counter + 29;
        opSeed = next % 128;
        int nextParity = next % 2;
    }

    /**
     * Returns index only when opCounter + 51 is even. The later opSeed is set from opCounter + 1,
     * not from the step. With opCounter 1, opSeed ends at 2.
     */
    public final int getIndex() {
        int base = opCounter;
        int step = base + 51;
        opSeed = step % 128;
        // An odd step reaches `throw null` and raises NullPointerException instead of returning.
        if ((step % 2 != 0 ? 68 : 32) != 68) {
            int result = this.index;
            base++;
            opSeed = base % 128;
            int parity = base % 2;
            return result;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Both opSeed writes use the same opCounter + 103, so the second repeats the first. An even
     * sum leads to a NullPointerException after the limit is stored.
     */
    public final void setLimit(int value) {
        int base = opCounter;
        int step = base + 103;
        opSeed = step % 128;
        int parity = step % 2;
        this.limit = value;
        int next = base + 103;
        opSeed = next % 128;
        if ((next % 2 != 0 ? 4 : 43) == 43) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns at once when opSeed + 71 is odd. Otherwise it divides by zero after the label is
     * already stored.
     */
    public final void setLabel(String value) {
        int step = opCounter + 111;
        int seed = opSeed = step % 128;
        int parity = step % 2;
        this.label = value;
        int next = seed + 71;
        opCounter = next % 128;
        if ((next % 2 == 0 ? 0 : 1) != 0) {
            return;
        }
        try {
            int trap = 72 / 0;
            return;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Plain store. Only the second opCounter write, opSeed + 17, lasts.
     */
    public final void setSecondaryData(byte[] value) {
        int base = opSeed;
        int step = base + 37;
        opCounter = step % 128;
        int parity = step % 2;
        this.secondaryData = value;
        int next = base + 17;
        opCounter = next % 128;
        int nextParity = next % 2;
    }

    /**
     * Plain store. opCounter ends at opSeed + 125 modulo 128.
     */
    public final void setEnabled(boolean value) {
        int base = opSeed;
        int step = base + 19;
        opCounter = step % 128;
        int parity = step % 2;
        this.enabled = value;
        int next = base + 125;
        opCounter = next % 128;
        int nextParity = next % 2;
    }

    /**
     * Always returns the same CardMode constant whatever the state. Only the counters change.
     */
    @Override
    public fr.welvivik.sdk.model.card.CardMode getMode() {
        int step = opSeed + 115;
        opCounter = step % 128;
        int parity = step % 2;
        fr.welvivik.sdk.model.card.CardMode mode = fr.welvivik.sdk.model.card.CardMode.HceIssuerMastercard;
        int next = opCounter + 37;
        opSeed = next % 128;
        int nextParity = next % 2;
        return mode;
    }

    /**
     * Builds a fresh CardProfile from the same four arguments. It is returned only when opSeed +
     * 39 is odd, and otherwise the new object is dropped and a NullPointerException is thrown.
     */
    @Override
    protected SecureRecord spawn(String normalizedName, String name, int status, String label) {
        CardProfile profile = new CardProfile(normalizedName, name, status, label);
        int step = opSeed + 39;
        opCounter = step % 128;
        if ((step % 2 == 0 ? 0 : 1) != 0) {
            return profile;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Plain store. opCounter ends at opSeed + 93 modulo 128.
     */
    public final void setCount(int value) {
        int base = opSeed;
        int step = base + 111;
        opCounter = step % 128;
        int parity = step % 2;
        this.count = value;
        int next = base + 93;
        opCounter = next % 128;
        int nextParity = next % 2;
    }

    /**
     * Both branches do the same work. The field gets value lowercased with the locale from
     * LocaleConfig, and the base name is set to Bcd.encode of the unlowercased value. A null value
     * fails at toLowerCase.
     */
    public final void setNormalizedName(String value) {
        int step = opSeed + 125;
        opCounter = step % 128;
        // An odd step returns after the writes. An even step makes the same writes and then throws
        // NullPointerException. With opSeed 0 the step is 125, which is odd.
        if ((step % 2 == 0 ? 1 : 69) == 69) {
            this.normalizedName = value.toLowerCase(LocaleConfig.getLocale());
            setName(Bcd.encode(value));
            return;
        }
        this.normalizedName = value.toLowerCase(LocaleConfig.getLocale());
        setName(Bcd.encode(value));
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Sets ready from parity alone, never from any field. It is true exactly when opCounter + 97
     * is even, for example opCounter 1 gives 98 and ready becomes true.
     */
    public final void updateReady() {
        int step = opCounter + 97;
        opSeed = step % 128;
        this.ready = (step % 2 != 0 ? 65 : 62) == 62;
    }

    public final void setApplicationId(byte[] value) {
        int step = opCounter + 77;
        int seed = opSeed = step % 128;
        int parity = step % 2;
        this.applicationId = value;
        int next = seed + 93;
        opCounter = next % 128;
        if ((next % 2 == 0 ? 40 : 26) != 40) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final byte[] getApplicationId() {
        int base = opSeed;
        int step = base + 105;
        opCounter = step % 128;
        int parity = step % 2;
        byte[] result = this.applicationId;
        int next = base + 37;
        opCounter = next % 128;
        int nextParity = next % 2;
        return result;
    }

    /**
     * Delegates to createSession and returns that store as an ItemGroup. This is the only place
     * shown that calls createSession.
     */
    @Override
    public ItemGroup open(String value) {
        int step = opCounter + 67;
        opSeed = step % 128;
        int parity = step % 2;
        SessionStore<? extends Frame> session = createSession(value);
        int next = opCounter + 125;
        opSeed = next % 128;
        int nextParity = next % 2;
        return session;
    }

    /**
     * Returns ready only when opCounter + 71 is even, for example with opCounter 1 giving 72. An
     * odd sum throws NullPointerException.
     */
    public final boolean isReady2() {
        int step = opCounter + 71;
        opSeed = step % 128;
        if ((step % 2 != 0 ? 90 : 77) != 90) {
            return this.ready;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns payload only when opCounter + 101 is even, and then sets opCounter to the new opSeed
     * + 15.
     */
    public final byte[] getPayload() {
        int step = opCounter + 101;
        int seed = step % 128;
        opSeed = seed;
        if ((step % 2 != 0 ? 70 : 87) == 87) {
            byte[] result = this.payload;
            seed += 15;
            opCounter = seed % 128;
            int parity = seed % 2;
            return result;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns offset only when opSeed + 125, with this method's new opSeed, is odd. Otherwise it
     * throws NullPointerException.
     */
    public final int getOffset() {
        int step = opCounter + 121;
        int seed = opSeed = step % 128;
        int parity = step % 2;
        int result = this.offset;
        int next = seed + 125;
        opCounter = next % 128;
        if ((next % 2 == 0 ? 40 : 47) == 47) {
            return result;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final byte[] getResponseBytes() {
        int step = opCounter + 7;
        opSeed = step % 128;
        if ((step % 2 != 0 ? 63 : 26) != 63) {
            return this.responseBytes;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Builds a Request from the base class's getSource(), the given value and false, and returns
     * it as the session store. This happens when opSeed + 81 is odd, for example with opSeed 0.
     */
    public SessionStore<? extends Frame> createSession(String value) {
        Request request = new Request(getSource(), value, false);
        int step = opSeed + 81;
        opCounter = step % 128;
        if ((step % 2 == 0 ? 55 : 67) != 55) {
            return request;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Stores the status, then returns only when opSeed + 83 is odd, and in that case sets opSeed
     * to that result + 39. An even sum throws NullPointerException with the new status already in
     * place.
     */
    public final void setStatus(int value) {
        int step = opSeed + 83;
        int counter = step % 128;
        opCounter = counter;
        int branch = step % 2 == 0 ? 0 : 1;
        this.status = value;
        if (branch != 0) {
            counter += 39;
            opSeed = counter % 128;
            int parity = counter % 2;
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Has two parity checks after the store. An even opSeed + 101 throws NullPointerException.
     * Otherwise an odd opSeed + 23 divides by zero. With opSeed 0 the values are 101 and 23, so
     * the second check throws.
     */
    public final void setPayload(byte[] value) {
        int base = opSeed;
        int step = base + 101;
        opCounter = step % 128;
        int branch = step % 2 == 0 ? 1 : 0;
        this.payload = value;
        if (branch != 1) {
            base += 23;
            opCounter = base % 128;
            if ((base % 2 == 0 ? 1 : 0) != 1) {
                return;
            }
            try {
                int trap = 84 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns sequence unconditionally. opCounter ends at opSeed + 77 modulo 128.
     */
    public final int getSequence() {
        int base = opSeed;
        int step = base + 105;
        opCounter = step % 128;
        int parity = step % 2;
        int result = this.sequence;
        int next = base + 77;
        opCounter = next % 128;
        int nextParity = next % 2;
        return result;
    }

    /**
     * An odd opCounter + 39 throws NullPointerException. Otherwise an odd opCounter + 110 divides
     * by zero. The buffer is returned only when both sums are even, which happens when opCounter
     * is odd.
     */
    public final byte[] getSecondaryData() {
        int base = opCounter;
        int step = base + 39;
        opSeed = step % 128;
        int parity = step % 2;
        int one = 1;
        if ((parity != 0 ? 1 : 0) != 1) {
            byte[] result = this.secondaryData;
            base += 71;
            opSeed = base % 128;
            if ((base % 2 == 0 ? 0 : one) != 0) {
                try {
                    int trap = 91 / 0;
                    return result;
                } catch (Throwable e) {
                    throw e;
                }
            }
            return result;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Returns active only when opSeed + 9 is odd, that is when opSeed is even.
     */
    public final boolean isActive() {
        int step = opSeed + 9;
        opCounter = step % 128;
        if ((step % 2 == 0 ? 0 : 1) != 0) {
            return this.active;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * The second opSeed write also starts from opCounter. If opCounter + 115 is odd, the method
     * divides by zero instead of returning the label.
     */
    public final String getLabel() {
        int base = opCounter;
        int step = base + 121;
        opSeed = step % 128;
        int parity = step % 2;
        String result = this.label;
        int next = base + 115;
        opSeed = next % 128;
        if ((next % 2 != 0 ? 1 : 0) != 1) {
            return result;
        }
        try {
            int trap = 52 / 0;
            return result;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Always returns enabled. With opSeed 0, opCounter becomes 97 and opSeed becomes 110.
     */
    public final boolean getEnabled() {
        int step = opSeed + 97;
        int counter = opCounter = step % 128;
        int parity = step % 2;
        boolean result = this.enabled;
        int next = counter + 13;
        opSeed = next % 128;
        int nextParity = next % 2;
        return result;
    }
}
