/*
 * Holds the byte arrays of one secured card exchange: flags, header, payload, command, response,
 * digest, session key, IV, tag and nonce. Construction is passed straight to SecureRecord. Every
 * getter and setter also advances two static counters that all instances share. The flag
 * predicates read bits of flagBytes, and matchesHeader reads headerBytes, so those arrays must be
 * set first or the reads throw NullPointerException.
 */
package app.card;

import app.items.ItemGroup;
import app.records.Record;
import app.session2.ApduConstants;

public abstract class CardChannelBase extends SecureRecord {
    // Rolling counters; on some parities an accessor deliberately raises an exception.
    private static int cursorA = 0;
    /**
     * Both counters are reduced modulo 128 after each update, so with these non-negative starts
     * they stay in 0..127.
     */
    private static int cursorB = 1;
    /**
     * Passes every argument unchanged to SecureRecord and adds no state of its own.
     */
    public CardChannelBase(String aid, ApduConstants apduSet, String cardName, int mode, String pan) {
        super(aid, apduSet, cardName, mode, pan);
    }

    /**
     * The expression (b ^ 109) + ((b & 109) << 1) equals b + 109, because XOR gives the carry-less
     * sum and AND shifted left gives the carries. For example, with cursorB = 1 this gives 108 + 2
     * = 110, so cursorA becomes 110.
     */
    public final void setCommandBytes(byte[] v) { int b = cursorB; int cB = (b ^ 109) + ((b & 109) << 1); int cA = cursorA = cB % 128;
        commandBytes = v;
        // Continuing the example, next = 110 + 72 - 1 = 181, so cursorB becomes 181 % 128 = 53.
        int next = cA + 72 - 1; cursorB = next % 128; if (next % 2 == 0) { int crash = 67 / 0; }
    }

    /**
     * (a & 91) + (a | 91) is another form of a + 91.
     */
    public final byte[] getCommandBytes() { int a = cursorA; int cA = (a & 91) + (a | 91); cursorB = cA % 128; if (cA % 2 == 0) { throw null; }
        return commandBytes;
    }

    public final void setHeaderBytes(byte[] v) { int a = cursorA; int cA = ((a | 87) << 1) - (a ^ 87); int cB = cursorB = cA % 128;
        headerBytes = v;
        int next = cB + 92 - 1; cursorA = next % 128;
    }

    public final byte[] getPayloadBytes() { int a = cursorA; int cA = ((a | 59) << 1) - (a ^ 59); cursorB = cA % 128;
        byte[] v = payloadBytes; int next = ((a | 23) << 1) - (a ^ 23); cursorB = next % 128;
        return v;
    }

    /**
     * The counter's parity chooses which bit test is applied to flagBytes[0]. The even branch
     * requires bit 0x40 to be set. The same flags can therefore give different results depending
     * on the prior calls.
     */
    public final boolean hasExtendedFlag() { int b = cursorB; int cB = b + 115; int cA = cB % 128; cursorA = cA;
        boolean matched;
        if (cB % 2 != 0) { byte v = flagBytes[0]; matched = (v ^ 0x6C) == 87; }
        else { matched = (flagBytes[0] & 0x40) == 64; }

        if (matched) { int cB2 = ((cA | 81) << 1) - (cA ^ 81); cursorB = cB2 % 128; if (cB2 % 2 == 0) { throw null; }
            return true; }
        b += 19; cursorA = b % 128; if (b % 2 != 0) { throw null; }
        return false;
    }

    public final void setPayloadBytes(byte[] v) { int b = cursorB; int cB = ((b | 85) << 1) - (b ^ 85); cursorA = cB % 128;
        payloadBytes = v;
        int next = (b ^ 25) + ((b & 25) << 1); cursorA = next % 128; if (next % 2 != 0) { int crash = 70 / 0; }
    }

    @Override
    public fr.welvivik.sdk.model.card.CardMode getMode() { int cB = cursorB + 123; cursorA = cB % 128; if (cB % 2 != 0) { throw null; }
        return fr.welvivik.sdk.model.card.CardMode.HceIdemiaWise;
    }

    public final byte[] getSessionKey() { int cB = cursorB + 57; int cA = cB % 128; cursorA = cA; if (cB % 2 != 0) { throw null; }
        byte[] v = sessionKey; int next = (cA & 79) + (cA | 79); cursorB = next % 128;
        return v;
    }

    public final void setNonceBytes(byte[] v) { int b = cursorB; int cB = ((b | 97) << 1) - (b ^ 97); cursorA = cB % 128;
        nonceBytes = v;
        if (cB % 2 != 0) { throw null; }
    }

    public final void setIvBytes(byte[] v) { int cB = cursorB + 118 - 1; int cA = cB % 128; cursorA = cA;
        ivBytes = v;
        if (cB % 2 != 0) { int crash = 90 / 0; }
        int next = (cA ^ 59) + ((cA & 59) << 1); cursorB = next % 128; if (next % 2 == 0) { throw null; }
    }

    public final void setSessionKey(byte[] v) { int cB = cursorB + 95; int cA = cursorA = cB % 128;
        sessionKey = v;
        int next = cA + 55; cursorB = next % 128; if (next % 2 == 0) { int crash = 86 / 0; }
    }

    public final void setTagBytes(byte[] v) { int a = cursorA; int cA = (a ^ 3) + ((a & 3) << 1); cursorB = cA % 128;
        tagBytes = v;
        int next = a + 119; cursorB = next % 128;
    }

    @Override
    public final ItemGroup<?> o(String v) { Record record = new Record(getRecordSource(), v, false);
        int cA = cursorA + 121; cursorB = cA % 128; if (cA % 2 == 0) { throw null; }
        return record;
    }

    public final byte[] getTagBytes() { int cA = cursorA + 21; int cB = cursorB = cA % 128;
        byte[] v = tagBytes; int next = cB + 6 - 1; cursorA = next % 128; if (next % 2 != 0) { throw null; }
        return v;
    }

    /**
     * True exactly when bit 0 of flagBytes[0] is set. An empty flagBytes array throws
     * ArrayIndexOutOfBoundsException.
     */
    public final boolean hasPrimaryFlag() { int a = cursorA; int cA = a + 20 - 1; cursorB = cA % 128;
        if ((flagBytes[0] & 1) == 1) { int next = (a & 3) + (a | 3); cursorB = next % 128;
            a += 113; cursorB = a % 128;
            return true; }
        return false;
    }

    public final byte[] getIvBytes() { int b = cursorB; int cB = (b ^ 125) + ((b & 125) << 1); int cA = cB % 128; cursorA = cA;
        if (cB % 2 != 0) { throw null; }
        byte[] v = ivBytes; cA += 19; cursorB = cA % 128; if (cA % 2 == 0) { throw null; }
        return v;
    }

    public final void setFlagBytes(byte[] v) { int a = cursorA; int cA = (a ^ 103) + ((a & 103) << 1); int cB = cursorB = cA % 128;
        flagBytes = v;
        int next = cB + 94 - 1; cursorA = next % 128;
    }

    public final byte[] getDigestBytes() { int b = cursorB; int cB = b + 126 - 1; cursorA = cB % 128;
        byte[] v = digestBytes; int next = (b & 17) + (b | 17); cursorA = next % 128; if (next % 2 != 0) { throw null; }
        return v;
    }

    /**
     * The counter's parity picks the test. Even checks that bit 0 of flagBytes[1] is clear, so
     * that array needs at least two bytes. Odd checks that bit 0 of flagBytes[0] is set.
     */
    public final boolean checkFlagPair() { int a = cursorA; int cA = (a & 103) + (a | 103); cursorB = cA % 128;
        boolean matched;
        if (cA % 2 == 0) { matched = (flagBytes[1] & 1) == 0; }
        else { matched = (flagBytes[0] & 1) == 1; }

        if (matched) { a += 67; cursorB = a % 128; if (a % 2 == 0) { throw null; }
            return true; }
        return false;
    }

    /**
     * Returns false when the chosen test says the mask bit is clear, and true otherwise. The
     * even-parity test is bit 0x80 of flagBytes[0].
     */
    public final boolean isMaskedFlagSet() { int b = cursorB; int cB = b + 118 - 1; cursorA = cB % 128;
        boolean cleared;
        if (cB % 2 == 0) { cleared = (flagBytes[0] & 0x80) != 128; }
        else { cleared = (flagBytes[0] | 0x3A54) != 23456; }

        if (cleared) { b += 112; int next = b - 1; cursorA = next % 128;
            return false; }
        b += 108; int next = b - 1; cursorA = next % 128; if (next % 2 != 0) { int crash = 21 / 0; }
        return true;
    }

    public final byte[] getResponseBytes() { int a = cursorA; int cA = (a ^ 83) + ((a & 83) << 1); cursorB = cA % 128;
        byte[] v = responseBytes;
        int next = a + 35; cursorB = next % 128;
        return v;
    }

    /**
     * The counter's parity selects a byte of headerBytes. The even branch needs bit 0x20 of
     * headerBytes[0] set for a match.
     */
    public final boolean matchesHeader() { int b = cursorB; int cB = ((b | 25) << 1) - (b ^ 25); cursorA = cB % 128;
        boolean mismatch;
        if (cB % 2 != 0) { mismatch = (headerBytes[1] & 0x31) != 37; }
        else { mismatch = (headerBytes[0] & 0x20) != 0x20; }

        if (mismatch) { return false; }
        b += 4; int next = b - 1; cursorA = next % 128;
        return true;
    }

    /**
     * True exactly when bit 0x10 of flagBytes[0] is set.
     */
    public final boolean hasExtendedMask() { int a = cursorA; int cA = a + 50 - 1; cursorB = cA % 128;
        if ((flagBytes[0] & 0x10) != 16) { a += 54; int next = a - 1; cursorB = next % 128; if (next % 2 == 0) { throw null; }
            return false; }
        int next = a + 5; cursorB = next % 128;
        a += 95; cursorB = a % 128; if (a % 2 == 0) { int crash = 85 / 0; }
        return true;
    }

    public final byte[] getNonceBytes() { int a = cursorA; int cA = ((a | 83) << 1) - (a ^ 83); cursorB = cA % 128;
        if (cA % 2 == 0) { throw null; }
        byte[] v = nonceBytes; int next = ((a | 15) << 1) - (a ^ 15); cursorB = next % 128;
        return v;
    }

    /**
     * True exactly when bit 0x02 of flagBytes[0] is set.
     */
    public final boolean hasLowFlag() { int a = cursorA; int cA = (a ^ 9) + ((a & 9) << 1); int cB = cA % 128; cursorB = cB;
        if ((flagBytes[0] & 2) != 2) { int next = ((a | 65) << 1) - (a ^ 65); cursorB = next % 128;
            return false; }
        int next = (cB ^ 73) + ((cB & 73) << 1); cursorA = next % 128;
        return true;
    }

    public final void setResponseBytes(byte[] v) { int cA = cursorA + 69; cursorB = cA % 128;
        responseBytes = v;
        if (cA % 2 == 0) { throw null; }
    }

    public final void setDigestBytes(byte[] v) { int cB = cursorB + 77; cursorA = cB % 128;
        digestBytes = v;
        if (cB % 2 != 0) { throw null; }
    }

    /**
     * Setters store the caller's array reference and getters return the stored reference, so the
     * class and its callers share each array.
     */
    private byte[] flagBytes; private byte[] headerBytes; private byte[] payloadBytes; private byte[] commandBytes;
    private byte[] responseBytes; private byte[] digestBytes; private byte[] sessionKey; private byte[] ivBytes;
    private byte[] tagBytes; private byte[] nonceBytes;
}
