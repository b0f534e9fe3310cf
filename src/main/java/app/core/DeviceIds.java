package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.provider.Settings;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Reads the device's NFC facilities and its Google / Huawei services; callers call prepare()
 * before each read.
 */
public final class DeviceIds {

    private DeviceIds() {
    }

    public static void prepare() {
    }

    public static NfcAdapter nfcAdapter(Context context) {
        return NfcAdapter.getDefaultAdapter(context);
    }

    public static boolean nfcAvailable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION)
                && nfcAdapter(context) != null;
    }

    public static boolean nfcEnabled(Context context) {
        NfcAdapter adapter = nfcAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    public static boolean hceAllowed(Context context) {
        return nfcAvailable(context);
    }

    /** Google Play services' state, as a ConnectionResult code (0 when usable). */
    public static int deviceCode(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
    }

    /** Huawei Mobile Services' state: 0 when HMS Core is installed, 1 (missing) otherwise. */
    public static int deviceType(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }

    public static void initialize() {
    }

    /** The device's Android id. */
    public static String readId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** A secure setting of the device, or null. */
    public static String getValue(Context context, String name) {
        return Settings.Secure.getString(context.getContentResolver(), name);
    }

    /** The current install of the app: its first install time (0 when unknown). */
    public static long currentId(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }
}
