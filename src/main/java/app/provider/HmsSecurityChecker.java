/*
 * Reports Huawei Mobile Services security component status through the SecurityChecker contract,
 * in the same shape as the Play services checker. install runs SecComponentInstallWizard,
 * checkStatus maps an integer from DeviceIds.deviceType to a CheckResult, and getName is rebuilt
 * at runtime by a delta decoder over a static table. Each check calls DeviceIds.prepare first and
 * ExecutionGuard.isBlocked last, discarding its result. The decoder keeps its cursor and previous
 * char in ByteCharState statics and so holds ByteCharState.lock throughout.
 */
package app.provider;

import android.content.Context;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewConfiguration;

import com.huawei.hms.api.HuaweiServicesNotAvailableException;
import com.huawei.hms.api.HuaweiServicesRepairableException;
import com.huawei.hms.security.SecComponentInstallWizard;

import app.core.DeviceIds;
import app.core.ExecutionGuard;
import app.crypto3.ByteCharState;

/**
 * HMS-backed implementation of {@link SecurityChecker}.
 */
public final class HmsSecurityChecker implements SecurityChecker {
    @Override
    public final String getName() {
        // The arguments come from platform calls on fixed inputs plus constants; start and
        // firstChar carry large offsets that indexBase and charBase remove or nearly remove, and
        // the sign of the converted degrees adds -1, 0 or 1 to the length code of -15.
        byte key = (byte) (Gravity.getAbsoluteGravity(0, 0) + 94);
        int start = TextUtils.getTrimmedLength("") + 423338428;
        short shift = (short) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) - 39);
        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        return unpack(key, start, shift,
                (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) - 15,
                1001608377 - TextUtils.indexOf("", '0', 0, 0)).intern();
    }

    @Override
    public final void install(Context ctx) {
        // Both HMS exceptions are caught and ignored after the guard call, so the method returns
        // normally whether or not the component was installed.
        try { SecComponentInstallWizard.install(ctx); }
        catch (HuaweiServicesNotAvailableException | HuaweiServicesRepairableException e) { ExecutionGuard.isBlocked(); return;}
    }

    @Override
    public final CheckResult checkStatus(Context ctx) {
        DeviceIds.prepare();
        CheckResult result;
        // Case order does not affect switch matching, so 21 still maps to UNSUPPORTED although it
        // is listed after default; 1 and every unlisted type give UNAVAILABLE.
        switch (DeviceIds.deviceType(ctx)) {
            case 0:
                result = CheckResult.AVAILABLE; break;
            case 2:
                result = CheckResult.UPDATE_REQUIRED; break;
            case 3:
                result = CheckResult.DISABLED; break;
            case 9:
                result = CheckResult.INVALID; break;
            case 1:
            default:
                result = CheckResult.UNAVAILABLE; break;
            case 21:
                result = CheckResult.UNSUPPORTED; break;
        }

        ExecutionGuard.isBlocked();
        return result;
    }

    /**
     * Added to start to turn it into a table index.
     */
    private static int indexBase = -423338428;
    /**
     * Added to lengthCode to give the char count, and to the stored table value when that count
     * comes out as -1.
     */
    private static int lengthBias = 44;
    /**
     * Added to firstChar to give the first output char, which is emitted without any table read.
     */
    private static int charBase = -1001608306;
    private static short[] shortData;
    /**
     * Empty but non-null, so unpack reads shortData only when byteData is null.
     */
    private static byte[] byteData = {};

    /**
     * Decodes a string from the byte table (or the short table when there is no byte table):
     * each following char is the previous one plus the shifted table value xor the key.
     */
    private static String unpack(byte key, int start, short shift, int lengthCode, int firstChar) {
        String result;
        synchronized (ByteCharState.lock) {
            StringBuilder builder = new StringBuilder();
            int length = lengthCode + lengthBias;
            // a length of -1 means the real length is stored in the table itself
            boolean storedLength = length == -1;
            if (storedLength) {
                if (byteData != null) {
                    length = (byte) (byteData[indexBase + start] + lengthBias);
                } else {
                    length = (short) (shortData[indexBase + start] + lengthBias);
                }
            }
            // A zero or negative length returns an empty string without touching either table.
            if (length > 0) {
                // The cursor starts at the last of the length - 1 values and walks down, so the
                // table holds them in reverse; when the length is stored, the values begin one
                // index after it.
                ByteCharState.position = start + length - 2 + indexBase + (storedLength ? 1 : 0);
                ByteCharState.key = key;
                builder.append(ByteCharState.current = (char) (firstChar + charBase));
                ByteCharState.previous = ByteCharState.current;
                ByteCharState.index = 1;
                while (ByteCharState.index < length) {
                    if (byteData != null) {
                        byte value = byteData[ByteCharState.position--];
                        // Each char is the previous one plus (value + shift) truncated to a byte
                        // and xored with the key; previous 97, value 3, shift 2 and key 4 give 97
                        // + (5 ^ 4) = 98.
                        ByteCharState.current = (char) (ByteCharState.previous + ((byte) (value + shift) ^ ByteCharState.key));
                    } else {
                        short value = shortData[ByteCharState.position--];
                        // Same step with 16-bit truncation, so the short table can hold wider
                        // deltas.
                        ByteCharState.current = (char) (ByteCharState.previous + ((short) (value + shift) ^ ByteCharState.key));
                    }
                    builder.append(ByteCharState.current);
                    ByteCharState.previous = ByteCharState.current;
                    ByteCharState.index++;
                }
            }
            result = builder.toString();
        }
        return result;
    }
}
