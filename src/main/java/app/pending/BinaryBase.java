package app.pending;

import java.security.SecureRandom;

import app.crypto.XorMask;

/**
 * Holds secret bytes XOR-masked in memory; toBundle() hands out the masked bytes with their
 * mask.
 */
public abstract class BinaryBase {
    private final byte[] masked;
    private final byte[] mask;
    protected boolean signed;

    protected BinaryBase(byte[] bytes) {
        if (bytes == null) {
            masked = null;
            mask = null;
            return;
        }
        mask = new byte[bytes.length];
        new SecureRandom().nextBytes(mask);
        masked = new XorMask(bytes.clone(), mask).applyMask();
    }

    public boolean isValid() {
        return masked != null;
    }

    public int getLength() {
        return masked == null ? 0 : masked.length;
    }

    protected XorMask toBundle() {
        return new XorMask(masked, mask);
    }
}
