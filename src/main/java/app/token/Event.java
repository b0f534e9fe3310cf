package app.token;

import java.util.Date;

import app.policy.Level2;

/**
 * A credential token: its origin, its creation date and what the token subclasses compute
 * (label, level, key, payload). The accessors that callers use under other names read those.
 */
public abstract class Event {

    /** Where the token comes from. */
    public enum Kind {
        CREDENTIAL, ENCRYPTED, LOCAL
    }

    private final Kind origin;
    private final Date date;

    protected Event(Kind origin, Date date) {
        this.origin = origin;
        this.date = date;
    }

    public abstract String getLabel();

    public abstract Level2 getKind();

    public abstract String buildKey();

    public abstract byte[] getPayload();

    public abstract byte[] getRawPayload();

    public final Kind getOrigin() {
        return origin;
    }

    public final Level2 getKey() {
        return getKind();
    }

    public final Level2 getConfig() {
        return getKind();
    }

    public final String getText() {
        return getLabel();
    }

    public final String getTag() {
        return buildKey();
    }

    public final String getToken() {
        return buildKey();
    }

    public final byte[] getBytes() {
        return getRawPayload();
    }

    public final boolean isAvailable() {
        return getPayload() != null;
    }

    public final boolean isReady() {
        return getRawPayload() != null;
    }
}
