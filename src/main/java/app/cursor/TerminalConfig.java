/*
 * Abstract event that adds a fixed index to Event and sets the inherited position at construction.
 * AdSegment extends it to carry a chunk's end position and its owner's offset.
 */
package app.cursor;

import app.event.Category;
import app.event.Event;

public abstract class TerminalConfig extends Event {

    private final int index;

    private static int toggleC = 1;

    private static int toggleD = 0;

    TerminalConfig(boolean poolMode, Category state, short deposit, int position, int index) {
        super(true, state, deposit);
        this.position = position;
        this.index = index;
    }

    public final int getIndex() {
        int next = toggleD + 122 - 1;
        toggleC = next % 128;
        if (next % 2 == 0) {
            throw new NullPointerException();
        }
        return index;
    }
}
