/*
 * Card record that fixes its APDU profile to a preset ApduConstants value at construction and
 * reports the matching HCE card mode from getMode, advancing its own static counters on each call.
 */
package app.card;

import app.session2.ApduConstants;

public final class HceRecord extends EmvCardProfile {

    private static int counter;
    private static int seedCounter = 1;

    public HceRecord(String identifier, String accountId, int version, String owner) {
        super(identifier, accountId, version, owner);
        setProfile(ApduConstants.IDEMIA_PURE);
    }

    @Override
    public final fr.welvivik.sdk.model.card.CardMode getMode() {
        int step = seedCounter + 21;
        counter = step % 128;
        int parity = step % 2;
        fr.welvivik.sdk.model.card.CardMode mode = fr.welvivik.sdk.model.card.CardMode.HceIdemiaPure;
        int seed = seedCounter;
        // The expression (seed ^ 0x1d) + ((seed & 0x1d) << 1) equals seed + 29; with seedCounter
        // at 1 it yields 30, which is even, so the mode is returned.
        int next = (seed ^ 0x1d) + ((seed & 0x1d) << 1);
        counter = next % 128;
        if ((next % 2 == 0 ? 0 : 1) == 0) {
            return mode;
        }
        throw null;
    }
}
