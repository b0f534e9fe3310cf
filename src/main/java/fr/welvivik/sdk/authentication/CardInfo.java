package fr.welvivik.sdk.authentication;

import app.policy.AbstractSession;
import app.policy.Level;
import app.policy.Level2;

/**
 * One customer authentication method (PIN, biometrics, screen unlock ...) and how far the wallet
 * supports it: the public handle of an authentication session, handed to transaction listeners and
 * listed in the wallet's settings.
 */
public class CardInfo {
    private final AbstractSession session;
    private final AuthenticationType type;
    private final AuthenticationSupportStatus status;

    public CardInfo(AbstractSession session) {
        this.session = session;
        this.type = typeOf(session.getSource());
        this.status = null;
    }

    public CardInfo(AuthenticationType type, AuthenticationSupportStatus status) {
        this.session = null;
        this.type = type;
        this.status = status;
    }

    public AuthenticationType getType() {
        return type;
    }

    /** A session's status follows its mode: on = Activated, off = Configured, no secret yet = NotConfigured. */
    public AuthenticationSupportStatus getStatus() {
        if (session == null) {
            return status;
        }
        Level mode = session.getMode();
        if (mode == Level.ENABLED) {
            return AuthenticationSupportStatus.Activated;
        }
        if (mode == Level.UNAVAILABLE) {
            return AuthenticationSupportStatus.NotSupported;
        }
        if (mode == Level.MISSING || mode == null) {
            return AuthenticationSupportStatus.NotConfigured;
        }
        return AuthenticationSupportStatus.Configured;
    }

    /** The stored-secret session is the PIN, the cipher session the device biometrics. */
    private static AuthenticationType typeOf(Level2 source) {
        if (source == Level2.STORAGE) {
            return AuthenticationType.Pin;
        }
        if (source == Level2.CIPHER) {
            return AuthenticationType.DeviceBiometric;
        }
        return AuthenticationType.None;
    }
}
