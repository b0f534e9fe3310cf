/*
 * Reports Google Play services security provider status through the SecurityChecker contract.
 * install asks ProviderInstaller to update the provider when needed, checkStatus turns an integer
 * from DeviceIds into a CheckResult, and getName builds its name at runtime with a
 * pair-substitution decoder. Each check calls DeviceIds.prepare before reading the code and calls
 * ExecutionGuard.isBlocked afterwards, discarding its result. The decoder keeps its working values
 * in MultiState static fields, so it holds MultiState.lock for the whole decode.
 */
package app.provider;

import android.content.Context;
import android.view.ViewConfiguration;

import com.google.android.gms.security.ProviderInstaller;

import app.core.DeviceIds;
import app.core.ExecutionGuard;
import app.crypto3.MultiState;

/**
 * Non-HMS implementation of {@link SecurityChecker}.
 */
public final class AltSecurityChecker implements SecurityChecker {
    @Override
    public final String getName() {
        // The length is 27 plus the upper 16 bits of the scroll delay, and the shift is 120 plus
        // the upper bits of the edge slop, truncated to a byte; intern makes repeated calls return
        // one shared String instance.
        return decode((ViewConfiguration.getScrollDefaultDelay() >> 16) + 27
                , ""
                , ((byte) ((ViewConfiguration.getEdgeSlop() >> 16) + 120))).intern();
    }

    @Override
    public final void install(Context context) {
        // Both Play services exceptions are swallowed after the guard call, so a caller cannot
        // tell a failed install from a successful one; unchecked exceptions still propagate.
        try { ProviderInstaller.installIfNeeded(context); }
        catch (com.google.android.gms.common.GooglePlayServicesRepairableException | com.google.android.gms.common.GooglePlayServicesNotAvailableException e) { ExecutionGuard.isBlocked(); return;}
    }

    @Override
    public final CheckResult checkStatus(Context ctx) {
        DeviceIds.prepare();
        CheckResult result = statusFromCode(DeviceIds.deviceCode(ctx));
        ExecutionGuard.isBlocked();
        return result;
    }

    /**
     * Code 1 and every code without its own case fall back to UNAVAILABLE, so an unknown value is
     * never reported as AVAILABLE.
     */
    private static CheckResult statusFromCode(int code) {
        switch (code) {
            case 0:  return CheckResult.AVAILABLE;
            case 1: {
                CheckResult result = CheckResult.UNAVAILABLE;            return result;
            }
            case 2:  return CheckResult.UPDATE_REQUIRED;
            case 3:  return CheckResult.DISABLED;
            case 9:  return CheckResult.INVALID;
            case 18: return CheckResult.UPDATING;
            default: return CheckResult.UNAVAILABLE;
        }
    }

    /**
     * Square lookup table indexed by row * width + column; it needs at least width * width entries
     * for every computed index to fit.
     */
    private static char[] charTable = new char[]{};
    /**
     * Side length of the table, stored as a char; with 6, chars 0 to 35 map to a row and a column,
     * each from 0 to 5.
     */
    private static char tableWidth = 6;

    /**
     * Decodes a string pairwise through a square char table of width {@code tableWidth};
     * an odd trailing char and equal pairs are only shifted back.
     */
    private static String decode(int length, String data, byte shift) {
        char[] source = data != null ? data.toCharArray() : null;
        synchronized (MultiState.lock) {
            char[] table = charTable;
            char width = tableWidth;
            // out has the full requested length, and every position is read from source, so source
            // must be at least that long.
            char[] out = new char[length];

            // An odd length decodes its last char alone by subtracting the shift and leaves an
            // even count for the pair loop; for length 5, out[4] is source[4] - shift, then pairs
            // 0-1 and 2-3 follow.
            if (length % 2 != 0) {
                length--;
                out[length] = (char)(source[length] - shift);
            }

            if (length > 1) {
                // The loop index itself is the shared MultiState.stage, which is why the whole
                // decode stays inside the lock.
                for (MultiState.stage = 0; MultiState.stage < length; MultiState.stage += 2) {
                    MultiState.keyChar = source[MultiState.stage];
                    MultiState.seedChar = source[MultiState.stage + 1];
                    // Two equal chars cannot form a pair in the table, so both are only shifted
                    // back, like the odd trailing char.
                    if (MultiState.keyChar == MultiState.seedChar) {
                        out[MultiState.stage] = (char)(MultiState.keyChar - shift);
                        out[MultiState.stage + 1] = (char)(MultiState.seedChar - shift);
                    } else {
                        MultiState.offsetA = MultiState.keyChar / width;
                        MultiState.offsetC = MultiState.keyChar % width;
                        MultiState.offsetB = MultiState.seedChar / width;
                        MultiState.offsetD = MultiState.seedChar % width;
                        // Same column: each char takes the entry one row up, wrapping row 0 to the
                        // last row; chars 7 and 13 (rows 1 and 2, column 1) give table[1] and
                        // table[7].
                        if (MultiState.offsetC == MultiState.offsetD) {
                            MultiState.offsetA = (MultiState.offsetA + width - 1) % width;
                            MultiState.offsetB = (MultiState.offsetB + width - 1) % width;
                            int first = MultiState.offsetA * width + MultiState.offsetC;
                            int second = MultiState.offsetB * width + MultiState.offsetD;
                            out[MultiState.stage] = table[first];
                            out[MultiState.stage + 1] = table[second];
                        } else if (MultiState.offsetA == MultiState.offsetB) {
                            MultiState.offsetC = (MultiState.offsetC + width - 1) % width;
                            MultiState.offsetD = (MultiState.offsetD + width - 1) % width;
                            int first = MultiState.offsetA * width + MultiState.offsetC;
                            int second = MultiState.offsetB * width + MultiState.offsetD;
                            out[MultiState.stage] = table[first];
                            out[MultiState.stage + 1] = table[second];
                        } else {
                            // Otherwise the chars swap columns: chars 1 and 14 (row 0 column 1,
                            // row 2 column 2) give table[2] and table[13].
                            int first = MultiState.offsetA * width + MultiState.offsetD;
                            int second = MultiState.offsetB * width + MultiState.offsetC;
                            out[MultiState.stage] = table[first];
                            out[MultiState.stage + 1] = table[second];
                        }
                    }
                }
            }

            return new String(out);
        }
    }

}
