/*
 * A token with no cipher. getKind returns Level2.Y, getLabel returns null, buildKey joins the
 * kind's text with three strings decoded by convert, and both payload methods return the owner
 * bundle's applyMask bytes. convert uses the same CharPermuter routine and lock as EncryptedToken
 * but with this class's own decodeKey, so the same input decodes differently here. The seq and
 * tick counters are private to this class and reduced modulo 128 on every update.
 */
package app.token;

import android.graphics.Color;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Date;

import app.crypto3.CharPermuter;
import app.policy.Level2;

public final class PlainToken extends BaseToken {

    private static long decodeKey = -6129583835155141066L;
    private static int seq = 1, tick = 0;

    public PlainToken(Kind kind, Date date, Envelope envelope) {
        super(kind, date, envelope);
    }

    // Decodes an obfuscated string with this class's key.
    private static String convert(String text, int i) {
        char[] chars;
        String result;
        if (text != null) {
            chars = text.toCharArray();
        } else {
            chars = null;
        }
        synchronized (CharPermuter.permuteLock) {
            char[] permuteChars = CharPermuter.permuteChars(decodeKey, chars, i);
            // Decoding starts at 4 because positions 0 to 3 are the XOR sources. The first output
            // char has offset 0, so 0 * decodeKey adds nothing and it is XORed only with
            // permuteChars[0].
            CharPermuter.index = 4;
            while (CharPermuter.index < permuteChars.length) {
                CharPermuter.offset = CharPermuter.index - 4;
                permuteChars[CharPermuter.index] = (char) (permuteChars[CharPermuter.index] ^ permuteChars[CharPermuter.index % 4] ^ (((long) CharPermuter.offset) * decodeKey));
                CharPermuter.index++;
            }
            result = new String(permuteChars, 4, permuteChars.length - 4);
        }
        return result;
    }

    @Override
    public final String getLabel() {
        int i = tick;
        int i2 = i + 0x5b;
        seq = i2 % 128;
        int i4 = i2 % 2;
        int i3 = i + 0x5b;
        seq = i3 % 128;
        boolean z = (i3 % 2) == 0;
        if (z) {
            Object obj2 = null;
            obj2.hashCode();
        }
        return null;
    }

    @Override
    public final Level2 getKind() {
        int i = tick + 85;
        seq = i % 128;
        boolean z = (i % 2) == 0;
        Level2 level2 = Level2.Y;
        int i2 = seq + 23;
        tick = i2 % 128;
        boolean z2 = (i2 % 2) == 0;
        if (z2) {
            return level2;
        }
        int i3 = 95 / 0;
        return level2;
    }

    @Override
    public final String buildKey() {
        // The convert indices come from platform calls on zero inputs: the packed position type of
        // 0, the red channel of color 0, and the scroll delay shifted right by 16. Each decoded
        // piece is interned before it is appended after the kind's text.
        String format = new StringBuilder().append(getKind().toString()).append(convert("", ExpandableListView.getPackedPositionType(0L)).intern()).append(convert("", Color.red(0)).intern()).append(convert("", ViewConfiguration.getScrollDefaultDelay() >> 16).intern()).toString();
        int i = tick + 87;
        seq = i % 128;
        int i2 = i % 2;
        return format;
    }

    /**
     * Reads the same masked bundle bytes as getRawPayload; only the counter steps differ between
     * the two.
     */
    @Override
    public final byte[] getPayload() {
        int i = tick + 23;
        seq = i % 128;
        boolean z = (i % 2) == 0;
        byte[] applyMask = getOwner().getBundle().applyMask();
        int i2 = seq + 111;
        tick = i2 % 128;
        if ((i2 % 2 == 0 ? (char) 2 : '-') == '-') {
            Object obj = null;
            obj.hashCode();
        }
        return applyMask;
    }

    @Override
    public final byte[] getRawPayload() {
        int i = tick + 83;
        seq = i % 128;
        int i3 = i % 2;
        byte[] applyMask = getOwner().getBundle().applyMask();
        int i2 = tick + 5;
        seq = i2 % 128;
        boolean z = (i2 % 2) == 0;
        return applyMask;
    }
}
