package app.sdk.callback;

import app.expiry.AuthProvider;

/** A named record of a card, in one profile. */
public abstract class Entry {
    private final String identifier;

    protected Entry(String identifier) {
        this.identifier = identifier;
    }

    public final String getIdentifier() {
        return identifier;
    }

    public abstract Object createAdapter();
    public abstract AuthProvider getState();
    public abstract String getProfileName();
    public abstract Entry derive(String identifier);
    public abstract boolean isReady();
}
