package app.settings;

import java.util.List;

import app.event.BaseEvent;
import app.event.Category;
import app.event.Event;

/**
 * A message record the server sends: its code, value, type, flags, text and the records it
 * carries.
 */
public final class Message extends Event {
    private int value;
    private short type;
    private byte flags;
    private String text;
    private List<BaseEvent> items;

    public Message(boolean active, Category category, short code) {
        super(active, category, code);
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setType(short type) {
        this.type = type;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setItems(List<BaseEvent> items) {
        this.items = items;
    }
}
