package app.core;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Reflection and package helpers: the wallet card service's pending intents, its meta-data
 * lookups and the class instantiation that they name.
 */
public final class Hasher {

    private Hasher() {
    }

    public static PendingIntent createPendingIntent(Context context, Intent intent) {
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    /** The meta-data value under key, from the calling service's entry, else the application's. */
    public static String lookup(Context context, String key) throws PackageManager.NameNotFoundException {
        PackageManager pm = context.getPackageManager();
        Bundle data = null;
        if (context instanceof android.app.Service) {
            ServiceInfo info = pm.getServiceInfo(new ComponentName(context, context.getClass()), PackageManager.GET_META_DATA);
            data = info.metaData;
        }
        if (data == null || !data.containsKey(key)) {
            data = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        }
        String value = data == null ? null : data.getString(key);
        if (value == null) {
            throw new PackageManager.NameNotFoundException(key);
        }
        return value;
    }

    /** SHA-256 of the text, as lower-case hex. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> T instantiate(Class<T> type, String className, String key) {
        try {
            return type.cast(Class.forName(className).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException(key + ": " + className, e);
        }
    }

    /** Membership test used by the request tracker's exemption list. */
    public static final class KeyValidator {
        private KeyValidator() {
        }

        public static <T> boolean isAnyOf(T value, T[] candidates) {
            for (T candidate : candidates) {
                if (candidate == value) {
                    return true;
                }
            }
            return false;
        }
    }
}
