package session;

import fr.welvivik.sdk.card.EmvActivationType;
import fr.welvivik.sdk.card.EmvApplicationActivationMethod;

/** The way a session's activation code is sent. */
public final class Mode {
    private final EmvActivationType type;

    Mode(EmvActivationType type) {
        this.type = type;
    }

    EmvActivationType getType() {
        return type;
    }

    /** A card's activation method as the wallet server names it: its id, type, data and description. */
    public static EmvApplicationActivationMethod method(String id, EmvActivationType type, String data1, String data2, String description) {
        return (EmvApplicationActivationMethod) new Session(id, new Mode(type), data1, data2, description).provide();
    }
}
