/*
 * Stores one card channel's keys, status, checksum, flags, payload, response and signature behind
 * final accessors. It reports CardMode.HceJcb and builds AdRequest item groups and new channels
 * for the SecureRecord base. Every accessor also updates two static counters shared by all
 * instances. Each update adds a fixed number to one counter and stores the result modulo 128 in
 * the other. In many accessors the parity of that sum decides whether the call returns or throws
 * an ArithmeticException or NullPointerException. So whether a call succeeds depends on earlier
 * calls made on any instance.
 */
package app.card;

import app.ads.request.AdRequest;
import app.items.ItemGroup;
import app.secret.SecretKey2;
import app.session2.ApduConstants;

public class CardChannel extends SecureRecord {

    // Call counters; the parity of each new value picks the branch taken in the accessors.
    private static int parityState;
    /**
     * modState starts at 1 and parityState at 0. Every update adds a positive constant and reduces
     * modulo 128, so both counters stay within 0..127.
     */
    private static int modState = 1;

    private byte[] payload;
    private SecretKey2 masterKey;
    private SecretKey2 issuerKey;
    private SecretKey2 sessionKey;
    private byte status;
    private byte[] response;
    private byte checksum;
    private SecretKey2 cardKey;
    /**
     * Bit flags: isActive tests the bit of value 1, isExpired the bit of value 2 and isRestricted
     * the bit of value 4.
     */
    private byte flags;
    private byte[] signature2;
    private boolean enabled;

    /**
     * Always passes ApduConstants.JCB as the second base argument, next to the caller's profile,
     * network, priority and country.
     */
    public CardChannel(String profile, String network, int priority, String country) {
        super(profile, ApduConstants.JCB, network, priority, country);
    }

    /**
     * Wraps the record id and the given name in a new AdRequest whose third argument is false.
     */
    private AdRequest createChannel(String channelName) {
        AdRequest group = new AdRequest(getId(), channelName, false);
        int parity = parityState;
        // (a & b) + (a | b) equals a + b, so this is parityState + 113; from the initial 0 it
        // makes modState 113.
        int first = (parity & 0x71) + (parity | 0x71);
        modState = first % 128;
        int firstBit = first % 2;
        return group;
    }

    public final void setMasterKey(SecretKey2 key) {
        int parity = parityState;
        // (a ^ b) + ((a & b) << 1) is another form of a + b, so first is parityState + 0x73.
        int first = (parity ^ 0x73) + ((parity & 0x73) << 1);
        int mod = first % 128;
        modState = mod;
        int firstBit = first % 2;
        masterKey = key;
        // Adds 0x33 to the new modState: a parityState of 0 becomes 115 in modState, then 38 in
        // parityState.
        int second = (mod ^ 0x33) + ((mod & 0x33) << 1);
        parityState = second % 128;
        int secondBit = second % 2;
    }

    public final byte getStatus() {
        int first = parityState + 83;
        int mod = first % 128;
        modState = mod;
        byte result;
        // An even first sends the call to the else branch, where 2 / 0 throws. So status is
        // returned only when parityState is even, e.g. 0 + 83 = 83 is odd and the call returns.
        if ((first % 2 == 0 ? 6 : 77) != 6) {
            result = status;
        } else {
            result = status;
            try {
                int trap = 2 / 0;
            } catch (Throwable error) {
                throw error;
            }
        }
        mod += 29;
        parityState = mod % 128;
        int secondBit = mod % 2;
        return result;
    }

    public final void setStatus(byte status) {
        // Never throws: parityState becomes (modState + 55) % 128 and modState becomes that value
        // plus 0x6b.
        int first = modState + 55;
        int parity = first % 128;
        parityState = parity;
        int firstBit = first % 2;
        this.status = status;
        int second = (parity ^ 0x6b) + ((parity & 0x6b) << 1);
        modState = second % 128;
        int secondBit = second % 2;
    }

    public final byte[] getPayload() {
        int parity = parityState;
        // ((a | b) << 1) - (a ^ b) also equals a + b, so first is parityState + 33.
        int first = ((parity | 0x21) << 1) - (parity ^ 0x21);
        modState = first % 128;
        // The payload is returned only for an odd first, i.e. an even parityState; otherwise throw
        // null raises a NullPointerException.
        if ((first % 2 == 0 ? 0 : 1) != 0) {
            return payload;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    public final boolean getEnabled() {
        int mod = modState;
        // Always returns enabled; parityState becomes modState + 0x45 and modState that value plus
        // 31.
        int first = ((mod | 0x45) << 1) - (mod ^ 0x45);
        int parity = parityState = first % 128;
        int firstBit = first % 2;
        boolean result = enabled;
        int second = parity + 31;
        modState = second % 128;
        int secondBit = second % 2;
        return result;
    }

    public final void setSessionKey(SecretKey2 key) {
        int parity = parityState;
        int first = ((parity | 3) << 1) - (parity ^ 3);
        int mod = modState = first % 128;
        int firstBit = first % 2;
        sessionKey = key;
        int second = mod + 57;
        parityState = second % 128;
        // The key is stored before this test, so it stays set even on the throwing path. An odd
        // parityState at entry makes second odd and leads to 81 / 0.
        if ((second % 2 != 0 ? 79 : 33) != 79) {
            return;
        }
        try {
            int trap = 81 / 0;
            return;
        } catch (Throwable error) {
            throw error;
        }
    }

    public final void setChecksum(byte checksum) {
        int mod = modState;
        int first = (mod & 0x4f) + (mod | 0x4f);
        parityState = first % 128;
        // An even first (marker 93) returns. An odd first, which an even modState produces,
        // reaches throw null after the checksum is stored.
        int marker = first % 2 != 0 ? 89 : 93;
        this.checksum = checksum;
        if (marker == 93) {
            return;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    public final void setCardKey(SecretKey2 key) {
        int mod = modState;
        int first = (mod & 0x21) + (mod | 0x21);
        parityState = first % 128;
        // Same pattern with 33 added: an even modState makes first odd and ends in a
        // NullPointerException after cardKey is assigned.
        int marker = first % 2 != 0 ? 1 : 0;
        cardKey = key;
        if (marker != 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    @Override
    public final fr.welvivik.sdk.model.card.CardMode getMode() {
        // Both updates read parityState, so the second overwrites the first and modState ends as
        // parityState + 0x39.
        int first = parityState + 114 - 1;
        modState = first % 128;
        int firstBit = first % 2;
        fr.welvivik.sdk.model.card.CardMode mode = fr.welvivik.sdk.model.card.CardMode.HceJcb;
        int parity = parityState;
        int second = (parity ^ 0x39) + ((parity & 0x39) << 1);
        modState = second % 128;
        int secondBit = second % 2;
        return mode;
    }

    @Override
    protected SecureRecord spawn(String profile, String network, int priority, String country) {
        // Builds the new CardChannel from the four arguments alone, then sets parityState to
        // modState + 0x2f.
        CardChannel channel = new CardChannel(profile, network, priority, country);
        int mod = modState;
        int first = (mod & 0x2f) + (mod | 0x2f);
        parityState = first % 128;
        int firstBit = first % 2;
        return channel;
    }

    public final byte[] getSignature2() {
        int mod = modState;
        int first = ((mod | 0x45) << 1) - (mod ^ 0x45);
        parityState = first % 128;
        // signature2 is returned only when modState + 69 is even, i.e. when modState is odd.
        if ((first % 2 != 0 ? 0 : 1) == 1) {
            return signature2;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    public final void setResponse(byte[] response) {
        int mod = modState;
        int first = (mod & 0x3d) + (mod | 0x3d);
        parityState = first % 128;
        int firstBit = first % 2;
        this.response = response;
        // This write replaces the parityState set above. The call throws only when modState + 85
        // is odd, i.e. modState was even, and the response stays stored either way.
        int second = mod + 86 - 1;
        parityState = second % 128;
        if ((second % 2 != 0 ? 1 : 0) != 1) {
            return;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    public final boolean isRestricted() {
        int parity = parityState;
        int first = (parity & 0x45) + (parity | 0x45);
        modState = first % 128;
        int firstBit = first % 2;
        // With the bit of value 4 clear, the result is false when parityState is even and a
        // NullPointerException when it is odd.
        if (((flags & 4) == 4 ? 1 : 0) != 1) {
            int second = ((parity | 0x7d) << 1) - (parity ^ 0x7d);
            modState = second % 128;
            if ((second % 2 == 0 ? 52 : 73) != 52) {
                return false;
            }
            try {
                throw null;
            } catch (Throwable error) {
                throw error;
            }
        }
        // With that bit set, the result comes from the counter: parityState 0 gives 3, odd, so
        // true; parityState 1 gives 4, so false.
        parity += 3;
        modState = parity % 128;
        return (parity % 2 == 0 ? 0 : 1) != 0;
    }

    public final byte[] getResponse() {
        int mod = modState;
        int first = (mod & 0x71) + (mod | 0x71);
        int parity = first % 128;
        parityState = parity;
        int firstBit = first % 2;
        int oddFlag = 1;
        // Only an even first, which needs an odd modState, reaches the response; an odd first goes
        // to throw null.
        if ((firstBit != 0 ? 1 : 0) != 1) {
            byte[] result = response;
            int second = ((parity | 5) << 1) - (parity ^ 5);
            modState = second % 128;
            // first % 128 keeps the parity of first, so parity + 5 is odd and the response is
            // returned, e.g. modState 1 gives 114, then 119.
            if ((second % 2 == 0 ? 0 : oddFlag) != 0) {
                return result;
            }
            try {
                int trap = 32 / 0;
                return result;
            } catch (Throwable error) {
                throw error;
            }
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    public final SecretKey2 getCardKey() {
        int parity = parityState;
        // Always returns cardKey; modState becomes parityState + 0x5d and parityState that value
        // plus 31.
        int first = ((parity | 0x5d) << 1) - (parity ^ 0x5d);
        int mod = modState = first % 128;
        int firstBit = first % 2;
        SecretKey2 result = cardKey;
        int second = mod + 31;
        parityState = second % 128;
        int secondBit = second % 2;
        return result;
    }

    @Override
    public final ItemGroup openChannel(String channelName) {
        int parity = parityState;
        int first = ((parity | 0x2f) << 1) - (parity ^ 0x2f);
        modState = first % 128;
        int firstBit = first % 2;
        // createChannel rewrites modState itself, and the next line adds 43 to that new value.
        AdRequest request = createChannel(channelName);
        int second = modState + 43;
        parityState = second % 128;
        int secondBit = second % 2;
        return request;
    }

    public final SecretKey2 getIssuerKey() {
        int first = modState + 92 - 1;
        int parity = first % 128;
        parityState = parity;
        SecretKey2 result;
        // issuerKey is returned when modState + 91 is even, i.e. modState is odd; an even modState
        // leads to 69 / 0.
        if ((first % 2 != 0 ? 0 : 1) != 0) {
            result = issuerKey;
        } else {
            result = issuerKey;
            try {
                int trap = 69 / 0;
            } catch (Throwable error) {
                throw error;
            }
        }
        parity += 102;
        int second = parity - 1;
        modState = second % 128;
        int secondBit = second % 2;
        return result;
    }

    public final void setIssuerKey(SecretKey2 key) {
        int first = modState + 52 - 1;
        int parity = parityState = first % 128;
        int firstBit = first % 2;
        issuerKey = key;
        // first % 128 keeps the parity of modState + 51, so second is even, and throw null runs,
        // exactly when modState was even; the key is already stored.
        int second = parity + 101;
        modState = second % 128;
        if ((second % 2 != 0 ? 0 : 1) == 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    public final void setEnabled(boolean enabled) {
        int mod = modState;
        int first = mod + 89;
        parityState = first % 128;
        int firstBit = first % 2;
        this.enabled = enabled;
        // The second write replaces the first, leaving parityState at (modState + 39) % 128.
        int second = mod + 39;
        parityState = second % 128;
        int secondBit = second % 2;
    }

    public final void setPayload(byte[] payload) {
        int parity = parityState;
        int first = ((parity | 0x23) << 1) - (parity ^ 0x23);
        modState = first % 128;
        int firstBit = first % 2;
        this.payload = payload;
        // Uses the entry parityState, not the modState written above: an odd entry value makes
        // second even and leads to 64 / 0 after the payload is stored.
        int second = parity + 90 - 1;
        modState = second % 128;
        if ((second % 2 == 0 ? 1 : 0) != 1) {
            return;
        }
        try {
            int trap = 64 / 0;
            return;
        } catch (Throwable error) {
            throw error;
        }
    }

    public final boolean isExpired() {
        int parity = parityState;
        int first = ((parity | 0x21) << 1) - (parity ^ 0x21);
        int mod = first % 128;
        modState = mod;
        if ((first % 2 == 0 ? 1 : 0) != 0) {
            byte value = flags;
            if (((value & 5 | value ^ 5) == 3 ? 90 : 39) == 90) {
                return true;
            }
        } else if (((flags & 2) == 2 ? 0 : 1) == 0) {
            return true;
        }
        // The false path sets parityState to modState + 1, where modState is already (parityState
        // + 33) % 128.
        int second = ((mod | 1) << 1) - (mod ^ 1);
        parityState = second % 128;
        int secondBit = second % 2;
        return false;
    }

    public final SecretKey2 getSessionKey() {
        int mod = modState;
        // Always returns sessionKey; parityState becomes modState + 0x5f and modState that value
        // plus 0x67.
        int first = (mod & 0x5f) + (mod | 0x5f);
        int parity = first % 128;
        parityState = parity;
        int firstBit = first % 2;
        SecretKey2 result = sessionKey;
        int second = (parity ^ 0x67) + ((parity & 0x67) << 1);
        modState = second % 128;
        int secondBit = second % 2;
        return result;
    }

    public final SecretKey2 getMasterKey() {
        int mod = modState;
        int first = (mod & 3) + (mod | 3);
        parityState = first % 128;
        SecretKey2 result;
        // An even modState makes first odd and runs 86 / 0; an odd modState returns masterKey.
        if ((first % 2 != 0 ? 1 : 0) != 0) {
            result = masterKey;
            try {
                int trap = 86 / 0;
            } catch (Throwable error) {
                throw error;
            }
        } else {
            result = masterKey;
        }
        // Computed from the entry modState, so it overwrites the parityState set above.
        int second = (mod & 0x2f) + (mod | 0x2f);
        parityState = second % 128;
        int secondBit = second % 2;
        return result;
    }

    public final byte getChecksum() {
        int mod = modState;
        // Never throws; parityState is written twice and keeps (modState + 111) % 128.
        int first = mod + 80 - 1;
        parityState = first % 128;
        int firstBit = first % 2;
        byte result = checksum;
        int second = mod + 112 - 1;
        parityState = second % 128;
        int secondBit = second % 2;
        return result;
    }

    public final boolean isActive() {
        int mod = modState;
        boolean yes = true;
        int first = ((mod | 5) << 1) - (mod ^ 5);
        int parity = first % 128;
        parityState = parity;
        int firstBit = first % 2;
        // With the bit of value 1 set, the result is true when modState + 117 is even, i.e.
        // modState is odd, and false otherwise.
        if (((flags & 1) == 1 ? 0 : 1) != 1) {
            int second = (mod & 0x75) + (mod | 0x75);
            parityState = second % 128;
            boolean result = (second % 2 != 0 ? 0 : 1) != 1 ? false : yes;
            int third = (mod & 0x3b) + (mod | 0x3b);
            parityState = third % 128;
            int thirdBit = third % 2;
            return result;
        }
        // With the bit clear, an odd modState makes parity even and returns false; an even
        // modState ends in a NullPointerException.
        int second = (parity & 0x75) + (parity | 0x75);
        modState = second % 128;
        if (second % 2 == 0 ? false : yes) {
            return false;
        }
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }

    public final void setSignature2(byte[] signature2) {
        int first = parityState + 58 - 1;
        modState = first % 128;
        // An odd parityState makes first even and leads to 91 / 0 after signature2 is stored.
        int marker = first % 2 == 0 ? 7 : 98;
        this.signature2 = signature2;
        if (marker != 98) {
            try {
                int trap = 91 / 0;
            } catch (Throwable error) {
                throw error;
            }
        }
    }

    public final void setFlags(byte flags) {
        int parity = parityState;
        int first = (parity ^ 0x59) + ((parity & 0x59) << 1);
        int mod = first % 128;
        modState = mod;
        int marker = first % 2 == 0 ? 89 : 92;
        this.flags = flags;
        // An odd first (even parityState) makes mod odd, so mod + 0x59 is even and the method
        // returns.
        if (marker == 92) {
            int second = (mod & 0x59) + (mod | 0x59);
            parityState = second % 128;
            if ((second % 2 != 0 ? 27 : 19) != 27) {
                return;
            }
            try {
                throw null;
            } catch (Throwable error) {
                throw error;
            }
        }
        // Reached when first is even, i.e. parityState is odd; flags is already set when the
        // NullPointerException is raised.
        try {
            throw null;
        } catch (Throwable error) {
            throw error;
        }
    }
}
