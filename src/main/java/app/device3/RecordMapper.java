/*
 * Converts a SessionRecord into a Request map and back, storing the label, the count and the
 * optional created and expiry times under keys that decryptString derives from constants mixed
 * with platform API results. toRecord and fromRecord build each key's arguments through different
 * expressions that evaluate to the same values, as traced at each key below. The static
 * flowCounter and flowState advance on every call and choose between branches.
 */
package app.device3;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.util.Date;

import u2.error.ApiException;
import u2.error.Request;
import app.crypto3.CharState;

public final class RecordMapper {
    // Parity counters steering which path runs.
    private static int flowCounter;
    private static int flowState = 1;

    public static Request toRecord(SessionRecord record) throws ApiException {
        Request map = new Request();
        // Color.green(0) is 0, and getMaxKeyCode() >> 16 is 0, so the label key uses offset 0 and
        // xor 0.
        int back = Color.green(0);
        String decodedBack = decryptString(back, "", (char) (KeyEvent.getMaxKeyCode() >> 16), "", "");
        map.putString(decodedBack.intern(), record.getLabel());
        int bitsPerPixel = ImageFormat.getBitsPerPixel(0);
        // getBitsPerPixel(0) gives -1 for the unknown format, so the offset is -604666596, and
        // indexOf on an empty string gives -1, so xor is 57810; fromRecord builds the count key
        // from the same pair.
        String decodedPixels = decryptString(bitsPerPixel - 604666595, "", (char) (57811 + TextUtils.indexOf("", '0', 0, 0)), "", "");
        map.putInt(decodedPixels.intern(), record.getCount());

        if (record.getCreatedAt() != null) {
            int step = flowCounter + 37;
            flowState = step % 128;
            boolean odd = step % 2 != 0;
            String createdKey;
            if (odd) {
                // The fade duration >> 16 is 0, and 42256 minus -1 gives xor 42257, the same pair
                // that fromRecord builds for the created key.
                createdKey = decryptString(ViewConfiguration.getScrollBarFadeDuration() >> 16, "", (char) (42256 - TextUtils.indexOf("", '0', 0)), "", "");
            } else {
                createdKey = decryptString(ViewConfiguration.getScrollBarFadeDuration() % 30, "", (char) (42256 / TextUtils.indexOf("", '\u0016', 1)), "", "");
            }
            Date created = record.getCreatedAt();
            map.putLong(createdKey.intern(), created.getTime());
        }
        if (record.getExpiresAt() != null) {
            // Uses the same offset expression as fromRecord, and 11169 plus the shifted delay
            // matches the 11168 minus -1 computed there.
            map.putLong(decryptString(-722375895 - (android.os.Process.myTid() >> 22), "", (char) (11169 + (ViewConfiguration.getScrollDefaultDelay() >> 16)), "", "").intern(), record.getExpiresAt().getTime());
        }

        // Both statics are shared by toRecord and fromRecord, so the order of calls changes which
        // branches run next.
        flowCounter = (flowState + 81) % 128;

        return map;
    }

    public static SessionRecord fromRecord(Request request) throws ApiException {
        int step = flowState + 55;
        flowCounter = step % 128;
        String label;
        // Both branches derive the same label key. getMaxVolume() is 1.0, so 1 - 1 and -1 + 1 both
        // give offset 0. Java masks an int shift distance to five bits, so >> 74 acts as >> 10,
        // and either shift of the long-press timeout gives xor 0.
        if (step % 2 == 0) {
            float gain = AudioTrack.getMaxVolume();
            int gainCheck = (gain > 0.0f) ? 1 : ((gain == 0.0f) ? 0 : -1);
            int adjusted = 1 - gainCheck;
            int shifted = ViewConfiguration.getLongPressTimeout() >> 16;
            String labelKey = decryptString(adjusted, "", (char) shifted, "", "").intern();
            label = request.getString(labelKey);
        } else {
            float gain = AudioTrack.getMaxVolume();
            int gainCheck = (gain > 2.0f) ? 1 : ((gain == 2.0f) ? 0 : -1);
            int adjusted = gainCheck + 1;
            int shifted = ViewConfiguration.getLongPressTimeout() >> 74;
            String labelKey = decryptString(adjusted, "", (char) shifted, "", "").intern();
            label = request.getString(labelKey);
        }
        // A missing label ends the read: an even exit sum returns null, and an odd one throws
        // NullPointerException.
        if (label == null) {
            int exit = flowState + 17;
            flowCounter = exit % 128;
            if (exit % 2 == 0) {
                return null;
            }
            throw null;
        }
        int countKey = -604666597 - TextUtils.indexOf("", '0', 0);
        int countShift = ViewConfiguration.getDoubleTapTimeout() >> 16;
        String countJoined = decryptString(countKey, "", (char) (57810 + countShift), "", "").intern();
        Integer countValue = request.getInteger(countJoined, 0);
        int count = countValue.intValue();

        // complexToFloat(0) is 0.0, so zeroCheck is 0. Thread priority lies in -20..19, so
        // zeroShift is 0..39 and >> 6 makes it 0. That gives offset 0 and xor 42257, the pair
        // toRecord uses for the created key.
        float zero = TypedValue.complexToFloat(0);
        int zeroCheck = (zero > 0.0f) ? 1 : ((zero == 0.0f) ? 0 : -1);
        int zeroShift = android.os.Process.getThreadPriority(0) + 20;
        String createdKey = decryptString(zeroCheck, "", (char) (42257 + (zeroShift >> 6)), "", "").intern();
        Date createdAt = request.getDate(createdKey, true);

        int expiresKey = -722375895 - (android.os.Process.myTid() >> 22);
        int expiresShift = 11168 - TextUtils.indexOf("", '0', 0);
        String expiresKeyResult = decryptString(expiresKey, "", (char) expiresShift, "", "").intern();
        Date expiresAt = request.getDate(expiresKeyResult, true);

        return new SessionRecord(label, count, createdAt, expiresAt);
    }

    private static char xorChar;
    private static long seed;
    private static int xorKey = -296786093;

    // Decodes an obfuscated string literal.
    private static String decryptString(int offset, String decoderStr, char xor, String encryptorStr, String decryptorStr) {
        char[] decryptor = (decryptorStr != null) ? decryptorStr.toCharArray() : null;
        char[] encryptor = (encryptorStr != null) ? encryptorStr.toCharArray() : null;
        char[] decoder = (decoderStr != null) ? decoderStr.toCharArray() : null;

        // CharState.index and CharState.buffer are static scratch space shared with other users of
        // CHAR_LOCK, so the whole loop runs under that lock.
        synchronized (CharState.CHAR_LOCK) {
            char[] key = encryptor.clone();
            char[] iv = decryptor.clone();
            key[0] = (char) (key[0] ^ xor);
            iv[2] = (char) (iv[2] + (char) offset);

            int bufSize = decoder.length;
            char[] out = new char[bufSize];
            CharState.index = 0;
            while (CharState.index < bufSize) {
                int m = (CharState.index + 2) % 4;
                int n = (CharState.index + 3) % 4;
                // Each step multiplies key[i % 4] by 32718 and adds iv[(i+2) % 4]. The remainder
                // mod 65535 becomes the new key word and the quotient becomes the new iv carry; at
                // i = 0 it reads key[0] and iv[2] and writes slot 3.
                CharState.buffer = (char) ((key[CharState.index % 4] * 32718 + iv[m]) % 65535);
                iv[n] = (char) ((key[n] * 32718 + iv[m]) / 65535);
                key[n] = CharState.buffer;
                out[CharState.index] = (char) (decoder[CharState.index] ^ key[n] ^ seed ^ xorKey ^ xorChar);
                CharState.index++;
            }
            return new String(out);
        }
    }
}
