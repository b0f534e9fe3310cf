package app.settings2;

import app.event.Category;
import app.event.Event;

/**
 * A configuration record the server sends for the card engine: an event of its kind with one
 * numeric value.
 */
public final class ConfigRecord extends Event {
    private int value;

    public ConfigRecord(boolean active, Category category, short kind) {
        super(active, category, kind);
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
