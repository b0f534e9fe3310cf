/*
 * A token that holds a Cipher supplied by the caller alongside the owning Envelope, and exposes it
 * through getCipher. getKind returns Level2.X and getLabel returns only null. buildKey joins the
 * kind's text with three strings decoded by convert. Both payload methods return the owner
 * bundle's applyMask bytes. Every instance shares the static seq and tick counters, which each
 * call steps and reduces modulo 128.
 */
package app.token;

import android.text.TextUtils;
import android.view.View;

import java.util.Date;

import app.crypto3.CharPermuter;
import app.policy.Level2;

import javax.crypto.Cipher;

public final class EncryptedToken extends BaseToken {

    /**
     * The same key goes to CharPermuter.permuteChars and is also multiplied by each position's
     * offset in the XOR loop of convert.
     */
    private static long decodeKey = 6511037790262357342L;
    /**
     * These counters belong to this class only and are separate from the same-named fields in the
     * other token classes. No returned value depends on them.
     */
    private static int seq = 1, tick = 0;
    private final Cipher cipher;

    public EncryptedToken(Kind kind, Date date, Envelope envelope, Cipher cipher) {
        super(kind, date, envelope);
        this.cipher = cipher;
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
        // The decode runs under CharPermuter.permuteLock because index and offset are static
        // fields of CharPermuter shared by every caller. Without the lock, two threads would step
        // the same index.
        synchronized (CharPermuter.permuteLock) {
            char[] permuteChars = CharPermuter.permuteChars(decodeKey, chars, i);
            CharPermuter.index = 4;
            while (CharPermuter.index < permuteChars.length) {
                CharPermuter.offset = CharPermuter.index - 4;
                // From position 4 on, each char is XORed with one of the first four chars (index %
                // 4) and with offset times decodeKey, and the result is truncated to 16 bits by
                // the char cast. At index 6, for example, that is permuteChars[2] and 2 *
                // decodeKey.
                permuteChars[CharPermuter.index] = (char) (permuteChars[CharPermuter.index] ^ permuteChars[CharPermuter.index % 4] ^ (((long) CharPermuter.offset) * decodeKey));
                CharPermuter.index++;
            }
            // The first four chars serve only as the rotating XOR source and are dropped, so the
            // result is four chars shorter than the array permuteChars returned.
            result = new String(permuteChars, 4, permuteChars.length - 4);
        }
        return result;
    }

    @Override
    public final String getLabel() {
        int i = seq + 9;
        int i2 = i % 128;
        tick = i2;
        int i3 = i % 2;
        int i4 = i2 + 63;
        seq = i4 % 128;
        boolean z = (i4 % 2) == 0;
        if (z) {
            Object obj = null;
            obj.hashCode();
            return null;
        }
        return null;
    }

    @Override
    public final Level2 getKind() {
        int i = tick + 19;
        seq = i % 128;
        boolean z = (i % 2) == 0;
        Level2 level2 = Level2.X;
        int i2 = seq + 23;
        tick = i2 % 128;
        boolean z2 = (i2 % 2) == 0;
        if (!z2) {
            int i3 = 157 / 0;
        }
        return level2;
    }

    @Override
    public final String buildKey() {
        // The index given to each convert call comes from a platform call on zero arguments.
        // intern makes repeated builds share one String instance per decoded piece.
        String format = new StringBuilder().append(getKind().toString()).append(convert("", TextUtils.indexOf("", "")).intern()).append(convert("", View.resolveSizeAndState(0, 0, 0)).intern()).append(convert("", View.MeasureSpec.makeMeasureSpec(0, 0)).intern()).toString();
        int i = seq + 11;
        tick = i % 128;
        boolean z = (i % 2) == 0;
        if (z) {
            return format;
        }
        Object obj = null;
        obj.hashCode();
        return format;
    }

    @Override
    public final byte[] getPayload() {
        int i = seq + 93;
        tick = i % 128;
        boolean z = (i % 2) == 0;
        byte[] applyMask;
        if (!z) {
            // The payload is the owner envelope's bundle with its mask applied. getRawPayload
            // returns the same applyMask result, so the two accessors differ only in how they step
            // the counters.
            applyMask = getOwner().getBundle().applyMask();
            int i2 = 60 / 0;
        } else {
            applyMask = getOwner().getBundle().applyMask();
        }
        int i3 = seq + 7;
        tick = i3 % 128;
        boolean z2 = (i3 % 2) == 0;
        if (z2) {
            return applyMask;
        }
        Object obj2 = null;
        obj2.hashCode();
        return applyMask;
    }

    @Override
    public final byte[] getRawPayload() {
        int i = tick + 5;
        seq = i % 128;
        boolean z = (i % 2) == 0;
        byte[] applyMask = getOwner().getBundle().applyMask();
        int i2 = tick + 115;
        seq = i2 % 128;
        if ((i2 % 2 == 0 ? (char) 30 : '7') != '7') {
            Object obj = null;
            obj.hashCode();
        }
        return applyMask;
    }

    /**
     * Returns the Cipher given to the constructor. The field is assigned, not copied, so its init
     * mode and key stay under the control of whoever created it.
     */
    public final Cipher getCipher() {
        int i = seq + 93;
        int i3 = i % 128;
        tick = i3;
        if ((i % 2 == 0 ? '!' : '=') == '!') {
            Cipher cipher = this.cipher;
            int i2 = i3 + 51;
            seq = i2 % 128;
            boolean z = (i2 % 2) == 0;
            if (!z) {
                return cipher;
            }
            Object obj = null;
            obj.hashCode();
            return cipher;
        }
        Cipher cipher2 = this.cipher;
        Object obj2 = null;
        obj2.hashCode();
        return cipher2;
    }
}
