/*
 * Holds small fixed byte arrays plus one key-material array built once in the static initializer,
 * and hands out fresh clones through static getters so callers cannot change the stored arrays.
 * The key material comes from decodeString, which walks a data array under ByteCharState.lock
 * using the fields initState sets, and its text is passed to Bcd.toBytes. Each getter also
 * advances the shared counter and seed; on some parities it makes a clone, discards it and throws.
 */
package app.codec5;

import android.media.AudioTrack;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import app.crypto3.ByteCharState;

public final class ConstantTable {

    // Rolling counters; their parity picks branches, some of which throw on purpose.
    private static int counter = 1;
    private static int seed = 0;

    // Decoder state for decodeString, set by initState.
    private static int currentIndex;
    /**
     * previousValue is added both to the length base and to a length read from the data; lastValue
     * is added to startBase to give the first character.
     */
    private static int previousValue;
    private static int lastValue;
    /**
     * byteData takes precedence; shortData is read only while byteData is null.
     */
    private static byte[] byteData;
    private static short[] shortData;

    /**
     * Filled once in the static block; getKeyMaterial hands out clones.
     */
    private static final byte[] KEY_MATERIAL;
    private static final byte[] BLANK_TRIPLE = new byte[]{0, 0, 0};
    private static final byte[] PAIR_A = new byte[]{8, 64};
    private static final byte[] ZERO_PAIR = new byte[]{0, 0};
    private static final byte[] ZERO_BLOCK8 = new byte[]{0, 0, 0, 0, 0, 0, 0, 0};
    private static final byte[] ZERO_BLOCK6 = new byte[]{0, 0, 0, 0, 0, 0};
    private static final byte[] TAG_G = new byte[]{65, 17};
    private static final byte[] TAG_H = new byte[]{65, 49};
    private static final byte[] TAG_I = new byte[]{71, -124};
    private static final byte[] TAG_J = new byte[]{117, 35};

    static {
        // decodeString reads the fields initState sets, so it has to run before the call below.
        initState();
        String encoded = "";
        short flag = (short) (TextUtils.indexOf(encoded, '0', 0, 0) + 1);
        int offset = TextUtils.getOffsetAfter(encoded, 0) - 1602730253;
        // Each argument pairs a fixed number with a platform value, so decoded length and starting
        // character depend on runtime configuration.
        int shift = (ViewConfiguration.getTouchSlop() >> 8) - 14;
        int reverse = 226384374 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        float negative = AudioTrack.getMinVolume();

        // The sign of the minimum volume (1, 0 or -1) becomes signFlag, XORed into every later
        // character step; the decoded text is interned before Bcd.toBytes.
        KEY_MATERIAL = Bcd.toBytes(decodeString((byte) (negative > 0 ? 1 : negative == 0 ? 0 : -1), offset, flag, shift, reverse).intern());

        int step = counter + 3;
        seed = step % 128;
        int parity = step % 2;
    }



    /**
     * Builds a string whose first character is startBase + lastValue and whose every later
     * character is the previous one plus a data entry, shifted by addend and XORed with signFlag.
     */
    private static String decodeString(byte signFlag, int offset, short addend, int lengthBase, int startBase) {
        String result;
        StringBuilder builder;

        // All working state lives in shared ByteCharState fields, so the whole decode holds their
        // lock.
        synchronized (ByteCharState.lock) {
            builder = new StringBuilder();

            int previous = previousValue;
            int decodedOffset = lengthBase + previous;

            // A computed length of -1 means the real length is stored in the data at currentIndex
            // + offset, again shifted by previousValue and truncated to byte or short.
            boolean useInlineBytes = decodedOffset == -1;
            if (useInlineBytes) {
                byte[] data = byteData;
                if (data != null) {
                    decodedOffset = (byte) (data[currentIndex + offset] + previous);
                } else {
                    decodedOffset = (short) (shortData[currentIndex + offset] + previous);
                }
            }

            // A length of zero or less yields an empty string.
            if (decodedOffset > 0) {
                // mark starts at the last entry of the run and moves left; e.g. length 3,
                // currentIndex + offset 10, inline length: mark is 12, entries 12 then 11 are
                // read, and 10 held the length.
                ByteCharState.mark = offset + decodedOffset - 2 + currentIndex + (useInlineBytes ? 1 : 0);
                ByteCharState.tag = signFlag;
                ByteCharState.symbol = (char) (startBase + lastValue);
                builder.append(ByteCharState.symbol);
                ByteCharState.delimiter = ByteCharState.symbol;
                ByteCharState.counter = 1;

                while (ByteCharState.counter < decodedOffset) {
                    byte[] data = byteData;
                    if (data != null) {
                        byte b = data[ByteCharState.mark--];
                        // Example: previous 'A' (65), entry 2, addend 0, tag 0 gives 'C' (67).
                        ByteCharState.symbol = (char) (ByteCharState.delimiter + ((byte) (b + addend) ^ ByteCharState.tag));
                    } else {
                        short s = shortData[ByteCharState.mark--];
                        ByteCharState.symbol = (char) (ByteCharState.delimiter + ((short) (s + addend) ^ ByteCharState.tag));
                    }
                    builder.append(ByteCharState.symbol);
                    ByteCharState.delimiter = ByteCharState.symbol;
                    ByteCharState.counter++;
                }
            }
            result = builder.toString();
        }
        return result;
    }

    public static byte[] getZeroPair() {
        int step = seed + 5;
        counter = step % 128;
        // Odd step returns a clone; from seed 0, step 5 is odd, so it does.
        if ((step % 2 == 0 ? 0 : 1) == 1) {
            return ZERO_PAIR.clone();
        }
        ZERO_PAIR.clone();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public static byte[] getTagI() {
        // No branch, so a clone of TAG_I is always returned; step2 reads counter, which this
        // method leaves unchanged.
        int step = counter + 79;
        seed = step % 128;
        int parity = step % 2;
        byte[] result = TAG_I.clone();
        int step2 = counter + 117;
        seed = step2 % 128;
        int parity2 = step2 % 2;
        return result;
    }


    public static byte[] getKeyMaterial() {
        int step = seed + 27;
        counter = step % 128;
        // Odd step gives 68 and a clone; from seed 0, step 27 returns the key material.
        if ((step % 2 == 0 ? 84 : 68) == 68) {
            return KEY_MATERIAL.clone();
        }
        KEY_MATERIAL.clone();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public static byte[] getNothing3() {
        // Both gates read the same unchanged counter; from counter 1, step 44 and step2 120 are
        // even, so six zero bytes come back.
        int step = counter + 43;
        seed = step % 128;
        if ((step % 2 != 0 ? 82 : 99) != 82) {
            byte[] result = ZERO_BLOCK6.clone();
            int step2 = counter + 119;
            seed = step2 % 128;
            if ((step2 % 2 != 0 ? 85 : 35) != 85) {
                return result;
            }
            try {
                throw null;
            } catch (Throwable e) {
                throw e;
            }
        }
        ZERO_BLOCK6.clone();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public static byte[] getTagH() {
        int step = counter + 125;
        seed = step % 128;
        // Even step returns; from counter 1, step 126 is even.
        if ((step % 2 != 0 ? 1 : 0) == 0) {
            return TAG_H.clone();
        }
        TAG_H.clone();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public static byte[] getTagJ() {
        int step = seed + 103;
        counter = step % 128;
        // Odd step returns; from seed 0, step 103 is odd.
        if ((step % 2 == 0 ? 34 : 84) == 84) {
            return TAG_J.clone();
        }
        TAG_J.clone();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public static byte[] getBlankTripleCopy() {
        int step = counter + 109;
        seed = step % 128;
        // Even step picks 62 and returns a clone, then counter is updated from the new seed; from
        // counter 1, step 110 is even.
        if ((step % 2 != 0 ? 0 : 62) != 0) {
            byte[] result = BLANK_TRIPLE.clone();
            int step2 = seed + 51;
            counter = step2 % 128;
            int parity = step2 % 2;
            return result;
        }
        BLANK_TRIPLE.clone();
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public static byte[] getPairA() {
        int step = seed + 59;
        counter = step % 128;
        int parity = step % 2;
        byte[] value = PAIR_A.clone();
        int step2 = counter + 61;
        seed = step2 % 128;
        // Odd step2 divides by zero after the clone is made; from seed 0, counter becomes 59 and
        // step2 is 120, so the clone is returned.
        if ((step2 % 2 != 0 ? 1 : 0) != 0) {
            try {
                int quotient = 46 / 0;
                return value;
            } catch (Throwable e) {
                throw e;
            }
        }
        return value;
    }

    public static byte[] getZeroBlock8() {
        int step = counter + 97;
        seed = step % 128;
        int parity = step % 2;
        byte[] result = ZERO_BLOCK8.clone();
        int step2 = counter + 95;
        seed = step2 % 128;
        // From counter 1, step2 96 is even, so eight zero bytes are returned.
        if ((step2 % 2 != 0 ? 1 : 0) != 0) {
            try {
                int quotient = 48 / 0;
                return result;
            } catch (Throwable e) {
                throw e;
            }
        }
        return result;
    }

    public static byte[] getTagG() {
        int step = counter + 23;
        seed = step % 128;
        int parity = step % 2;
        // No branch, so TAG_G is always cloned and returned.
        byte[] result = TAG_G.clone();
        int step2 = counter + 63;
        seed = step2 % 128;
        int parity2 = step2 % 2;
        return result;
    }

    /**
     * offset in the static block subtracts the same number stored in currentIndex, so currentIndex
     * + offset reduces to the platform term; likewise startBase + lastValue is 51 minus the fling
     * term.
     */
    static void initState() {
        currentIndex = 1602730253;
        previousValue = 13;
        lastValue = -226384323;
        byteData = new byte[]{};
    }
}
