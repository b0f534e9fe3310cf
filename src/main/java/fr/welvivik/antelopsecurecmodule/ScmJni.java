/*
 * Loads the native scm library and exposes its functions through public methods that pass their
 * arguments straight to private native methods. The static initialized flag is shared by all
 * instances. The first constructor call runs the native setup spn with the app's data directory,
 * and later instances skip it. reset, or transmit with lastUserDayKeyExpiryDate equal to 8, clears
 * the flag so setup runs again.
 */
package fr.welvivik.antelopsecurecmodule;

import android.content.Context;

import app.core.ExecutionGuard;

public final class ScmJni {
    /**
     * Set to true before spn is called, so if spn throws, the flag stays true and later
     * constructors skip setup.
     */
    private static boolean initialized;
    private final Context mContext;

    static {
        ExecutionGuard.isBlocked();
        // Runs once, when the class is first loaded and before any native method can be called; if
        // loading fails, the error propagates and the class is unusable.
        System.loadLibrary("scm");
        ExecutionGuard.isBlocked();
    }

    /**
     * A null context throws before any state changes, so neither the flag nor the native setup is
     * touched.
     */
    public ScmJni(Context context) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }

        mContext = context;

        if (!initialized) {
            ExecutionGuard.isBlocked();
            initialized = true;
            spn(false, context.getApplicationInfo().dataDir);
            ExecutionGuard.isBlocked();
        }
    }

    private native int spn(boolean restart, String applicationPath);

    public final byte[] peekService(byte[] peekRequestFrame, int peekScmAidPrefixLength, int peekDefaultServiceAckDelay, int resolutionId, byte[] scmAid, boolean isRest) {
        return p1(peekRequestFrame, peekScmAidPrefixLength, peekDefaultServiceAckDelay, resolutionId, scmAid, isRest);
    }

    private native byte[] p1(byte[] peekRequestFrame, int peekScmAidPrefixLength, int peekDefaultServiceAckDelay, int resolutionId, byte[] scmAid, boolean isRest);

    private native int le();

    private native byte[] m(int bleUsage, int lastUserDayKeyExpiryDate, byte[] nonScmAids, byte[] scmAid, byte[] dayPSK, byte[] initializationCode, byte[][] signatureCertificates);

    public final byte[] transmit(int bleUsage, int lastUserDayKeyExpiryDate, byte[] nonScmAids, byte[] scmAid, byte[] dayPSK, byte[] initializationCode, byte[][] signatureCertificates) {
        // Makes the next instance run the native setup again
        if (lastUserDayKeyExpiryDate == 8) {
            initialized = false;
        }
        return m(bleUsage, lastUserDayKeyExpiryDate, nonScmAids, scmAid, dayPSK, initializationCode, signatureCertificates);
    }

    /**
     * Arguments reach p3 purely by position; p3 declares different parameter names for the same
     * slots.
     */
    public final byte[] peekService(byte[] peekRequestFrame, byte[] exchangeKey, byte[] caCertificateIssuerId, byte[] sharedKey, int peekScmAidPrefixLength, int peekMaximumRequestSize, int peekDefaultActionTimeoutSec, int resolutionId, byte[] scmAid, boolean isRest) {
        return p3(peekRequestFrame, exchangeKey, caCertificateIssuerId, sharedKey, peekScmAidPrefixLength, peekMaximumRequestSize, peekDefaultActionTimeoutSec, resolutionId, scmAid, isRest);
    }

    private native byte[] p3(byte[] header, byte[] nonScmAids, byte[] dayPSK, byte[] scmAid, int peekScmAidPrefixLength, int peekMaximumRequestSize, int peekDefaultActionTimeoutSec, int statusWhenError, byte[] extendedEndpointApdus, boolean canRePeek);

    /**
     * Clears the flag and asks the native side to restart, so the next constructor call runs setup
     * again with the data directory.
     */
    public final void reset() {
        initialized = false;
        spn(true, "");
    }

    public final int getState() {
        return le();
    }
}
