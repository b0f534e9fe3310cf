package app.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;

/**
 * Missing from the first commit: written from its callers. Reads the device's NFC facilities;
 * callers call prepare() before each read.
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
}
