/*
 * Pairs an HceStepName with an int, both fixed at construction. Its getters return them and update
 * the static nextId and lastIndex shared by all instances.
 */
package app.session2;

import fr.welvivik.sdk.transaction.event.HceStepName;

/**
 * Associe une source a une valeur entiere.
 */
public final class Slot {

    private final HceStepName source;
    private final int value;
    private static int nextId = 1;

    private static int lastIndex;

    public Slot(HceStepName source, int value) {
        this.source = source;
        this.value = value;
    }

    public final int getValue() {
        int i = nextId;
        // i + 32 - 1 is i + 31; with nextId at 1, lastIndex becomes 32.
        int i2 = i + 32 - 1;
        lastIndex = i2 % 128;
        if (i2 % 2 == 0) {
            return this.value;
        }
        throw null;
    }

    public final HceStepName getSource() {
        int i = nextId;
        // (i & 37) + (i | 37) equals i + 37; with nextId at 1, lastIndex becomes 38.
        int i2 = (i & 37) + (i | 37);
        lastIndex = i2 % 128;
        int i3 = i2 % 2;
        HceStepName hceStepName = this.source;
        int i4 = lastIndex;
        int i5 = ((i4 & 95) << 1) + (i4 ^ 95);
        nextId = i5 % 128;
        int i6 = i5 % 2;
        return hceStepName;
    }
}
