package app.event;

/** The state of a card event. */
public enum Category {
    ACTIVE, COMPLETED, CONFIG, DEFAULT, FORWARDED, HANDLED, PENDING, READY, RESPONSE, V, W;

    /** The number a stored event records its state under. */
    public int getValue() {
        return ordinal();
    }
}
