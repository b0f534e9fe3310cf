package fr.welvivik.sdk.authentication;

/**
 * Missing from the first commit: written from its callers (the app's tap-to-pay flow). One way the
 * customer can authenticate (PIN, screen unlock ...) and how far the wallet supports it.
 */
public final class AuthenticationMethod {
    private final AuthenticationType type;
    private final AuthenticationSupportStatus status;

    public AuthenticationMethod(AuthenticationType type, AuthenticationSupportStatus status) {
        this.type = type;
        this.status = status;
    }

    public AuthenticationType getType() {
        return type;
    }

    public AuthenticationSupportStatus getStatus() {
        return status;
    }
}
