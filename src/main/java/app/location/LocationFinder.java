/*
 * Entry point for getting a location. The two public methods differ only in where they take the
 * enable switch from: a stored setting value, or checkAllowed(context). Both then call
 * findLocation, which returns null when the switch is off, when neither of two location
 * permissions is granted, or when LocationProviderFactory offers no source; otherwise it delegates
 * to that source. The permission names come from decodeString, a 16-round Feistel network whose
 * state lives in static CipherTables fields.
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.telephony.cdma.CdmaCellLocation;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import app.core.ExecutionGuard;
import app.crypto3.CipherTables;
import app.expiry.Config;

public final class LocationFinder {
    private static int flowStateC;
    private static int flowStateD = 1;
    /**
     * Cloned for each decode, so reversing the round keys never changes this table; the rounds
     * read entries 0 to 17.
     */
    private static int[] keyTable = {};

    public LocationFinder() {
    }

    // Feistel-style block decoder: each pair of ints yields four chars.
    private static String decodeString(int[] keys, int length) {
        // The halves and the round index are static CipherTables fields, so the lock must be held
        // for the whole decode.
        synchronized (CipherTables.tableLock) {
            char[] block = new char[4];
            // Each int yields two chars. The length argument trims the output and must not exceed
            // twice keys.length.
            char[] decrypted = new char[keys.length << 1];
            int[] roundKeys = (int[]) keyTable.clone();
            CipherTables.roundIndex = 0;
            while (true) {
                int index = CipherTables.roundIndex;
                if (index >= keys.length) {
                    return new String(decrypted, 0, length);
                }
                block[0] = (char) (keys[index] >> 16);
                block[1] = (char) keys[index];
                block[2] = (char) (keys[index + 1] >> 16);
                index++;
                block[3] = (char) keys[index];
                // Recombining the chars gives back exactly keys[index] and keys[index + 1]; the
                // char split only passes the bits through.
                CipherTables.tableSelector = (block[0] << 16) + block[1];
                CipherTables.tableOffset = (block[2] << 16) + block[3];
                // The keys are reversed before the rounds and reversed back afterwards, so
                // decoding runs the key schedule backwards and roundKeys is in its starting order
                // for the next block.
                CipherTables.reverseArray(roundKeys);
                for (int round = 0; round < 16; round++) {
                    CipherTables.tableOffset = CipherTables.substitute(CipherTables.tableSelector ^= roundKeys[round])
                            ^ CipherTables.tableOffset;
                    int swap = CipherTables.tableSelector;
                    CipherTables.tableSelector = CipherTables.tableOffset;
                    CipherTables.tableOffset = swap;
                }
                // This swap undoes the swap from the last round; keys 16 and 17 are then XORed
                // into the two halves.
                int swap = CipherTables.tableSelector;
                CipherTables.tableSelector = CipherTables.tableOffset;
                CipherTables.tableOffset = swap;
                CipherTables.tableOffset = swap ^ roundKeys[16];
                CipherTables.tableSelector ^= roundKeys[17];
                int left = CipherTables.tableSelector;
                block[0] = (char) (left >>> 16);
                block[1] = (char) left;
                int right = CipherTables.tableOffset;
                block[2] = (char) (right >>> 16);
                block[3] = (char) right;
                CipherTables.reverseArray(roundKeys);
                int position = CipherTables.roundIndex;
                decrypted[position << 1] = block[0];
                decrypted[(position << 1) + 1] = block[1];
                decrypted[(position << 1) + 2] = block[2];
                decrypted[(position << 1) + 3] = block[3];
                // Each block consumes two ints, so keys is expected to hold an even number of
                // them.
                CipherTables.roundIndex = position + 2;
            }
        }
    }

    public static Location getLocation(Context context, Config config) {
        int check = flowStateD + 119;
        flowStateC = check % 128;
        int i = check % 2;
        // The setting value is unboxed to boolean, so a null value here throws
        // NullPointerException.
        Location location = findLocation(context,
                (Boolean) config.getSection().getNode().getEnabledSetting().getValue());
        int i2 = flowStateC + 29;
        flowStateD = i2 % 128;
        if ((i2 % 2 == 0 ? 23 : 11) != 23) {
            return location;
        }
        throw null;
    }

    public static Location getLocationOrDefault(Context context, Config config) {
        int check = flowStateD + 103;
        flowStateC = check % 128;
        int i = check % 2 != 0 ? 1 : 0;
        // Here the switch comes from checkAllowed(context) instead of the stored setting.
        Location findLocation = findLocation(context, config.getSection().getNode().checkAllowed(context));
        if (i == 1) {
            int trap = 26 / 0;
        }
        int i2 = flowStateD + 75;
        flowStateC = i2 % 128;
        int i3 = i2 % 2;
        return findLocation;
    }

    private static Location findLocation(Context context, boolean z) {
        int zero = 0;
        // Permissions and the provider are consulted only when z is true; false skips to the null
        // return at the end.
        if ((!z ? 1 : 0) != 1) {
            int[] encoded = {};
            // Zero quarter-seconds converts to 0.0 degrees, so this adds nothing and the decoded
            // length is 39.
            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            // checkSelfPermission returns 0 when a permission is granted. The method returns null
            // only when both permissions are denied, so granting either one is enough to continue.
            if ((ContextCompat.checkSelfPermission(context,
                    decodeString(encoded, 39 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1))
                    .intern()) != 0 ? 0 : 1) != 1 && ContextCompat.checkSelfPermission(context,
                    decodeString(new int[]{},
                    (ViewConfiguration.getScrollBarSize() >> 8) + 41).intern()) != 0) {
                int check = flowStateD + 117;
                flowStateC = check % 128;
                int parity = check % 2;
                ExecutionGuard.check();
                return null;
            }
            new LocationProviderFactory();
            // The factory instance is not used; the provider comes from the static, cached
            // getProvider.
            LocationSource source = LocationProviderFactory.getProvider(context);
            if ((source == null ? 1 : zero) != 0) {
                int check = flowStateD + 25;
                flowStateC = check % 128;
                int parity = check % 2;
                ExecutionGuard.check();
                return null;
            }
            // The source may still return null when it has no last location.
            Location nanos = source.getLocation(context);
            int check = flowStateD + 37;
            flowStateC = check % 128;
            if (check % 2 == 0) {
                return nanos;
            }
            throw null;
        }
        ExecutionGuard.check();
        int check = flowStateD + 31;
        flowStateC = check % 128;
        if (check % 2 == 0) {
            return null;
        }
        throw null;
    }

}
