/*
 * Defines a card channel that passes the WISE APDU profile to its base class, reports the
 * HceIdemiaWise mode and rebuilds itself through spawn. Its static counters advance on each call
 * and stay within the range mod 128.
 */
package app.card;

import app.session2.ApduConstants;
import fr.welvivik.sdk.model.card.CardMode;

public final class WiseCard extends CardChannelBase {
    private static int flowCounter = 0;
    private static int flowState = 1;

    public WiseCard(String str, String str2, int i, String str3) {
        super(str, ApduConstants.WISE, str2, i, str3);
    }

    @Override
    public final CardMode getMode() {
        int i = flowCounter;
        // The expression (i ^ 33) + ((i & 33) << 1) equals i + 33; for i = 0 it gives 33.
        int i2 = (i ^ 33) + ((i & 33) << 1);
        flowState = i2 % 128;
        if (i2 % 2 != 0) {
            CardMode cardMode = CardMode.HceIdemiaWise;
            int i3 = flowCounter;
            // The expression ((i | 115) << 1) - (i ^ 115) equals i + 115.
            int i4 = ((i3 | 115) << 1) - (i3 ^ 115);
            flowState = i4 % 128;
            int i5 = i4 % 2;
            return cardMode;
        }
        CardMode cardMode = CardMode.HceIdemiaWise;
        throw null;
    }

    @Override
    protected final Card spawn(String str, String str2, int i, String str3) {
        // Creates a new instance from the arguments instead of copying this one.
        WiseCard wiseCard = new WiseCard(str, str2, i, str3);
        int i2 = flowCounter + 115;
        flowState = i2 % 128;
        if (i2 % 2 != 0) {
            return wiseCard;
        }
        throw null;
    }
}
