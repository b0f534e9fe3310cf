/*
 * Keeps a session's mode in step with what its provider reports, and stores a key for the
 * session's source in the provider while the mode is ENABLED. resolveStatus turns the provider's
 * availability, presence and values() into a Level. prepare, applyResult and updateMode apply that
 * Level, and the caller's action flag can lower ENABLED to DISABLED. installKey resolves the
 * source through AndroidContext, converts it with Bcd.toBytes and stores the bytes; a failed
 * conversion sets DISABLED. The provider is fixed at construction and used by every instance
 * method, and two static helpers build the messages for WrappedException.
 */
package app.policy;

import android.content.Context;
import android.text.TextUtils;

import app.ads.AdController;
import app.codec5.Bcd;
import app.core.ExecutionGuard;
import app.crypto3.FlagState;
import app.crypto3.MultiState;
import u2.error.Request;
import app.storage.StoreException;
import app.storage.TokenStore;
import app.switchmap.AndroidContext;

/**
 * Session whose mode follows the state reported by its provider; when enabled,
 * the provider receives the decoded key for this session's source.
 */
public abstract class PolicyChecker<Provider extends TokenStore> extends AbstractSession {
     private final Provider provider;

     PolicyChecker(Level2 Level2, Provider provider) {
        super(Level2);
        this.provider = provider;
    }

     /**
      * Availability is checked first, so an unavailable provider is UNAVAILABLE whatever else it
      * holds. An available provider that does not exist is MISSING, and only an existing one whose
      * values() is true is ENABLED.
      */
     private Level resolveStatus(Context context) {
        Level status;
        if (!provider.isAvailable(context)) {
            status = Level.UNAVAILABLE;
        } else if (provider.exists(context)) {
            if (provider.values()) {
                status = Level.ENABLED;
            } else {
                status = Level.DISABLED;
            }
        } else {
            status = Level.MISSING;
        }
        ExecutionGuard.check();
        return status;
    }

     @Override
     public final void prepare(Context context, boolean action) {
        // The mode before this call is kept so that the key is installed only on a move into
        // ENABLED, not again when the session was already ENABLED.
        Level current = getMode();
        final Level resolved = resolveStatus(context);
        // Any status other than ENABLED is applied as resolved; the action flag can only turn
        // ENABLED into DISABLED.
        if (resolved != Level.ENABLED) {
            setMode(resolved);
        } else {
            if (action) {
                setMode(Level.ENABLED);
            } else {
                setMode(Level.DISABLED);
            }
        }
        if (getMode() == Level.ENABLED && (current != Level.ENABLED)) {
            ExecutionGuard.check();
            // A failed install leaves the session DISABLED rather than ENABLED with no stored key.
            if (!installKey(context)) {
                setMode(Level.DISABLED);
            }
        }
        ExecutionGuard.check();
    }

     @Override
     public final void applyResult(Context context, boolean action, Request Request) {
        // The parent runs first, and then its mode is replaced by the resolved status. installKey
        // is not called here, so reaching ENABLED through this path stores no key.
        super.applyResult(context, action, Request);
        final Level resolved = resolveStatus(context);

        if (resolved != Level.ENABLED) {
            setMode(resolved);
            ExecutionGuard.check();
            return;
        }

        if (action) {
            setMode(Level.ENABLED);
        } else {
            setMode(Level.DISABLED);
        }
        ExecutionGuard.check();
    }

     @Override
     final void init(Context context) {
        super.init(context);
        // Runs after super.init so it sees the mode the parent set; when that mode is not ENABLED,
        // installKey returns true and nothing changes.
        if (!installKey(context)) {
            setMode(Level.DISABLED);
        }
    }

     @Override
     public final boolean updateMode(Context context, boolean action, AdController decisionEngine) {
        boolean shouldFetch = super.updateMode(context, action, decisionEngine);
        final Level resolved = resolveStatus(context);

        if (resolved != Level.ENABLED) {
            setMode(resolved);
        } else {
            if (action) {
                setMode(Level.ENABLED);
            } else {
                setMode(Level.DISABLED);
            }
        }

        // Runs on every call, not only on a move into ENABLED, so the key is stored again each
        // time the mode ends up ENABLED. The returned shouldFetch comes only from the parent.
        if (!installKey(context)) {
            setMode(Level.DISABLED);
        }
        ExecutionGuard.check();
        return shouldFetch;
    }

     /**
      * Returns true when the mode is not ENABLED and when the bytes were stored, and false only
      * when an IllegalArgumentException escapes the conversion or the store; other exceptions pass
      * through.
      */
     private boolean installKey(Context context) {
        if (getMode() != Level.ENABLED) {
            ExecutionGuard.check();
            return true;
        }
        ExecutionGuard.check();
        String value = new AndroidContext(context).resolve(describeSource());
        final byte[] bytes;
        try {
            bytes = Bcd.toBytes(value);
            provider.store(bytes);
            return true;
        } catch (IllegalArgumentException e) {
            ExecutionGuard.check();
            return false;
        }
    }

     public final Provider getProvider() {
        return provider;
    }

     /**
      * Clears the provider's stored data; a StoreException is wrapped and kept as the cause, and
      * the message comes from unscrambleChars.
      */
     final void verifyProvider() throws WrappedException {
        try {
            provider.clear();
        } catch (StoreException e) {
            throw new WrappedException(unscrambleChars(19 - TextUtils.getTrimmedLength(""),
                    "",
                    (byte) (46 - TextUtils.lastIndexOf("", '0', 0))).intern(), e);
        }
    }

    private static char[] dataTable = {};
    private static char[] pairTable = {};
    /**
     * Sums to 6, the side of the square that pairTable is indexed as, with row * 6 + column.
     */
    private static char pairRadix = 0x00 + 0x00 + 0x00 + 0x06;

     final byte[] loadPayload(Context context) throws WrappedException {
        byte[] payload;
        try {
            // A StoreException from the provider becomes a WrappedException with the original as
            // its cause; any other result, null included, is returned unchanged.
            payload = provider.load(context);
        } catch (StoreException e) {
            throw new WrappedException(unscrambleString("", new int[]{}, false).intern(), e);
        }
        return payload;
    }

    private static String unscrambleString(String encoded, int[] meta, boolean swap) {
        try {
            byte[] data = encoded != null ? encoded.getBytes("") : null;
            String result;
            // FlagState.flag serves as a shared static loop index, so this lock keeps concurrent
            // calls from moving each other's index.
            synchronized (FlagState.flagLock) {
                int length = meta[0];
                int stride = meta[1];
                int offset = meta[2];
                int rotation = meta[3];
                boolean reverse = swap;
                char[] keys = PolicyChecker.dataTable;
                char[] temp = new char[stride];
                // meta[0] is the start in dataTable, meta[1] the number of chars taken, meta[2]
                // the amount subtracted at the end and meta[3] the rotation.
                System.arraycopy(keys, length, temp, 0, stride);

                // each output character depends on the previous one and on the flag byte
                if (data != null) {
                    char[] decoded = new char[stride];
                    char chain = (char) 0;
                    FlagState.flag = 0;
                    while (FlagState.flag < stride) {
                        if (data[FlagState.flag] == 1) {
                            // Each char is twice its table char, plus the data bit, minus the
                            // previous result: table {3, 5} with bits {1, 0} gives 3*2+1-0 = 7,
                            // then 5*2-7 = 3.
                            decoded[FlagState.flag] = (char) ((temp[FlagState.flag] << 1) + 1 - chain);
                        } else {
                            decoded[FlagState.flag] = (char) ((temp[FlagState.flag] << 1) - chain);
                        }
                        chain = decoded[FlagState.flag];
                        FlagState.flag++;
                    }
                    temp = decoded;
                }

                // Rotates left by rotation places: with stride 4 and rotation 1, {a, b, c, d}
                // becomes {b, c, d, a}.
                if (rotation > 0) {
                    char[] temp2 = new char[stride];
                    System.arraycopy(temp, 0, temp2, 0, stride);
                    System.arraycopy(temp2, 0, temp, stride - rotation, rotation);
                    System.arraycopy(temp2, rotation, temp, 0, stride - rotation);
                }

                if (reverse) {
                    char[] reversed = new char[stride];
                    FlagState.flag = 0;
                    while (FlagState.flag < stride) {
                        reversed[FlagState.flag] = temp[stride - FlagState.flag - 1];
                        FlagState.flag++;
                    }
                    temp = reversed;
                }

                // Subtracts meta[2] from every char, but only when it is positive.
                if (offset > 0) {
                    FlagState.flag = 0;
                    while (FlagState.flag < stride) {
                        temp[FlagState.flag] -= meta[2];
                        FlagState.flag++;
                    }
                }

                result = new String(temp);
            }
            return result;
        } catch (Throwable thrown) {
            // Any failure, checked or not, is thrown again as itself rather than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Pair-substitution decode over a square table of side pairRadix.
    private static String unscrambleChars(int expectedLen, String encoded, byte delta) {
        char[] data = encoded != null ? encoded.toCharArray() : (char[]) null;
        String result;
        // The MultiState fields hold the loop position and the row and column parts of each pair,
        // so the lock keeps concurrent decodes apart.
        synchronized (MultiState.lock) {
            char[] seedA = PolicyChecker.pairTable;
            char seedC = PolicyChecker.pairRadix;

            int adjLen = expectedLen;
            char[] decoded = new char[adjLen];

            // an odd trailing character is only shifted
            if (adjLen % 2 != 0) {
                adjLen--;
                decoded[adjLen] = (char) (data[adjLen] - delta);
            }

            if (adjLen > 1) {
                MultiState.stage = 0;
                while (MultiState.stage < adjLen) {
                    MultiState.keyChar = data[MultiState.stage];
                    MultiState.seedChar = data[MultiState.stage + 1];

                    // A pair of equal chars is not looked up in the table; each char is only
                    // shifted by delta.
                    if (MultiState.keyChar == MultiState.seedChar) {
                        decoded[MultiState.stage] = (char) (MultiState.keyChar - delta);
                        decoded[MultiState.stage + 1] = (char) (MultiState.seedChar - delta);
                    } else {
                        // Each char splits into a row (char / 6) and a column (char % 6); for
                        // example 14 gives row 2, column 2 and 20 gives row 3, column 2.
                        MultiState.offsetA = (MultiState.keyChar) / seedC;
                        MultiState.offsetC = (MultiState.keyChar) % seedC;
                        MultiState.offsetB = (MultiState.seedChar) / seedC;
                        MultiState.offsetD = (MultiState.seedChar) % seedC;

                        if (MultiState.offsetC == MultiState.offsetD) {
                            // Same column: both rows move up by one and wrap, so rows 2 and 3
                            // become 1 and 2, giving pairTable[8] and pairTable[14]; row 0 wraps
                            // to 5.
                            MultiState.offsetA = (MultiState.offsetA + seedC - 1) % seedC;
                            MultiState.offsetB = (MultiState.offsetB + seedC - 1) % seedC;
                            decoded[MultiState.stage] = seedA[(MultiState.offsetA) * seedC + (MultiState.offsetC)];
                            decoded[MultiState.stage + 1] = seedA[(MultiState.offsetB) * seedC + (MultiState.offsetD)];
                        } else if (MultiState.offsetA == MultiState.offsetB) {
                            // Same row: both columns move left by one with the same wrap.
                            MultiState.offsetC = (MultiState.offsetC + seedC - 1) % seedC;
                            MultiState.offsetD = (MultiState.offsetD + seedC - 1) % seedC;
                            decoded[MultiState.stage] = seedA[(MultiState.offsetA) * seedC + (MultiState.offsetC)];
                            decoded[MultiState.stage + 1] = seedA[(MultiState.offsetB) * seedC + (MultiState.offsetD)];
                        } else {
                            // Different row and column: each char keeps its row and takes the
                            // other char's column.
                            decoded[MultiState.stage] = seedA[(MultiState.offsetA) * seedC + (MultiState.offsetD)];
                            decoded[MultiState.stage + 1] = seedA[(MultiState.offsetB) * seedC + (MultiState.offsetC)];
                        }
                    }

                    MultiState.stage += 2;
                }
            }

            result = new String(decoded);
        }
        return result;
    }

    /**
     * The unchecked cast to T lets a checked exception leave a method that does not declare it.
     * The RuntimeException return type lets callers write throw sneakyThrow(e), although the
     * method always throws.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
