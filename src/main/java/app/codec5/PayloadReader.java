/*
 * Reads tagged entries that CryptoUtils.parseEntries pulls out of byte blobs, keeps those whose
 * names match decoded labels, and turns the chosen payloads into digests. collectPayloads gathers
 * payloads from cells whose status is EntitlementStatus.V, findMatchingBlock searches nested
 * entries for content equal to a given value, and findEntryValue reads a one-byte value after a
 * matching entry has been seen. Digests pass through buildDigest and then encryptBlock, which
 * wraps them with CryptoUtils.combine around ConstantTable's key material. Labels come from
 * decodeText or xorDecode, each holding a shared lock while it works, and every public method
 * advances the shared counter and seed.
 */
package app.codec5;

import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import app.card.SecureRecord;
import app.check.ItemGroup;
import app.core.ExecutionGuard;
import app.crypto3.FlagState;
import app.crypto3.ValueState;
import app.sdk.callback.EntitlementStatus;
import app.tlv.CryptoUtils;

public final class PayloadReader {
    // Rolling counters; their parity picks branches, some of which throw on purpose.
    private static int counter = 1;
    private static int seed = 0;

    /**
     * Character pool decodeText copies from; params[0] and params[1] select start and length.
     */
    private static char[] sourceTable = {};
    /**
     * Mixed into every character by xorDecode together with key1 times the index.
     */
    private static long xorMask = 9129442726074770523L;


    /**
     * Combines a decoded label with all given arrays and sends the result through encryptBlock;
     * the counter updates do not affect the output.
     */
    private static byte[] buildDigest(byte[]... values) {
        int step = seed + 57;
        counter = step % 128;
        int parity = step % 2;
        byte[] result = encryptBlock(CryptoUtils.combine(xorDecode("", 13723 - (ViewConfiguration.getDoubleTapTimeout() >> 16)).intern(), values));
        int step2 = seed + 49;
        counter = step2 % 128;
        int parity2 = step2 % 2;
        return result;
    }



    /**
     * Each output char is input XOR (key1 * index) XOR xorMask, truncated to 16 bits; at index 0
     * only the mask applies.
     */
    private static String xorDecode(String value, int key1) {
        char[] chars = value != null ? value.toCharArray() : null;
        String result;
        // Key and loop index are shared ValueState fields, so the lock covers the whole loop.
        synchronized (ValueState.lock) {
            ValueState.limit = key1;
            char[] output = new char[chars.length];

            for (ValueState.count = 0; ValueState.count < chars.length; ValueState.count++) {
                output[ValueState.count] = (char) (int) (chars[ValueState.count] ^ ValueState.limit * ValueState.count ^ xorMask);
            }
            result = new String(output);
        }
        return result;
    }

    /**
     * Returns 16 when either input is null or empty, and otherwise unless a single-byte entry is
     * picked.
     */
    public static short findEntryValue(byte[] isInstallerPackage, byte[] encoded) {
        int step = counter + 67;
        int next = step % 128;
        seed = next;
        int parity = step % 2;
        short result = 16;
        if (isInstallerPackage != null && isInstallerPackage.length != 0) {
            next += 39;
            counter = next % 128;
            int parity2 = next % 2;
            if (encoded != null && encoded.length != 0) {
                // Entries come from encoded parsed with argument 0 and are visited by index.
                ArrayList<CryptoUtils> entries = CryptoUtils.parseEntries(encoded, 0);
                int index = 0;
                boolean verified = false;
                boolean found = false;
                while (true) {
                    byte[] content = null;
                    if (index < entries.size()) {
                        CryptoUtils entry = entries.get(index);
                        String name = entry.getName();

                        // verified latches true the first time an entry with this label has
                        // content equal to isInstallerPackage; later entries cannot reset it.
                        boolean matchWanted = name.equals(decodeText("", new int[]{}, false).intern());
                        if (matchWanted) {
                            int step2 = counter + 99;
                            seed = step2 % 128;
                            int parity3 = step2 % 2;
                            if (!verified) {
                                verified = Arrays.equals(entry.getContent(), isInstallerPackage);
                            }
                        }

                        if (name.equals(decodeText("", new int[]{}, true).intern()) && verified) {
                            int step3 = counter + 57;
                            seed = step3 % 128;
                            int parity4 = step3 % 2;
                            found = true;
                        }

                        // Entries without the second label are skipped; one that has it faces the
                        // parity checks below, which either throw or go on.
                        if (!name.equals(decodeText("", new int[]{}, true).intern())) {
                            index++;
                            continue;
                        }
                        int step4 = counter + 101;
                        int next4 = step4 % 128;
                        seed = next4;
                        if (step4 % 2 != 0) {
                            try {
                                throw null;
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                        if (!verified) {
                            index++;
                            continue;
                        }
                        next4 += 101;
                        counter = next4 % 128;
                        if (next4 % 2 == 0) {
                            try {
                                throw null;
                            } catch (Throwable e) {
                                throw e;
                            }
                        }
                        // Content is taken only when the name is the second label, verified is
                        // true and found is still false.
                        if (found) {
                            index++;
                            continue;
                        }
                        content = entry.getContent();
                    }
                    // When step5 is even, result is the low four bits of the single byte, e.g.
                    // 0x3A gives 10.
                    if (content != null && content.length == 1) {
                        int step5 = counter + 125;
                        seed = step5 % 128;
                        result = (short) ((step5 % 2 != 0 ? 16 : 32) != 16 ? content[0] & 0x0F : content[1] | 0x2b);
                    }
                    // Reached once index passes the list end or content was picked, so at most one
                    // value is returned.
                    return result;
                }
            }
        }
        return result;
    }

    public static byte[] collectPayloads(ItemGroup group) {
        List<byte[]> toSign = new ArrayList<>();
        byte[] sig;

        // Cells are visited in the order getSortedCells gives, and payload order, and so the
        // digest, follows it.
        for (SecureRecord cell : group.getSortedCells()) {
            if (cell.getStatus() == EntitlementStatus.V) {
                int step = counter + 43;
                seed = step % 128;
                int parity = step % 2;
                sig = cell.getSignature();

                if (sig != null) {
                    int step2 = counter + 13;
                    seed = step2 % 128;
                    int parity2 = step2 % 2;

                    // Signature entries are parsed with argument 4; only those named with the
                    // decoded label add their payload.
                    for (CryptoUtils entry : CryptoUtils.parseEntries(sig, 4)) {
                        if (entry.getName().equals(decodeText("", new int[]{}, true).intern())) {
                            toSign.add(entry.getPayload());
                        }
                    }
                }
            }
        }
        // With no matching cell the digest is built from zero arrays.
        byte[] output = buildDigest(toSign.toArray(new byte[toSign.size()][]));
        // Called after the digest exists; its return value does not change output.
        ExecutionGuard.isBlocked();
        return output;
    }


    /**
     * Wraps member under one label and the key material under another, then joins both under an
     * outer label, reading the key material once per call.
     */
    public static byte[] encryptBlock(byte[] member) {
        int step = seed + 101;
        counter = step % 128;
        int parity = step % 2;
        byte[] msg = CryptoUtils.combine(decodeText("", new int[]{}, true).intern(), new byte[][]{member});
        byte[] key = CryptoUtils.combine(decodeText("", new int[]{}, false).intern(), new byte[][]{ConstantTable.getKeyMaterial()});
        byte[] result = CryptoUtils.combine(decodeText("", new int[]{}, false).intern(), key, msg);
        int step2 = seed + 29;
        counter = step2 % 128;
        // Odd step2 returns; step2 uses seed, which this method leaves unchanged, so from seed 0
        // it is 29 and the result comes back.
        if ((step2 % 2 == 0 ? 28 : 61) == 61) {
            return result;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public static byte[] findMatchingBlock(byte[] value, byte[] encoded) {
        int step = seed + 113;
        counter = step % 128;

        // Parse argument is 2 on an even step and 4 on an odd one; from seed 0, step 113 is odd.
        for (CryptoUtils entry : (step % 2 == 0) ? CryptoUtils.parseEntries(encoded, 2) : CryptoUtils.parseEntries(encoded, 4)) {
            if (!entry.getName().equals(decodeText("", new int[]{}, true).intern())) {
                continue;
            }
            // The content of each outer entry carrying the label is parsed again with argument 1
            // to find candidates named by the other label.
            Iterator<CryptoUtils> inner = CryptoUtils.parseEntries(entry.getContent(), 1).iterator();
            while (inner.hasNext()) {
                int step2 = seed + 1;
                counter = step2 % 128;
                CryptoUtils candidate;
                // Both parities take the next candidate and skip it unless its name matches, so
                // parity here only moves counter.
                if (step2 % 2 == 0) {
                    candidate = inner.next();
                    if (!candidate.getName().equals(decodeText("", new int[]{}, false).intern())) {
                        continue;
                    }
                } else {
                    candidate = inner.next();
                    if (!candidate.getName().equals(decodeText("", new int[]{}, false).intern())) {
                        continue;
                    }
                }
                // The first candidate whose content equals value ends the search; the digest is
                // built from no arrays.
                if (Arrays.equals(candidate.getContent(), value)) {
                    int step3 = seed + 81;
                    counter = step3 % 128;
                    byte[] result = (step3 % 2 == 0 ? 0 : 1) != 1 ? buildDigest(new byte[][]{}) : buildDigest(new byte[][]{});
                    ExecutionGuard.isBlocked();
                    return result;
                }
            }
        }

        // null when no candidate in encoded matches.
        return null;
    }



    /**
     * Copies params[1] chars from sourceTable at params[0], may unfold them with bits from value,
     * rotates by params[3], may reverse, then subtracts params[2] from each char.
     */
    private static String decodeText(String value, int[] params, boolean reverse) {
        try {
            byte[] bytes = value != null ? value.getBytes("ISO-8859-1") : null;
            String result;
            synchronized (FlagState.flagLock) {
                int sourceIn = params[0];
                int length = params[1];
                int sourceOut = params[2];
                int shift = params[3];

                char[] srcArray = sourceTable;
                char[] currentCharArray = new char[length];

                System.arraycopy(srcArray, sourceIn, currentCharArray, 0, length);

                if (bytes != null) {
                    char[] decodedArray = new char[length];
                    FlagState.flag = 0;
                    char firstChar = (char) 0;
                    char lastChar = firstChar;

                    while (FlagState.flag < length) {
                        if (bytes[FlagState.flag] == 1) {
                            // Each char is doubled, plus its bit from value, minus the previous
                            // decoded char; e.g. source 40, bit 1, previous 30 gives 51.
                            decodedArray[FlagState.flag] = (char) (((currentCharArray[FlagState.flag] << 1) + 1) - firstChar);
                        } else {
                            decodedArray[FlagState.flag] = (char) ((currentCharArray[FlagState.flag] << 1) - firstChar);
                        }
                        lastChar = decodedArray[FlagState.flag];
                        FlagState.flag++;
                        firstChar = lastChar;
                    }
                    currentCharArray = decodedArray;
                }

                if (shift > 0) {
                    char[] tempArray = new char[length];
                    System.arraycopy(currentCharArray, 0, tempArray, 0, length);
                    // The first shift chars move to the end; e.g. length 5, shift 2 turns abcde
                    // into cdeab.
                    System.arraycopy(tempArray, 0, currentCharArray, length - shift, shift);
                    System.arraycopy(tempArray, shift, currentCharArray, 0, length - shift);
                }

                if (reverse) {
                    char[] tempArray = new char[length];
                    FlagState.flag = 0;

                    while (FlagState.flag < length) {
                        tempArray[FlagState.flag] = currentCharArray[(length - FlagState.flag) - 1];
                        FlagState.flag++;
                    }
                    currentCharArray = tempArray;
                }

                // params[2] is subtracted from every char, so 1 turns 'b' into 'a'.
                if (sourceOut > 0) {
                    FlagState.flag = 0;

                    while (FlagState.flag < length) {
                        currentCharArray[FlagState.flag] = (char) (currentCharArray[FlagState.flag] - params[2]);
                        FlagState.flag++;
                    }
                }

                result = new String(currentCharArray);
            }
            return result;
        } catch (Throwable throwable) {
            // Any Throwable, checked ones included, leaves unwrapped, so callers see the original
            // exception.
            throw rethrow(throwable);
        }
    }

    /**
     * Casting to the inferred type parameter lets a checked exception escape without a throws
     * clause; returning RuntimeException lets callers write throw rethrow(...).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
