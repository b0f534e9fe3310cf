/*
 * Holds ten byte-array sections, each set through its own final setter, and joins them into one
 * array with concatenate in a fixed order, header first and check last. Every setter, createBlock
 * and concatenate also advance the two shared static counters, so the result of a call depends on
 * every earlier call on any instance. A setter that throws stores its value first. Cloning is
 * refused.
 */
package app.codec5;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.core.ExecutionGuard;

public abstract class ByteSections {
    // Rolling counters; their parity picks branches, some of which throw on purpose.
    private static int counter = 1;
    /**
     * Both counters stay within 0..127 because every update takes a sum modulo 128; being static,
     * they are shared by all instances and threads.
     */
    private static int seed = 0;

    /**
     * No section has a default; concatenate writes them in this declared order.
     */
    private byte[] header;
    private byte[] body;
    private byte[] footer;
    private byte[] digest;
    private byte[] salt;
    private byte[] iv;
    private byte[] key;
    private byte[] tag;
    private byte[] nonce;
    private byte[] check;

    public final void setHeader(byte[] header) {
        // With seed at its initial 0, step is 49 (odd), marker is 60 and the call returns; an even
        // step gives marker 84, stores header, then throws NullPointerException.
        int step = seed + 49;
        counter = step % 128;
        int marker = step % 2 == 0 ? 84 : 60;
        this.header = header;
        if (marker != 84) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final void setBody(byte[] body) {
        // Both seed writes derive from the same counter snapshot, so the second overwrites the
        // first.
        int current = counter;
        int step = current + 47;
        seed = step % 128;
        int parity = step % 2;
        this.body = body;
        int step2 = current + 11;
        seed = step2 % 128;
        // From counter 1, step2 is 12 (even) and the call returns; an odd step2 reaches 16 / 0,
        // whose ArithmeticException is rethrown unchanged after body is set.
        if ((step2 % 2 != 0 ? 1 : 0) != 0) {
            try {
                int quotient = 16 / 0;
                return;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public final void setFooter(byte[] footer) {
        int step = counter + 17;
        seed = step % 128;
        // From counter 1, step is 18 (even), giving marker 48 and no exception; an odd step makes
        // the division below throw after footer is set.
        int marker = step % 2 != 0 ? 96 : 48;
        this.footer = footer;
        if (marker == 96) {
            try {
                int quotient = 61 / 0;
            } catch (Throwable e) {
                throw e;
            }
        }
    }

    public final void setDigest(byte[] digest) {
        // No branch follows, so this setter cannot throw; from counter 1 it leaves seed 92 and
        // counter 111.
        int step = counter + 91;
        int next = seed = step % 128;
        int parity = step % 2;
        this.digest = digest;
        int step2 = next + 19;
        counter = step2 % 128;
        int parity2 = step2 % 2;
    }

    public final void setSalt(byte[] salt) {
        int step = seed + 15;
        int next = counter = step % 128;
        int parity = step % 2;
        this.salt = salt;
        int step2 = next + 111;
        seed = step2 % 128;
        // Even step2 returns and odd throws; from seed 0, counter becomes 15 and step2 is 126, so
        // it returns.
        if ((step2 % 2 != 0 ? 0 : 1) != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final void setIv(byte[] iv) {
        // From seed 0, step 63 is odd, marker 16 takes the inner branch: next becomes 82, seed 82,
        // even, so it returns; an even step gives marker 55 and throws.
        int step = seed + 63;
        int next = step % 128;
        counter = next;
        int marker = step % 2 == 0 ? 55 : 16;
        this.iv = iv;
        if (marker != 55) {
            next += 19;
            seed = next % 128;
            if ((next % 2 != 0 ? 1 : 0) != 1) {
                return;
            }
            try {
                throw null;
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

    public final void setKey(byte[] key) {
        int step = counter + 99;
        seed = step % 128;
        // Even step returns; from counter 1, step 100 is even, so seed becomes 100 and key is
        // kept.
        int marker = step % 2 != 0 ? 0 : 1;
        this.key = key;
        if (marker != 0) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final void setTag(byte[] tag) {
        int step = counter + 75;
        seed = step % 128;
        // From counter 1, step 76 is even, marker 96, so it returns; an odd step throws.
        int marker = step % 2 == 0 ? 96 : 75;
        this.tag = tag;
        if (marker == 96) {
            return;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    public final void setNonce(byte[] nonce) {
        // Both counter writes start from the same seed snapshot; only the seed + 123 value
        // survives.
        int current = seed;
        int step = current + 99;
        counter = step % 128;
        int parity = step % 2;
        this.nonce = nonce;
        int step2 = current + 123;
        counter = step2 % 128;
        int parity2 = step2 % 2;
    }

    public final void setCheck(byte[] check) {
        int step = seed + 111;
        int next = counter = step % 128;
        int parity = step % 2;
        this.check = check;
        int step2 = next + 33;
        seed = step2 % 128;
        int parity2 = step2 % 2;
    }

    public static byte[] createBlock() {
        int current = counter;
        int step = current + 53;
        seed = step % 128;
        int parity = step % 2;
        // A new zero-filled 32-byte array each call; the seed updates do not affect it.
        byte[] block = new byte[32];
        int step2 = current + 51;
        seed = step2 % 128;
        int parity2 = step2 % 2;
        return block;
    }

    public byte[] concatenate() {
        // ByteArrayOutputStream.write(byte[]) throws NullPointerException for a null array, which
        // the IOException handler does not catch, so every section must be set first.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] result = null;
        try {
            out.write(header);
            out.write(body);
            out.write(footer);
            out.write(digest);
            out.write(salt);
            out.write(iv);
            out.write(this.key);
            out.write(tag);
            out.write(nonce);
            out.write(check);
            result = out.toByteArray();
            out.close();
        } catch (IOException e) {
            // On IOException result stays null and that null can still be returned below.
            ExecutionGuard.isBlocked();
        }

        int step = seed + 53;
        counter = step % 128;
        // Odd step returns result; from seed 0, step 53 is odd, so the joined bytes come back and
        // counter becomes 53.
        if ((step % 2 == 0 ? 0 : 1) != 0) {
            return result;
        }
        try {
            throw null;
        } catch (Throwable e) {
            throw e;
        }
    }

    /**
     * Final and always throwing, so no subclass can make instances copyable through clone.
     */
    @Override
    protected final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }
}
