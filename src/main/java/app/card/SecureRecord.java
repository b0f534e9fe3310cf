/*
 * Card entry holding fixed identity fields (accountId, version, owner), a replaceable APDU
 * profile, flags, byte payloads and a per-record cache of packet blobs keyed by code and flags.
 * Packets enter the cache through storeEntry or storeAll, which both go through storeBlob, and
 * getBlob reads them back by recomputing the key. Subclasses supply getMode and spawn, and derive
 * uses spawn to build a record under a new identifier. Each accessor first advances the static
 * counters opCounter and opSeedCounter, which every instance shares, and whether it returns or
 * throws follows their parity, so results depend on the order of earlier calls across all records.
 */
package app.card;

import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import app.codec5.Bcd;
import app.core.ExecutionGuard;
import app.crypto3.CharState;
import app.decoder.factory.Packet;
import app.expiry.AuthProvider;
import app.expiry.Config;
import app.sdk.callback.Entry;
import app.session2.ApduConstants;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class SecureRecord extends Entry {

    private String name;
    private final String accountId;
    private final String owner;
    private ApduConstants profile;
    private final int version;

    private byte[] digest;
    private byte[] signature;
    private byte[] encodedData;

    /**
     * Maps an int key derived from a packet's code and flags to that packet's data; a later packet
     * with the same key replaces the earlier bytes.
     */
    private final HashMap<Integer, byte[]> blobCache = new HashMap<>();

    private boolean verified;
    private boolean locked;
    private short tag;
    private byte[] nonce;

    /**
     * The profile passed here can be replaced later through setProfile, which subclass
     * constructors use to pin their own profile.
     */
    public SecureRecord(String identifier, ApduConstants profile, String accountId, int version, String owner) {
        super(identifier);
        this.profile = profile;
        this.accountId = accountId;
        this.version = version;
        this.owner = owner;
    }

    // Counters that steer the control-flow checks; some parities deliberately throw.
    private static int opCounter;
    /**
     * Both counters start non-negative, and each update adds a positive constant and reduces
     * modulo 128, so they stay in 0..127; many methods read one counter and write the other.
     */
    private static int opSeedCounter = 1;

    /**
     * With opSeedCounter at 1, step is 104, which is even, so the ternary yields 37 and buildKey
     * gets index 1; an odd step yields 61 and index 0, so either way the index is below 2.
     */
    public static String decodeString(String value) {
        int step = opSeedCounter + 103;
        opCounter = step % 128;
        String result = buildKey(value, (step % 2 != 0 ? 61 : 37) != 61 ? 1 : 0);
        int next = opCounter + 89;
        opSeedCounter = next % 128;
        int parity = next % 2;
        return result;
    }

    /**
     * These static values are XORed into every output character of xorDecrypt, along with the
     * rolling key.
     */
    private static int cipherKey = 866895797;

    private static long cipherSeed;

    private static char cipherMask;

    // Decodes a string with a rolling character key.
    private static String xorDecrypt(int shift, String data, char keyMask, String keyChars, String stateChars) {
        char[] stateSource = stateChars != null ? stateChars.toCharArray() : null;
        char[] keySource = keyChars != null ? keyChars.toCharArray() : null;
        char[] input = data != null ? data.toCharArray() : null;
        // CharState.index and CharState.buffer are shared static fields used as the loop cursor
        // and scratch value, so the lock stops concurrent calls from moving each other's position.
        synchronized (CharState.lock) {
            // Working on clones means every call starts from the same key and state sequences,
            // whatever an earlier decode did to its copies.
            char[] key = keySource.clone();
            char[] state = stateSource.clone();
            // The first key character is masked and the third state character is offset by shift,
            // so the same data decodes differently under a different keyMask or shift.
            key[0] = (char) (keyMask ^ key[0]);
            state[2] += (char) shift;
            int length = input.length;
            char[] output = new char[length];
            CharState.index = 0;
            while (true) {
                int position = CharState.index;
                if (position >= length) {
                    return new String(output);
                }
                // For position 0 the state slot is 2 and the key slot is 3; for position 1 they
                // are 3 and 0, so the slots rotate through all four entries.
                int stateSlot = (position + 2) % 4;
                int keySlot = (position + 3) % 4;
                // The remainder becomes the next key character and the quotient of a similar
                // product becomes the next state character, so each output character depends on
                // all earlier positions.
                char mixed = CharState.buffer = (char) ((key[position % 4] * 32718 + state[stateSlot]) % 65535);
                state[keySlot] = (char) ((key[keySlot] * 32718 + state[stateSlot]) / 65535);
                key[keySlot] = mixed;
                int current = CharState.index;
                // Each output character is the input character XORed with the freshly updated key
                // slot and the three static cipher values.
                output[current] = (char) (int) (input[current] ^ key[keySlot] ^ cipherSeed ^ cipherKey
                        ^ cipherMask);
                CharState.index = current + 1;
            }
        }
    }

    private void storeBlob(int code, int flags, byte[] data) {
        int step = opCounter + 69;
        opSeedCounter = step % 128;
        AbstractMap<Integer, byte[]> cache;
        int key;
        // When step is odd the key is code * 100 + flags, so code 5 with flags 2 gives 502;
        // otherwise Java masks the shift distance 38 to 6, giving (code >>> 6) >> flags.
        if ((step % 2 == 0 ? 1 : 0) != 1) {
            cache = this.blobCache;
            key = code * 100 + flags;
        } else {
            cache = this.blobCache;
            key = code >>> 38 >> flags;
        }
        // Existing entries under the same key are overwritten; getBlob finds this data only if it
        // computes the same key.
        cache.put(key, data);
    }

    private fr.welvivik.sdk.v.f.a newAdapter() {
        // The new instance receives this record in its constructor and is returned through its
        // declared type.
        fr.welvivik.sdk.v.f.d adapter = new fr.welvivik.sdk.v.f.d(this);
        int step = opSeedCounter + 51;
        opCounter = step % 128;
        int parity = step % 2;
        return adapter;
    }

    public abstract fr.welvivik.sdk.model.card.CardMode getMode();

    /**
     * Used by derive to create a record of the same concrete type, given the new identifier plus
     * this record's accountId, version and owner.
     */
    protected abstract SecureRecord spawn(String identifier, String accountId, int version, String owner);

    public static String extractPrefix(String value) {
        int step = opSeedCounter + 107;
        opCounter = step % 128;
        int parity = step % 2;
        // Every occurrence of the first decoded string is removed from value before splitting.
        String stripped = value.replace(xorDecrypt(View.getDefaultSize(0, 0),
                "", (char) View.MeasureSpec.getMode(0), "", "").intern(), "");
        int shift = -606103422 - TextUtils.lastIndexOf("", '0', 0, 0);
        long cpuTime = android.os.Process.getElapsedCpuTime();
        // String.split takes its argument as a regular expression; element 0 is the text before
        // the first match, or the whole string when there is no match.
        String prefix = stripped.split(xorDecrypt(shift,
                "", (char) (53354 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1)), "", "").intern())[0];
        int next = opSeedCounter + 123;
        opCounter = next % 128;
        // The prefix is returned only when next is odd; with opSeedCounter at 1, next is 124, so
        // this path throws.
        if ((next % 2 != 0 ? 46 : 97) != 46) {
            return prefix;
        }
        throw null;
    }

    public static String buildKey(String value, int index) {
        // The base key is a decoded prefix followed by value.
        String base = new StringBuilder()
                .append(xorDecrypt(AndroidCharacter.getMirror('0') - 48,
                        "",
                        (char) (ViewConfiguration.getKeyRepeatDelay() >> 16), "", "").intern())
                .append(value).toString();
        // For index 0 or 1 the result is base, a decoded separator and the index digit, so index 1
        // ends in the separator then "1"; an index of 2 or more returns base alone.
        String result = index < 2
                ? new StringBuilder().append(base)
                .append(xorDecrypt(-606103421 - (ViewConfiguration.getJumpTapTimeout() >> 16), "",
                        (char) (53353 - TextUtils.getTrimmedLength("")), "", "").intern())
                .append(index).toString() : base;
        int step = opSeedCounter + 73;
        opCounter = step % 128;
        int parity = step % 2;
        return result;
    }

    public final byte[] getSignature() {
        int step = opCounter + 71;
        opSeedCounter = step % 128;
        byte[] result;
        // Only an odd step returns normally; an even step divides by zero.
        if ((step % 2 == 0 ? 1 : 0) != 1) {
            result = this.signature;
        } else {
            result = this.signature;
            int trap = 45 / 0;
        }
        return result;
    }

    /**
     * With opSeedCounter at 1, step is 106, which is even, so the flag is returned; an odd step
     * throws.
     */
    public final boolean isVerified() {
        int step = opSeedCounter + 105;
        opCounter = step % 128;
        if ((step % 2 != 0 ? 0 : 1) == 1) {
            return this.verified;
        }
        throw null;
    }

    public final void setName(String name) {
        int step = opCounter + 67;
        int next = step % 128;
        opSeedCounter = next;
        int marker = step % 2 == 0 ? 77 : 83;
        // The name is assigned before either parity check, so it stays stored even when an
        // ArithmeticException follows.
        this.name = name;
        if (marker == 77) {
            int trap = 85 / 0;
        }
        next += 51;
        opCounter = next % 128;
        if ((next % 2 != 0 ? 42 : 38) != 38) {
            int trap = 71 / 0;
        }
    }

    public final String getName() {
        int seed = opSeedCounter;
        int step = seed + 43;
        opCounter = step % 128;
        int parity = step % 2;
        String result = this.name;
        int next = seed + 11;
        opCounter = next % 128;
        if ((next % 2 != 0 ? 8 : 70) == 70) {
            return result;
        }
        throw null;
    }

    public final ApduConstants getProfile() {
        int step = opSeedCounter + 7;
        int next = step % 128;
        opCounter = next;
        if ((step % 2 != 0 ? 1 : 0) != 1) {
            ApduConstants result = this.profile;
            next += 121;
            opSeedCounter = next % 128;
            int parity = next % 2;
            return result;
        }
        throw null;
    }

    public final byte[] getEncodedData() {
        int counter = opCounter;
        int step = counter + 45;
        opSeedCounter = step % 128;
        int parity = step % 2;
        byte[] result = this.encodedData;
        int next = counter + 109;
        opSeedCounter = next % 128;
        if ((next % 2 == 0 ? 1 : 0) != 1) {
            return result;
        }
        throw null;
    }

    /**
     * Returns the record's own map rather than a copy, so changes made by callers affect what
     * getBlob later finds.
     */
    public final HashMap<Integer, byte[]> getBlobCache() {
        int step = opSeedCounter + 105;
        int next = step % 128;
        opCounter = next;
        if ((step % 2 != 0 ? 1 : 0) == 0) {
            HashMap<Integer, byte[]> result = this.blobCache;
            next += 37;
            opSeedCounter = next % 128;
            if ((next % 2 != 0 ? 0 : 1) == 0) {
                return result;
            }
            throw null;
        }
        throw null;
    }

    public final String getAccountId() {
        int seed = opSeedCounter;
        int step = seed + 107;
        opCounter = step % 128;
        int parity = step % 2;
        String result = this.accountId;
        int next = seed + 117;
        opCounter = next % 128;
        if ((next % 2 != 0 ? 0 : 1) == 1) {
            return result;
        }
        throw null;
    }

    public final int getVersion() {
        int seed = opSeedCounter;
        int step = seed + 19;
        opCounter = step % 128;
        int parity = step % 2;
        int result = this.version;
        int next = seed + 71;
        opCounter = next % 128;
        if ((next % 2 != 0 ? 22 : 26) == 26) {
            return result;
        }
        throw null;
    }

    /**
     * The BCD bytes are decoded again on every call; nothing is cached.
     */
    public final String getDecodedData() {
        int step = opCounter + 105;
        opSeedCounter = step % 128;
        String result;
        if ((step % 2 == 0 ? 55 : 85) != 55) {
            result = Bcd.decode(this.encodedData);
        } else {
            result = Bcd.decode(this.encodedData);
            int trap = 85 / 0;
        }
        return result;
    }

    public final byte[] getDigest() {
        int seed = opSeedCounter;
        int step = seed + 43;
        opCounter = step % 128;
        int parity = step % 2;
        byte[] result = this.digest;
        int next = seed + 71;
        opCounter = next % 128;
        int nextParity = next % 2;
        return result;
    }

    public final boolean isLocked() {
        int seed = opSeedCounter;
        int step = seed + 19;
        opCounter = step % 128;
        boolean result;
        if ((step % 2 != 0 ? 44 : 19) != 19) {
            result = this.locked;
            int trap = 58 / 0;
        } else {
            result = this.locked;
        }
        seed += 107;
        opCounter = seed % 128;
        int parity = seed % 2;
        return result;
    }

    public final void setEncodedData(byte[] encodedData) {
        int seed = opSeedCounter;
        int step = seed + 89;
        opCounter = step % 128;
        int odd = step % 2 != 0 ? 1 : 0;
        // The field is written before the parity test, so an odd step still leaves the new data
        // stored before dividing by zero.
        this.encodedData = encodedData;
        if (odd != 0) {
            int trap = 0 / 0;
        }
        seed += 25;
        opCounter = seed % 128;
        int parity = seed % 2;
    }

    public final String getOwner() {
        int step = opCounter + 99;
        opSeedCounter = step % 128;
        if ((step % 2 == 0 ? 1 : 57) == 57) {
            return this.owner;
        }
        throw null;
    }

    public final short getTag() {
        int step = opSeedCounter + 51;
        // opCounter takes step modulo 128 and the same value seeds the following update of
        // opSeedCounter.
        int next = opCounter = step % 128;
        int parity = step % 2;
        short result = this.tag;
        int after = next + 9;
        opSeedCounter = after % 128;
        if ((after % 2 == 0 ? 0 : 1) != 1) {
            int trap = 62 / 0;
            return result;
        }
        return result;
    }

    public final byte[] getNonce() {
        int step = opCounter + 5;
        int next = opSeedCounter = step % 128;
        int parity = step % 2;
        byte[] result = this.nonce;
        int after = next + 117;
        opCounter = after % 128;
        int afterParity = after % 2;
        return result;
    }

    public final short resolveStatus() {
        int step = opSeedCounter + 99;
        opCounter = step % 128;
        int parity = step % 2;
        // The guard check runs before the lookup, and the status comes from the store reached
        // through the Config singleton's card registry, queried with this record.
        ExecutionGuard.isBlocked();
        short status = Config.getInstance().getCardRegistry().getStore().getStatus(this);
        int next = opSeedCounter + 41;
        opCounter = next % 128;
        int nextParity = next % 2;
        return status;
    }

    public final void storeAll(List<Packet> packets) {
        int step = opCounter + 33;
        opSeedCounter = step % 128;
        int parity = step % 2;
        // An empty list stores nothing and returns normally.
        Iterator<Packet> iterator = packets.iterator();
        while (iterator.hasNext()) {
            // opCounter is not changed inside this loop, since storeBlob writes only
            // opSeedCounter, so next has the same parity on every pass: either every packet is
            // stored, or only the first is stored before the throw.
            int next = opCounter + 61;
            opSeedCounter = next % 128;
            if (next % 2 != 0) {
                Packet packet = iterator.next();
                storeBlob(packet.getCode(), packet.getFlags(), packet.getData());
                continue;
            }
            Packet packet = iterator.next();
            storeBlob(packet.getCode(), packet.getFlags(), packet.getData());
            throw null;
        }
    }

    public final void setTag(short tag) {
        int counter = opCounter;
        int step = counter + 107;
        opSeedCounter = step % 128;
        int parity = step % 2;
        // The tag is written before the parity test on next, so it persists even if the division
        // follows.
        this.tag = tag;
        int next = counter + 125;
        opSeedCounter = next % 128;
        if ((next % 2 == 0 ? 59 : 5) != 5) {
            int trap = 91 / 0;
        }
    }

    public final void setLocked(boolean locked) {
        int step = opSeedCounter + 119;
        int next = step % 128;
        opCounter = next;
        int marker = step % 2 != 0 ? 97 : 98;
        // The flag is stored before the marker test, so even the throwing path leaves the new lock
        // state in place.
        this.locked = locked;
        if (marker == 98) {
            next += 15;
            opSeedCounter = next % 128;
            if ((next % 2 == 0 ? 0 : 32) != 32) {
                int trap = 95 / 0;
            }
            return;
        }
        throw null;
    }

    public final void setDigest(byte[] digest) {
        int seed = opSeedCounter;
        int step = seed + 83;
        opCounter = step % 128;
        int parity = step % 2;
        this.digest = digest;
        int next = seed + 53;
        opCounter = next % 128;
        int nextParity = next % 2;
    }

    @Override
    public final Object createAdapter() {
        int step = opCounter + 23;
        opSeedCounter = step % 128;
        int parity = step % 2;
        fr.welvivik.sdk.v.f.a adapter = newAdapter();
        int next = opCounter + 89;
        opSeedCounter = next % 128;
        if ((next % 2 == 0 ? 1 : 0) != 1) {
            return adapter;
        }
        throw null;
    }

    public final void storeEntry(Packet packet) {
        // The packet is stored on both paths; only the even-step path returns normally.
        int step = opSeedCounter + 125;
        opCounter = step % 128;
        if ((step % 2 != 0 ? 91 : 49) == 49) {
            storeBlob(packet.getCode(), packet.getFlags(), packet.getData());
            return;
        }
        storeBlob(packet.getCode(), packet.getFlags(), packet.getData());
        throw null;
    }

    @Override
    public final AuthProvider getState() {
        int step = opSeedCounter + 105;
        opCounter = step % 128;
        int parity = step % 2;
        // The returning path always reports AuthProvider.CARD.
        AuthProvider state = AuthProvider.CARD;
        int next = opCounter + 53;
        opSeedCounter = next % 128;
        if ((next % 2 == 0 ? 83 : 27) == 27) {
            return state;
        }
        throw null;
    }

    public final void setVerified(boolean verified) {
        int step = opSeedCounter + 77;
        opCounter = step % 128;
        int odd = step % 2 != 0 ? 1 : 0;
        this.verified = verified;
        if (odd != 0) {
            int trap = 22 / 0;
        }
    }

    /**
     * An even step divides by zero after the nonce is stored; an odd step continues to the second
     * parity test on counter + 67.
     */
    public final void setNonce(byte[] nonce) {
        int counter = opCounter;
        int step = counter + 89;
        opSeedCounter = step % 128;
        int parity = step % 2;
        int odd = parity == 0 ? 0 : 1;
        this.nonce = nonce;
        if (odd != 1) {
            int trap = 74 / 0;
        }
        counter += 67;
        opSeedCounter = counter % 128;
        if ((counter % 2 == 0 ? 1 : 0) != 1) {
            return;
        }
        throw null;
    }

    public final byte[] getBlob(int code, int flags) {
        int step = opSeedCounter + 93;
        opCounter = step % 128;
        int parity = step % 2;
        AbstractMap<Integer, byte[]> cache;
        int key;
        // An even parity uses code * 100 + flags, matching storeBlob's odd-step key, so code 5 and
        // flags 2 look up 502; otherwise the key is code * 25 * flags.
        if ((parity != 0 ? 0 : 1) != 0) {
            cache = this.blobCache;
            key = code * 100 + flags;
        } else {
            cache = this.blobCache;
            key = code * 25 * flags;
        }
        // A key with no entry yields null from HashMap.get.
        byte[] blob = cache.get(key);
        int next = opCounter + 99;
        opSeedCounter = next % 128;
        if ((next % 2 == 0 ? 1 : 0) == 0) {
            return blob;
        }
        throw null;
    }

    /**
     * Called by subclass constructors after super, which replaces the profile given to this
     * class's constructor.
     */
    protected final void setProfile(ApduConstants profile) {
        int step = opSeedCounter + 49;
        opCounter = step % 128;
        int marker = step % 2 != 0 ? 93 : 49;
        this.profile = profile;
        if (marker == 93) {
            int trap = 1 / 0;
        }
    }

    public final void setSignature(byte[] signature) {
        int step = opCounter + 23;
        opSeedCounter = step % 128;
        int marker = step % 2 == 0 ? 71 : 17;
        // The signature is stored before the marker test, so the throwing path also keeps the new
        // value.
        this.signature = signature;
        if (marker != 71) {
            return;
        }
        throw null;
    }

    @Override
    public final String getProfileName() {
        int step = opSeedCounter + 51;
        opCounter = step % 128;
        if ((step % 2 != 0 ? 98 : 89) != 98) {
            // Both branches call getProfile, which applies its own parity check before the name is
            // read.
            return getProfile().getName();
        }
        getProfile().getName();
        throw null;
    }

    @Override
    public final Entry derive(String identifier) {
        int step = opCounter + 103;
        opSeedCounter = step % 128;
        int parity = step % 2;
        if ((parity == 0 ? 1 : 0) != 1) {
            // The copy gets the new identifier but this record's accountId, version and owner; it
            // is returned only when both parity checks pass.
            SecureRecord copy = spawn(identifier, accountId, version, owner);
            int next = opSeedCounter + 85;
            opCounter = next % 128;
            if ((next % 2 == 0 ? 1 : 0) == 1) {
                return copy;
            }
            throw null;
        }
        spawn(identifier, accountId, version, owner);
        throw null;
    }

    @Override
    public final boolean isReady() {
        int counter = opCounter;
        int step = counter + 45;
        int next = step % 128;
        opSeedCounter = next;
        int parity = step % 2;
        if ((parity == 0 ? 1 : 0) != 1) {
            // On the returning paths the result is the inverse of locked: an unlocked record
            // reports true and a locked one false.
            if (!this.locked) {
                next += 75;
                opCounter = next % 128;
                if ((next % 2 == 0 ? 1 : 0) != 0) {
                    return true;
                }
                throw null;
            }
            counter += 17;
            opSeedCounter = counter % 128;
            if ((counter % 2 == 0 ? 4 : 79) != 4) {
                return false;
            }
            throw null;
        }
        throw null;
    }

    public final String getCleanName() {
        int step = opSeedCounter + 73;
        opCounter = step % 128;
        if (step % 2 == 0) {
            // An unlocked record has its identifier stripped of one decoded string and cut at the
            // first match of a decoded delimiter, as in extractPrefix; a locked record returns its
            // identifier unchanged.
            if ((isLocked() ? 0 : 1) != 1) {
                int next = opCounter + 109;
                opSeedCounter = next % 128;
                int parity = next % 2;
                return getIdentifier()
                        .replace(xorDecrypt(ViewConfiguration.getMaximumDrawingCacheSize() >> 24,
                                "",
                                (char) TextUtils.indexOf("", "", 0, 0), "", "").intern(), "")
                        .split(xorDecrypt(-606103422 - ExpandableListView.getPackedPositionChild(0L), "",
                                (char) (53353 - (ViewConfiguration.getEdgeSlop() >> 16)), "",
                                "").intern())[0];
            }
            String identifier = getIdentifier();
            int next = opCounter + 31;
            opSeedCounter = next % 128;
            if (next % 2 == 0) {
                int trap = 60 / 0;
                return identifier;
            }
            return identifier;
        }
        // An odd step still calls isLocked, which advances opCounter, before throwing.
        isLocked();
        throw null;
    }
}
