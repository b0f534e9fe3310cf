package app.versions;

import android.content.Context;

import app.bootstrap.ProviderException;

/**
 * Identifies the device by the hashed package and device id alone, without the telephony
 * identifiers.
 */
public final class ModernCandidate extends DeviceIdentifier {

    @Override
    int getKind() {
        return 0;
    }

    @Override
    public String getAndroidId(Context context) throws IdentifierException {
        return getHashedId(context);
    }

    @Override
    public String getImei(Context context, boolean flag) throws IdentifierException {
        return getHashedId(context);
    }

    @Override
    public String getSerial(Context context) throws IdentifierException, ProviderException {
        String serial = getHashedSerial(context);
        return serial != null ? serial : "";
    }
}
