package session;

import fr.welvivik.sdk.card.EmvActivationType;

/** Missing from the first commit: written from its callers. The way a session's activation code is sent. */
final class Mode {
    private final EmvActivationType type;

    Mode(EmvActivationType type) {
        this.type = type;
    }

    EmvActivationType getConfig() {
        return type;
    }
}
