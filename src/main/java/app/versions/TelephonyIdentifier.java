/*
 * Implements DeviceIdentifier for the telephony source, whose kind is 1. getAndroidId hashes the
 * raw id from DeviceIds, and getSerial delegates to getHashedSerial, mapping null to an empty
 * string. getImei returns the type allocation code from the TelephonyManager on API 29 and later,
 * unhashed, or an empty string otherwise. The service name for that lookup is built at run time by
 * decodeString, which runs a 16-round Feistel network over pairs of ints under the CipherTables
 * lock. The modulo-128 counters lastIndex and nextIndex choose which branch each method takes.
 */
package app.versions;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.telephony.TelephonyManager;

import app.bootstrap.ProviderException;
import app.core.DeviceIds;
import app.core.ExecutionGuard;
import app.core.Hasher;
import app.crypto3.CipherTables;

public final class TelephonyIdentifier extends DeviceIdentifier {
    // Rolling counters that drive the opaque branch predicates below
    private static int lastIndex;
    private static int nextIndex = 1;
    /**
     * The cipher reads eighteen round keys from a clone of this table: indexes 0 to 15 for the
     * rounds, then 16 and 17 for the final step.
     */
    private static int[] keyTable = {};

    @Override // app.versions.DeviceIdentifier
    public final int getKind() {
        // Starting from nextIndex 1: step is 66, so lastIndex becomes 66; step2 is 139, so
        // nextIndex becomes 11. Because 139 is odd, the method returns 1.
        int step = nextIndex + 65;
        int current = lastIndex = step % 128;
        int parityIndex = step % 2;
        int step2 = current + 73;
        nextIndex = step2 % 128;
        if ((step2 % 2 == 0 ? (char) 0 : (char) 1) == 1) {
            return 1;
        }
        int i = 96 / 0;
        return 1;
    }

    @Override // app.versions.DeviceIdentifier
    public final String getAndroidId(Context context) throws IdentifierException {
        int step = nextIndex + 33;
        lastIndex = step % 128;
        // An even step returns the hash; on the other path the hash is computed and discarded, and
        // throw null raises a NullPointerException.
        if (step % 2 == 0) {
            ExecutionGuard.isBlocked();
            DeviceIds.prepare();
            // Unlike getHashedId, this hashes the raw id without the package-name prefix.
            String hashedId = Hasher.hash(DeviceIds.readId(context));
            int step2 = nextIndex + 125;
            lastIndex = step2 % 128;
            int parityIndex = step2 % 2;
            return hashedId;
        }
        ExecutionGuard.isBlocked();
        DeviceIds.prepare();
        Hasher.hash(DeviceIds.readId(context));
        throw null;
    }

    @Override // app.versions.DeviceIdentifier
    public final String getSerial(Context context) throws IdentifierException, ProviderException {
        int step = lastIndex + 21;
        nextIndex = step % 128;
        int parityIndex = step % 2;
        ExecutionGuard.isBlocked();
        String hashedSerial = DeviceIdentifier.getHashedSerial(context);
        // The null from getHashedSerial becomes an empty string, so this method returns a non-null
        // value on this path.
        if (hashedSerial == null) {
            int step2 = lastIndex + 59;
            nextIndex = step2 % 128;
            int parityIndex2 = step2 % 2;
            return "";
        }
        int step3 = lastIndex + 51;
        nextIndex = step3 % 128;
        if (step3 % 2 == 0) {
            int i = 2 / 0;
        }
        return hashedSerial;
    }

    @Override // app.versions.DeviceIdentifier
    public final String getImei(Context context, boolean flag) throws IdentifierException {
        int step = lastIndex + 41;
        nextIndex = step % 128;
        if (step % 2 != 0) {
            ExecutionGuard.isBlocked();
            String computeHash = computeHash(context);
            int step2 = nextIndex + 5;
            lastIndex = step2 % 128;
            int parityIndex = step2 % 2;
            return computeHash;
        }
        ExecutionGuard.isBlocked();
        computeHash(context);
        throw null;
    }

    private static String computeHash(Context context) {
        ExecutionGuard.isBlocked();
        // Color.argb(0, 0, 0, 0) is 0, so the length argument is 5, and the decoded service name
        // is interned before the lookup.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(decodeString(new int[0], Color.argb(0, 0, 0, 0) + 5).intern());
        if (telephonyManager != null) {
            // getTypeAllocationCode exists only from API 29, so older versions fall through to the
            // empty string.
            if (Build.VERSION.SDK_INT >= 29) {
                int step = nextIndex + 63;
                lastIndex = step % 128;
                String typeAllocationCode;
                if (step % 2 != 0) {
                    typeAllocationCode = telephonyManager.getTypeAllocationCode();
                    int i = 10 / 0;
                } else {
                    typeAllocationCode = telephonyManager.getTypeAllocationCode();
                }
                return typeAllocationCode;
            }
            return "";
        }
        // With no TelephonyManager, the parity of the step decides the outcome: for example,
        // nextIndex 11 gives step 24, which is even, so the method returns an empty string; an odd
        // step throws a NullPointerException instead.
        int step = nextIndex + 13;
        lastIndex = step % 128;
        if (step % 2 == 0) {
            ExecutionGuard.isBlocked();
            return "";
        }
        ExecutionGuard.isBlocked();
        throw null;
    }

    // Decodes packed character data with a 16-round Feistel-style block cipher
    private static String decodeString(int[] data, int length) {
        // roundIndex, tableSelector and tableOffset are static fields in CipherTables shared by
        // every caller, so the whole decode runs under tableLock.
        synchronized (CipherTables.tableLock) {
            char[] block = new char[4];
            // Each int carries two 16-bit chars, so the output buffer holds twice as many chars as
            // there are input ints.
            char[] output = new char[data.length << 1];
            int[] roundKeys = (int[]) keyTable.clone();
            CipherTables.roundIndex = 0;
            while (true) {
                int index = CipherTables.roundIndex;
                if (index < data.length) {
                    // Two consecutive ints form one 64-bit block of four chars; the first int
                    // becomes the selector half and the second the offset half.
                    block[0] = (char) (data[index] >> 16);
                    block[1] = (char) data[index];
                    int nextPos = index + 1;
                    block[2] = (char) (data[nextPos] >> 16);
                    block[3] = (char) data[nextPos];
                    CipherTables.tableSelector = (block[0] << 16) + block[1];
                    CipherTables.tableOffset = (block[2] << 16) + block[3];
                    // Reversing the local key copy applies the keys in the opposite order to their
                    // stored order; the second reversal restores them for the next block.
                    CipherTables.reverseArray(roundKeys);
                    int round = 0;
                    // Each round XORs a key into the selector and XORs its substituted value into
                    // the offset, then swaps the halves.
                    while (round < 16) {
                        CipherTables.tableSelector ^= roundKeys[round];
                        CipherTables.tableOffset = CipherTables.substitute(CipherTables.tableSelector) ^ CipherTables.tableOffset;
                        round++;
                        int previousSelector = CipherTables.tableSelector;
                        CipherTables.tableSelector = CipherTables.tableOffset;
                        CipherTables.tableOffset = previousSelector;
                    }
                    // Undoes the last swap, then applies keys 16 and 17 to the two halves.
                    int lastSelector = CipherTables.tableSelector;
                    CipherTables.tableSelector = CipherTables.tableOffset;
                    CipherTables.tableOffset = lastSelector ^ roundKeys[16];
                    CipherTables.tableSelector ^= roundKeys[17];
                    int selector = CipherTables.tableSelector;
                    int offset = CipherTables.tableOffset;
                    block[0] = (char) (selector >>> 16);
                    block[1] = (char) selector;
                    block[2] = (char) (offset >>> 16);
                    block[3] = (char) offset;
                    CipherTables.reverseArray(roundKeys);
                    int position = CipherTables.roundIndex;
                    // Each block fills four chars starting at twice its int index; for example,
                    // position 2 writes output indexes 4 to 7, and roundIndex then advances by two
                    // ints.
                    output[position << 1] = block[0];
                    output[(position << 1) + 1] = block[1];
                    output[(position << 1) + 2] = block[2];
                    output[(position << 1) + 3] = block[3];
                    CipherTables.roundIndex = position + 2;
                } else {
                    // Only the first length chars are kept, which drops any trailing chars of the
                    // last block.
                    return new String(output, 0, length);
                }
            }
        }
    }
}
