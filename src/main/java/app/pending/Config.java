package app.pending;

import app.ads.AdController;
import app.ads.AdState;
import fr.welvivik.sdk.SdkError;
import fr.welvivik.sdk.SdkErrorCode;

/**
 * The error an SDK operation ends with: its code, message and number.
 */
public final class Config {
    private final SdkErrorCode code;
    private final String message;

    public Config(SdkErrorCode code) {
        this(code, null);
    }

    public Config(SdkErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    /** The error that a failed start (its state and message) stands for. */
    public static Config fromSession(AdController session) {
        return new Config(codeOf(session.getState()), session.getMessage());
    }

    private static SdkErrorCode codeOf(AdState state) {
        if (state == null) {
            return SdkErrorCode.InternalError;
        }
        switch (state) {
            case SERVICE_NOT_INSTALLED:
            case ALT_MISSING:
                return SdkErrorCode.GooglePlayServicesMissing;
            case ALT_INVALID:
                return SdkErrorCode.GooglePlayServicesInvalid;
            case ALT_DISABLED:
                return SdkErrorCode.GooglePlayServicesDisabled;
            case ALT_UPDATING:
                return SdkErrorCode.GooglePlayServicesUpdating;
            case ALT_UPDATE_REQUIRED:
                return SdkErrorCode.GooglePlayServicesUpdateRequired;
            case HMS_INVALID:
                return SdkErrorCode.HmsInvalid;
            case HMS_DISABLED:
                return SdkErrorCode.HmsDisabled;
            case HMS_UPDATE_REQUIRED:
            case HMS_UPDATING:
                return SdkErrorCode.HmsUpdateRequired;
            case HMS_UNSUPPORTED:
                return SdkErrorCode.HmsNotSupported;
            case SERVICE_UNAVAILABLE:
                return SdkErrorCode.NetworkNotAvailable;
            default:
                return SdkErrorCode.InternalError;
        }
    }

    public SdkErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getErrorNumber() {
        return code.ordinal();
    }

    public SdkError getError() {
        return new SdkError(this);
    }

    @Override
    public String toString() {
        return "{code=" + code + ", message=" + message + "}";
    }
}
