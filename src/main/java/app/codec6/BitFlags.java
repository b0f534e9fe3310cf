/*
 * Keeps eight flag bytes per instance and offers two views of them: a copy of the array and a
 * five-byte report whose first byte is the constant 4 and whose other four bytes are each built by
 * gathering chosen flag bits into a BitSet. The remaining methods change single flag bytes with
 * bit masks, so a report taken after them shows the new bits. Most methods also advance two static
 * counters by additions modulo 128. Since the counters are shared by every instance, their parity,
 * and with it the branch taken in methods such as scrambleFirstByte, depends on earlier calls on
 * any instance.
 */
package app.codec6;

import java.util.Arrays;
import java.util.BitSet;

/**
 * Holds eight bytes of flags and packs a subset of them into a five-byte report.
 */
final class BitFlags {

    // Running counters that choose between equivalent branches; they carry no flag data.
    private static int guardSeed = 1;
    /**
     * Both counters are written as sums reduced modulo 128; forms such as ((a | b) << 1) - (a ^
     * b), (a ^ b) + ((a & b) << 1) and (a & b) + (a | b) each equal a + b.
     */
    private static int guardValue = 0;
    /**
     * Indices 0 to 7; packFlags reads bytes 1 to 7 and never byte 0, which only the first-byte
     * methods and resetLastByte write.
     */
    private final byte[] flags;

    BitFlags() {
        flags = new byte[8];
        flags[0] = 0;
        // Only the top bit (0x80) of byte 1 is set, so a fresh instance packs to {4, 1, 0, 0, 0},
        // because that bit lands in bit 0 of report byte 1.
        flags[1] = -128;
    }

    /**
     * Both paths build the result with Arrays.copyOf, so changing the returned array leaves the
     * stored flags as they are.
     */
    public final byte[] copyBytes() {
        int i = guardValue + 112 - 1;
        guardSeed = i % 128;

        byte[] bArr;
        if ((i % 2 == 0 ? 42 : 58) != 42) {
            bArr = Arrays.copyOf(flags, this.flags.length);
        } else {
            bArr = Arrays.copyOf(flags, this.flags.length);
            try {
                int i1 = 33 / 0;
            } catch (Throwable th) {
                throw th;
            }
        }

        int i2 = guardValue;
        int i3 = ((i2 | 45) << 1) - (i2 ^ 45);
        guardSeed = i3 % 128;
        int i4 = i3 % 2;
        return bArr;
    }

    /**
     * Report bits come from chosen masks, not matching positions: report byte 1 bit 0 is the 0x80
     * bit of flags[1], while its bit 7 is the 0x04 bit. Bit 6 of report byte 1 and bits 5 to 7 of
     * report byte 2 are never set.
     */
    final byte[] packFlags() {
        byte[] bArr = new byte[5];
        bArr[0] = (byte) 4;
        BitSet bitSet = new BitSet(8);
        // The nested ternaries reduce to plain mask tests; here bit 0 is set exactly when flags[1]
        // has 0x80.
        bitSet.set(0, ((this.flags[1] & 128) == 128 ? 0 : 1) != 1);
        boolean z;
        if ((this.flags[1] & 64) == 64) {
            z = true;
        } else {
            int i = guardSeed + 63;
            guardValue = i % 128;
            int i1 = i % 2;
            z = false;
        }

        bitSet.set(1, z);
        bitSet.set(2, (this.flags[1] & 32) == 32);
        bitSet.set(3, ((this.flags[1] & 16) == 16 ? 0 : 43) == 0);
        bitSet.set(4, ((this.flags[1] & 1) == 1 ? 41 : 65) != 65);
        bitSet.set(5, ((this.flags[2] & 32) == 32 ? 0 : 1) != 1);
        boolean z5;
        if (((this.flags[1] & 4) == 4 ? 99 : 53) != 53) {
            int b1 = guardSeed;
            int i = (b1 & 85) + (b1 | 85);
            guardValue = i % 128;
            int i1 = i % 2;
            z5 = true;
        } else {
            z5 = false;
        }

        bitSet.set(7, z5);
        // BitSet.toByteArray returns an empty array for an empty set, so indexing [0] would throw;
        // the empty case writes 0 instead. With only indices 0 to 7 in use, element 0 holds them
        // all, index n giving value 1 << n.
        if ((bitSet.isEmpty() ? 1 : 0) != 1) {
            bArr[1] = bitSet.toByteArray()[0];
            int i = guardSeed + 6 - 1;
            guardValue = i % 128;
            int i1 = i % 2;
        } else {
            bArr[1] = (byte) 0;
        }

        bitSet = new BitSet(8);
        boolean z2;
        if (((this.flags[7] & 32) == 32 ? 45 : 91) != 45) {
            z2 = false;
        } else {
            int b1 = guardSeed;
            int i = ((b1 | 117) << 1) - (b1 ^ 117);
            guardValue = i % 128;
            int i1 = i % 2;
            z2 = true;
        }

        bitSet.set(0, z2);
        boolean z7;
        if (((this.flags[7] & 8) == 8 ? 98 : 57) != 98) {
            z7 = false;
        } else {
            int i = guardSeed + 63;
            guardValue = i % 128;
            int i1 = i % 2;
            z7 = true;
        }

        bitSet.set(1, z7);
        bitSet.set(2, ((this.flags[6] & 2) == 2 ? 65 : 12) == 65);
        bitSet.set(3, ((this.flags[6] & 128) == 128 ? 39 : 3) == 39);
        bitSet.set(4, (this.flags[7] & 128) == 128);
        if (bitSet.isEmpty()) {
            int i = guardValue + 104 - 1;
            guardSeed = i % 128;
            int i1 = i % 2;
            bArr[2] = (byte) 0;
        } else {
            bArr[2] = bitSet.toByteArray()[0];
        }

        bitSet = new BitSet(8);
        bitSet.set(0, ((this.flags[3] & 8) == 8 ? 27 : 34) == 27);
        bitSet.set(1, ((this.flags[3] & 4) == 4 ? 80 : 28) != 28);
        boolean z8;
        if ((this.flags[3] & 2) == 2) {
            int i = guardValue + 52 - 1;
            guardSeed = i % 128;
            int i1 = i % 2;
            z8 = true;
        } else {
            z8 = false;
        }

        bitSet.set(2, z8);
        boolean z9;
        if ((this.flags[3] & 1) == 1) {
            int i = guardValue + 39;
            guardSeed = i % 128;
            int i1 = i % 2;
            z9 = true;
        } else {
            z9 = false;
        }

        bitSet.set(3, z9);
        boolean z10;
        if ((this.flags[7] & 64) == 64) {
            int i = guardValue + 97;
            guardSeed = i % 128;
            if ((i % 2 == 0 ? 0 : 1) == 1) {
                z10 = true;
            } else {
                z10 = true;
            }
        } else {
            z10 = false;
        }

        bitSet.set(4, z10);
        // Index 7 maps to the sign bit, so if 0x40 of flags[2] is the only source bit set, report
        // byte 3 is -128.
        bitSet.set(7, (this.flags[2] & 64) == 64);
        if (bitSet.isEmpty()) {
            int a1 = guardValue;
            int i = (a1 ^ 101) + ((a1 & 101) << 1);
            int i1 = i % 128;
            guardSeed = i1;
            // With no bit set for report byte 3, the value written is 0, whatever the parity of
            // the running counter.
            if (i % 2 == 0) {
                bArr[3] = (byte) 0;
            } else {
                bArr[3] = (byte) 0;
            }
            int i2 = (i1 ^ 29) + ((i1 & 29) << 1);
            guardValue = i2 % 128;
            int i3 = i2 % 2;
        } else {
            bArr[3] = bitSet.toByteArray()[0];
        }

        BitSet bitSet2 = new BitSet(8);
        bitSet2.set(2, ((this.flags[4] & 64) == 64 ? 67 : 60) != 60);
        boolean z4;
        // Both tests must fail for false, so report byte 4 bit 3 is set when flags[5] has 0x01 or
        // 0x02; flags[5] = 2 gives bit 3, value 8.
        if (((this.flags[5] & 1) != 1 ? 71 : 66) != 66 && ((this.flags[5] & 2) == 2 ? 98 : 93) != 98) {
            z4 = false;
        } else {
            int i = guardSeed + 40 - 1;
            guardValue = i % 128;
            int i1 = i % 2;
            z4 = true;
        }

        bitSet2.set(3, z4);
        bitSet2.set(6, (this.flags[4] & 128) == 128);
        if (bitSet2.isEmpty()) {
            int i = guardSeed + 116 - 1;
            guardValue = i % 128;
            int i1 = i % 2;
            bArr[4] = (byte) 0;
        } else {
            bArr[4] = bitSet2.toByteArray()[0];
        }

        return bArr;
    }

    final void resetFlagsInSecondByte() {
        int i = guardValue;
        int i1 = ((i | 61) << 1) - (i ^ 61);
        guardSeed = i1 % 128;
        int i2 = i1 % 2;
        // Masking with 207 (0xCF) clears 0x10 and 0x20, and (a & 32 | a ^ 32) equals a | 32, so
        // the net effect clears 0x10 and sets 0x20; from 0x80 the byte becomes 0xA0 (-96).
        int masked = this.flags[1] & 207;
        this.flags[1] = (byte) (masked & 32 | masked ^ 32);
        int i3 = ((i | 29) << 1) - (i ^ 29);
        guardSeed = i3 % 128;
        int i4 = i3 % 2;
    }

    final void clearFlagsInSecondByte() {
        int i = guardSeed;
        int i1 = (i ^ 123) + ((i & 123) << 1);
        guardValue = i1 % 128;
        int i2 = i1 % 2;
        // Clears 0x10 and 0x20 and keeps the other bits, which drops report byte 1 bits 3 and 2.
        this.flags[1] &= 207;
        int i3 = i + 108 - 1;
        guardValue = i3 % 128;
        int i4 = i3 % 2;
    }

    final void applySixthFlag(boolean z) {
        int i = guardSeed;
        int i1 = (i & 115) + (i | 115);
        int i2 = i1 % 128;
        guardValue = i2;
        if ((i1 % 2 != 0 ? 63 : 22) == 22) {
            if ((z ? 54 : 12) != 54) {
                // With z false, only 0x02 of flags[6] survives, the bit behind report byte 2 bit
                // 2.
                this.flags[6] &= 2;
                int i3 = ((i2 | 19) << 1) - (i2 ^ 19);
                guardSeed = i3 % 128;
                if ((i3 % 2 == 0 ? 1 : 0) != 1) {
                    return;
                }
                try {
                    int i4 = 45 / 0;
                    return;
                } catch (Throwable th) {
                    throw th;
                }
            }
            int i3 = (i & 45) + (i | 45);
            int i4 = i3 % 128;
            guardValue = i4;
            int i5 = i3 % 2;
            // With z true, only 0x01 survives; packFlags reads no such bit of flags[6], so report
            // byte 2 loses bits 2 and 3.
            this.flags[6] &= 1;
            int i6 = (i4 ^ 37) + ((i4 & 37) << 1);
            guardSeed = i6 % 128;
            int i7 = i6 % 2;
            return;
        }
        throw null;
    }

    final void clearThirdByte() {
        int i = guardValue;
        int i1 = (i & 59) + (i | 59);
        int i2 = i1 % 128;
        guardSeed = i2;
        int i3 = i1 % 2;
        // Keeps only 0x40 of flags[2], so report byte 1 bit 5 (from 0x20) clears while report byte
        // 3 bit 7 stays.
        this.flags[2] &= 64;
        int i4 = ((i2 | 67) << 1) - (i2 ^ 67);
        guardValue = i4 % 128;
        if ((i4 % 2 != 0 ? 1 : 0) != 1) {
            return;
        }
        try {
            int i5 = 94 / 0;
        } catch (Throwable th) {
            throw th;
        }
    }

    final void setFirstByteNibbles() {
        int i = guardSeed + 98 - 1;
        int i1 = i % 128;
        guardValue = i1;
        int i2 = i % 2;
        int low = this.flags[0] & 15;
        this.flags[0] = (byte) (low & 64 | low ^ 64);
        // The second mask keeps only the high nibble, which after the first step is always 0x40,
        // so flags[0] ends as 0x43 (67) whatever it held before.
        int high = this.flags[0] & 240;
        this.flags[0] = (byte) (high & 3 | high ^ 3);
        int i3 = (i1 ^ 115) + ((i1 & 115) << 1);
        guardSeed = i3 % 128;
        int i4 = i3 % 2;
    }

    final void maskSeventhByte(boolean z) {
        int a1 = guardValue;
        int i = 1;
        int i1 = (a1 ^ 41) + ((a1 & 41) << 1);
        int i2 = i1 % 128;
        guardSeed = i2;
        useHighMask: {
            if ((i1 % 2 == 0 ? 1 : 0) != 0) {
                int i3;
                try {
                    int i4 = 73 / 0;
                    i3 = z ? 70 : 61;
                } catch (Throwable th) {
                    throw th;
                }
                if (i3 == 61) {
                    break useHighMask;
                }
            } else if ((z ? 1 : 0) == 0) {
                break useHighMask;
            }
            // z true keeps only 0x04 of flags[6], and the false path below keeps only 0x08;
            // packFlags reads neither bit, so both clear report byte 2 bits 2 and 3.
            this.flags[6] &= 4;
            int i3 = (a1 & 91) + (a1 | 91);
            guardSeed = i3 % 128;
            int i4 = i3 % 2;
            return;
        }
        this.flags[6] &= 8;
        int i3 = (i2 & 121) + (i2 | 121);
        guardValue = i3 % 128;
        if ((i3 % 2 == 0 ? 0 : i) == 0) {
            return;
        }
        throw null;
    }

    final void scrambleFirstByte() {
        int a1 = guardValue;
        int i = (a1 ^ 53) + ((a1 & 53) << 1);
        guardSeed = i % 128;
        // The rewrite used depends on the parity of guardValue + 53, so repeated calls on the same
        // byte can give different results.
        if ((i % 2 == 0 ? 81 : 55) != 81) {
            int low = this.flags[0] & 15;
            // As in setFirstByteNibbles the low nibble is dropped, so this path always leaves 0x53
            // (83).
            this.flags[0] = (byte) (low & 80 | low ^ 80);
            int high = this.flags[0] & 240;
            this.flags[0] = (byte) (high & 3 | high ^ 3);
        } else {
            byte b1 = this.flags[0];
            // The steps are XOR with 77, OR with 113, then XOR with 14512 and with 5; the byte
            // cast keeps only the low eight bits. From 0 this gives 77, then 125, then 0xC8 (-56).
            int i1 = ~b1 & 77 | b1 & ~77;
            this.flags[0] = (byte) (i1 & 113 | i1 ^ 113);
            byte b2 = this.flags[0];
            int i2 = ~b2 & 14512 | b2 & ~14512;
            this.flags[0] = (byte) ((i2 | 5) & ~(i2 & 5));
        }
    }

    final void resetLastByte(boolean z) {
        int b1 = guardSeed;
        int i = 1;
        int i1 = ((b1 | 71) << 1) - (b1 ^ 71);
        guardValue = i1 % 128;
        if ((i1 % 2 != 0 ? 53 : 94) != 53) {
            // With z false, flags[0] becomes 0 and 0x02 of flags[7] is set, since (b & 2 | b ^ 2)
            // equals b | 2; with z true, flags[0] becomes 20 and the 253 mask clears that bit.
            // packFlags reads neither flags[0] nor that bit, so the report is unchanged.
            if ((z ? 0 : 1) != 0) {
                this.flags[0] = 0;
                byte b2 = this.flags[7];
                this.flags[7] = (byte) (b2 & 2 | b2 ^ 2);
                return;
            }
            this.flags[0] = 20;
            this.flags[7] &= 253;
            b1 += 9;
            guardValue = b1 % 128;
            if ((b1 % 2 != 0 ? 0 : i) != 0) {
                return;
            }
            throw null;
        }
        throw null;
    }

}
