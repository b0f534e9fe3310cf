/*
 * Defines the shared base for device identifier sources. Subclasses supply a kind number and the
 * Android ID, IMEI and serial lookups, while the static helpers build hashed values. getHashedId
 * hashes the package name joined with the id that DeviceIds reads after prepare. getHashedSerial
 * hashes what Loader.load returns, or yields null when that is null. equals and hashCode rest only
 * on getKind, and the static counters seed and tick are rewritten on most calls, always reduced
 * modulo 128.
 */
package app.versions;

import android.content.Context;

import java.util.Objects;

import app.bootstrap.Loader;
import app.bootstrap.ProviderException;
import app.core.DeviceIds;
import app.core.ExecutionGuard;
import app.core.Hasher;

public abstract class DeviceIdentifier {
    private static char[] bitBuffer = {};
    /**
     * seed and tick are shared by every instance and helper, and each update adds a constant
     * before taking the remainder by 128, so both stay in 0..127.
     */
    private static int seed = 1;
    private static int tick;
    private static boolean parityFlag = true;
    private static boolean accumulate = true;

    abstract int getKind();

    public abstract String getAndroidId(Context context) throws IdentifierException;

    public abstract String getImei(Context context, boolean flag) throws IdentifierException;

    public abstract String getSerial(Context context) throws IdentifierException, ProviderException;

    public static String getHashedId(Context context) throws IdentifierException {
        int i3 = seed + 101;
        tick = i3 % 128;
        int parityIndex = i3 % 2;
        ExecutionGuard.isBlocked();
        // Only computeHash decides the returned string; the counter arithmetic around it changes
        // seed and tick but not the result.
        String computeHash = computeHash(context);
        int i5 = tick + 51;
        seed = i5 % 128;
        if (i5 % 2 != 0) {
            return computeHash;
        }
        int i6 = 49 / 0;
        return computeHash;
    }

    private static String computeHash(Context context) {
        StringBuilder sb = new StringBuilder();
        // Prefixing the package name means the hashed input differs between apps even when the
        // device id is the same.
        sb.append(context.getPackageName());
        // prepare runs before readId, here and in TelephonyIdentifier, so this order should be
        // kept.
        DeviceIds.prepare();
        sb.append(DeviceIds.readId(context));
        ExecutionGuard.isBlocked();
        String hash = Hasher.hash(sb.toString());
        int i = tick + 47;
        seed = i % 128;
        int parityIndex = i % 2;
        return hash;
    }

    protected static String getHashedSerial(Context context) throws ProviderException {
        new Loader();
        String load = Loader.load(context);
        ExecutionGuard.isBlocked();
        // A null from Loader means no serial is available, and the caller turns that null into an
        // empty string.
        if ((load != null ? 'L' : '\'') != 'L') {
            int i = seed + 41;
            tick = i % 128;
            int lastIndex = i % 2;
            return null;
        }
        String hash = Hasher.hash(load);
        int i2 = seed + 9;
        tick = i2 % 128;
        int lastIndex2 = i2 % 2;
        return hash;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            int current = seed;
            int i = current + 93;
            tick = i % 128;
            int parityIndex = i % 2;
            int i2 = current + 35;
            tick = i2 % 128;
            if (i2 % 2 == 0) {
                return true;
            }
            int i3 = 49 / 0;
            return true;
        }
        if (o != null) {
            int i = tick + 55;
            seed = i % 128;
            int parityIndex = i % 2;
            // Instances are equal only when their runtime classes match exactly and their kinds
            // agree.
            if (getClass() == o.getClass()) {
                TelephonyIdentifier other = (TelephonyIdentifier) o;
                if (getKind() == other.getKind()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i = seed + 111;
        tick = i % 128;
        int lastIndex = i % 2;
        // Hashing only getKind matches equals, so equal objects share a hash code.
        int hashCode = Objects.hash(getKind());
        int i2 = tick + 91;
        seed = i2 % 128;
        int lastIndex2 = i2 % 2;
        return hashCode;
    }
}
