package app.bootstrap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

/** Reads the device's serial number. */
public final class Loader {

    /** The serial, or null when the device doesn't tell it; ProviderException without the permission. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String load(Context context) throws ProviderException {
        try {
            String serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
            return serial == null || Build.UNKNOWN.equals(serial) ? null : serial;
        } catch (SecurityException e) {
            throw new ProviderException(e.getMessage(), e);
        }
    }
}
