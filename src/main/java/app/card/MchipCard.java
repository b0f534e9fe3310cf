/*
 * Defines a card profile tied to the MCHIP APDU profile that reports the HceIdemiaMchip mode,
 * rebuilds itself through spawn, and answers both open and createSession with a new Request for
 * this card's id. The constructor sets the application id from BCD bytes of text built by
 * decodeText, which substitutes character pairs through a shared table while holding the
 * MultiState lock. Each instance keeps a file id, record number and SFI behind plain getters and
 * setters. Two static counters, flowCounter and flowState, are shared by every instance, and most
 * methods rewrite them mod 128.
 */
package app.card;

import android.graphics.Color;
import android.view.ViewConfiguration;
import app.codec5.Bcd;
import app.crypto3.MultiState;
import app.items.ItemGroup;
import app.items.SessionStore;
import u2.request.Request;
import app.session2.ApduConstants;
import fr.welvivik.sdk.model.card.CardMode;

public final class MchipCard extends CardProfile {
    /**
     * Class-wide counters that each method advances by a constant, keeping the result in the range
     * 0 to 127.
     */
    private static int flowCounter = 0;
    private static int flowState = 1;
    /**
     * Lookup grid for decodeText, read at index row * modulus + column.
     */
    private static char[] tableChars = {};
    private static char modulus = 2;
    private int fileId;
    private int recordNumber;
    private byte sfi;

    public MchipCard(String str, String str2, int i, String str3) {
        super(str, str2, i, str3);
        setApduProfile(ApduConstants.MCHIP);
        // decodeText gets length 36, from Color.alpha(0) + 36, and a shift byte of 56 plus the
        // pressed-state duration shifted right by 16. The result is interned and then turned from
        // BCD digits into bytes.
        setApplicationId(Bcd.toBytes(decodeText(Color.alpha(0) + 36, "", (byte) ((ViewConfiguration.getPressedStateDuration() >> 16) + 56)).intern()));
    }

    /**
     * Both open and createSession return this Request directly, so Request must be assignable to
     * ItemGroup and to SessionStore. Each call creates a new object for the card id and name, with
     * the flag false.
     */
    private Request newFile(String str) {
        Request request = new Request(getCardId(), str, false);
        int i = flowState + 55;
        flowCounter = i % 128;
        int i2 = i % 2;
        return request;
    }

    // Digraph substitution over the character table.
    private static String decodeText(int i, String str, byte b) {
        // The output length comes from i, not from the input, so the input must hold at least i
        // chars.
        char[] toCharArray = (char[]) (str != null ? str.toCharArray() : str);
        String str2;
        // All loop indices live in static MultiState fields, so the whole decode holds
        // MultiState.lock and concurrent callers cannot overwrite each other's indices.
        synchronized (MultiState.lock) {
            char[] cArr = tableChars;
            char c = modulus;
            char[] cArr2 = new char[i];
            // With an odd length, the last char has no partner, so it is only shifted down by b,
            // and i drops so that the pair loop stops before it. For example, i = 5 decodes index
            // 4 by subtraction and pairs 0-1 and 2-3.
            if (i % 2 != 0) {
                i--;
                cArr2[i] = (char) (toCharArray[i] - b);
            }
            if (i > 1) {
                MultiState.stage = 0;
                while (MultiState.stage < i) {
                    MultiState.keyChar = toCharArray[MultiState.stage];
                    MultiState.seedChar = toCharArray[MultiState.stage + 1];
                    // When both chars of a pair are equal, the table is skipped and each char is
                    // just shifted down by b.
                    if (MultiState.keyChar == MultiState.seedChar) {
                        cArr2[MultiState.stage] = (char) (MultiState.keyChar - b);
                        cArr2[MultiState.stage + 1] = (char) (MultiState.seedChar - b);
                    } else {
                        // Each char splits into a row (the quotient) and a column (the remainder)
                        // of a grid that is modulus wide. With modulus 2, char 7 gives row 3,
                        // column 1.
                        MultiState.offsetA = MultiState.keyChar / c;
                        MultiState.offsetC = MultiState.keyChar % c;
                        MultiState.offsetB = MultiState.seedChar / c;
                        MultiState.offsetD = MultiState.seedChar % c;
                        // If the columns match, both rows step back by one, wrapping mod modulus,
                        // and the new cells are read from the table.
                        if (MultiState.offsetC == MultiState.offsetD) {
                            MultiState.offsetA = ((MultiState.offsetA + c) - 1) % c;
                            MultiState.offsetB = ((MultiState.offsetB + c) - 1) % c;
                            int i2 = (MultiState.offsetA * c) + MultiState.offsetC;
                            int i3 = (MultiState.offsetB * c) + MultiState.offsetD;
                            cArr2[MultiState.stage] = cArr[i2];
                            cArr2[MultiState.stage + 1] = cArr[i3];
                        } else if (MultiState.offsetA == MultiState.offsetB) {
                            MultiState.offsetC = ((MultiState.offsetC + c) - 1) % c;
                            MultiState.offsetD = ((MultiState.offsetD + c) - 1) % c;
                            int i2 = (MultiState.offsetA * c) + MultiState.offsetC;
                            int i4 = (MultiState.offsetB * c) + MultiState.offsetD;
                            cArr2[MultiState.stage] = cArr[i2];
                            cArr2[MultiState.stage + 1] = cArr[i4];
                        } else {
                            int i5 = (MultiState.offsetA * c) + MultiState.offsetD;
                            int i2 = (MultiState.offsetB * c) + MultiState.offsetC;
                            cArr2[MultiState.stage] = cArr[i5];
                            cArr2[MultiState.stage + 1] = cArr[i2];
                        }
                    }
                    MultiState.stage += 2;
                }
            }
            str2 = new String(cArr2);
        }
        return str2;
    }

    public final int getRecordNumber() {
        int i = flowState + 75;
        int i2 = flowCounter = i % 128;
        int i3 = i % 2;
        // Only this field read shapes the result; the arithmetic around it just advances the
        // shared counters.
        int recordNumber = this.recordNumber;
        int i4 = i2 + 65;
        flowState = i4 % 128;
        int i5 = i4 % 2;
        return recordNumber;
    }

    public final byte getSfi() {
        int i = flowCounter;
        int i2 = i + 7;
        flowState = i2 % 128;
        int i3 = i2 % 2;
        byte sfi = this.sfi;
        int i4 = i + 15;
        flowState = i4 % 128;
        if (i4 % 2 != 0) {
            return sfi;
        }
        throw null;
    }

    public final int getFileId() {
        int i = flowCounter + 121;
        int i2 = flowState = i % 128;
        int i3 = i % 2;
        int fileId = this.fileId;
        int i4 = i2 + 101;
        flowCounter = i4 % 128;
        if (i4 % 2 == 0) {
            return fileId;
        }
        throw null;
    }

    public final void setRecordNumber(int i) {
        int i2 = flowCounter + 9;
        flowState = i2 % 128;
        boolean z = i2 % 2 == 0;
        this.recordNumber = i;
        if (!z) {
            return;
        }
        throw null;
    }

    public final void setSfi(byte b) {
        int i = flowCounter + 93;
        int i2 = i % 128;
        flowState = i2;
        boolean z = i % 2 != 0;
        this.sfi = b;
        if (z) {
            i2 += 115;
            flowCounter = i2 % 128;
            int i3 = i2 % 2;
            return;
        }
        throw null;
    }

    public final void setFileId(int i) {
        int i2 = flowCounter + 45;
        int i3 = flowState = i2 % 128;
        int i4 = i2 % 2;
        this.fileId = i;
        int i5 = i3 + 37;
        flowCounter = i5 % 128;
        if (i5 % 2 == 0) {
            return;
        }
        throw null;
    }

    /**
     * Reports the fixed HceIdemiaMchip card mode.
     */
    @Override
    public final CardMode getMode() {
        int i = flowCounter + 123;
        flowState = i % 128;
        if (i % 2 != 0) {
            return CardMode.HceIdemiaMchip;
        }
        CardMode cardMode = CardMode.HceIdemiaMchip;
        throw null;
    }

    /**
     * Builds a new MchipCard from the given constructor arguments, so the new card sets the MCHIP
     * profile and application id again. Its fileId, recordNumber and sfi start at Java's default
     * of zero and are not copied from this card.
     */
    @Override
    protected final Card spawn(String str, String str2, int i, String str3) {
        MchipCard mchipCard = new MchipCard(str, str2, i, str3);
        int i2 = flowCounter + 91;
        flowState = i2 % 128;
        int i3 = i2 % 2;
        return mchipCard;
    }

    /**
     * Each call returns a fresh Request named by str.
     */
    @Override
    public final ItemGroup open(String str) {
        int i = flowCounter + 71;
        flowState = i % 128;
        int i2 = i % 2;
        Request newFile = newFile(str);
        int i3 = flowCounter + 67;
        flowState = i3 % 128;
        int i4 = i3 % 2;
        return newFile;
    }

    /**
     * Uses the same construction as open, but typed as a SessionStore.
     */
    @Override
    public final SessionStore createSession(String str) {
        int i = flowCounter + 113;
        flowState = i % 128;
        if (i % 2 != 0) {
            Request newFile = newFile(str);
            int i2 = flowCounter + 73;
            flowState = i2 % 128;
            int i3 = i2 % 2;
            return newFile;
        }
        newFile(str);
        throw null;
    }
}
