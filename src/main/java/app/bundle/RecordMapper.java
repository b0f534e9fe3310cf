/*
 * Maps CheckResult items to and from Request bundles for the base list mapper. readRecord reads
 * code, status, output, input, token, checkedAt, taxCode and taxNumber, plus updatedAt and id
 * through the opt getters. writeRecord writes them back: the status as its getValue(), and dates
 * as epoch milliseconds with putLong. Most keys come from decodeKeyed, a reversed lookup through
 * keyTable. The input field's key comes from mixString, a rolling two-array generator. The two
 * decoders lock on different objects, PairState.lock and CharState.lock, because each keeps its
 * loop index in static fields.
 */
package app.bundle;

import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.Date;

import app.check.CheckResult;
import app.crypto3.CharState;
import app.crypto3.PairState;
import u2.error.ApiException;
import u2.error.Request;

public final class RecordMapper extends BundleListMapper {
    private static boolean useFirstKey = true;
    private static char[] keyTable = new char[0];
    private static int opIndex3 = 1;
    private static int opCounter = 0;
    private static int seedA = 93;
    private static int mixC = 0;
    private static char mixB = 55963;
    private static boolean useSecondKey = true;
    private static long mixA = 0L;

    // Decodes an obfuscated string constant with a rolling key.
    private static String mixString(int KA, String text, char KB, String keyA, String keyB) {
        char[] keyBChars = keyB != null ? keyB.toCharArray() : null;
        char[] keyAChars = keyA != null ? keyA.toCharArray() : null;
        char[] textArray = text != null ? text.toCharArray() : null;
        synchronized (CharState.lock) {
            // The key arrays are cloned, so the rolling updates below never touch the arrays built
            // from the arguments. Both arrays need at least four chars, since indices 0 to 3 are
            // used.
            char[] A = keyAChars.clone();
            char[] B = keyBChars.clone();
            char[] result = new char[textArray.length];
            A[0] ^= KB;
            // KB seeds A[0] and KA seeds B[2] before the first step, so different key arguments
            // give different streams from the same key strings.
            B[2] += KA;

            for(CharState.index = 0; CharState.index < textArray.length; ++CharState.index) {
                // p and q cycle through the four cells. At index 0, p = 2 and q = 3; at index 1, p
                // = 3 and q = 0. Each step writes a new cell of A and a carry into B.
                int pIndex = (CharState.index + 2) % 4;
                int qIndex = (CharState.index + 3) % 4;
                CharState.buffer = (char)((32718 * A[CharState.index % 4] + B[pIndex]) % '\uffff');
                // The remainder of 32718 * A + B modulo 0xFFFF becomes the new A[q], and the
                // quotient becomes the carry kept in B[q]. The two are computed from the same sum,
                // which is why B[q] is assigned before A[q] is overwritten.
                B[qIndex] = (char)((32718 * A[qIndex] + B[pIndex]) / '\uffff');
                A[qIndex] = CharState.buffer;
                // Each output char is the input char XORed with the fresh A[q] and with the static
                // mixA, mixC and mixB values.
                result[CharState.index] = (char)(textArray[CharState.index] ^ A[qIndex] ^ (int)mixA ^ mixC ^ mixB);
            }

            return new String(result);
        }
    }

    // Decodes an obfuscated string constant through the key table, read back to front.
    private static String decodeKeyed(String text, int length, int[] codes, String bytesText) {
        try {
            byte[] bytes = bytesText != null ? bytesText.getBytes("") : null;
            char[] chars = text != null ? text.toCharArray() : null;
            synchronized (PairState.lock) {
                char[] keySchedule = keyTable;
                int key = seedA;
                char[] result;
                // The static flags choose the source. The first mode uses the bytes of bytesText,
                // the second the chars of text, and the third the codes array. Only the array for
                // the chosen mode is read.
                if (useFirstKey) {
                    result = new char[PairState.second = bytes.length];

                    for(PairState.first = 0; PairState.first < result.length; ++PairState.first) {
                        // The source is read back to front, so for three bytes result[0] comes
                        // from bytes[2] and result[2] from bytes[0]. Each char is a keyTable entry
                        // at length plus the byte, minus seedA.
                        result[PairState.first] = (char)(keySchedule[length + bytes[result.length - 1 - PairState.first]] - key);
                    }
                    return new String(result);
                } else if (useSecondKey) {
                    result = new char[PairState.second = chars.length];

                    for(PairState.first = 0; PairState.first < result.length; ++PairState.first) {
                        // Here length is subtracted from the char code rather than added to it as
                        // in the byte mode.
                        result[PairState.first] = (char)(keySchedule[chars[result.length - 1 - PairState.first] - length] - key);
                    }
                    return new String(result);
                } else {
                    result = new char[PairState.second = codes.length];

                    for(PairState.first = 0; PairState.first < result.length; ++PairState.first) {
                        result[PairState.first] = (char)(keySchedule[codes[result.length - 1 - PairState.first] - length] - key);
                    }
                    return new String(result);
                }
            }
        } catch (Throwable error) {
            // Every failure, including the checked exception from getBytes, is rethrown unchanged
            // through sneakyThrow, so decodeKeyed declares no checked exceptions.
            throw sneakyThrow(error);
        }
    }

    private static CheckResult readRecord(Request bundle) throws ApiException {
        String code = bundle.getString(decodeKeyed(null, 127 + (ViewConfiguration.getScrollDefaultDelay() >> 16), null, "").intern());
        CheckResult.Result status = bundle.getEnum(CheckResult.Result.class, decodeKeyed(null, 128 + TextUtils.indexOf("", '0'), null, "").intern());
        String output = bundle.getString(decodeKeyed(null, 127 - (ViewConfiguration.getWindowTouchSlop() >> 8), null, "").intern());
        int shift = -2062216984 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        String input = bundle.getString(mixString(shift, "", (char)(50727 + (scrollFriction > 0.0F ? 1 : (scrollFriction == 0.0F ? 0 : -1))), "", "").intern());
        long uptimeMillis = SystemClock.uptimeMillis();
        String token = bundle.getString(decodeKeyed(null, 128 - (uptimeMillis < 0L ? -1 : (uptimeMillis == 0L ? 0 : 1)), null, "").intern());
        Date checkedAt = bundle.getDate(decodeKeyed(null, 175 - AndroidCharacter.getMirror('0'), null, "").intern(), true);
        String taxCode = bundle.getString(decodeKeyed(null, Color.alpha(0) + 127, null, "").intern());
        float length = PointF.length(0.0F, 0.0F);
        String taxNumber = bundle.getString(decodeKeyed(null, 127 - (length > 0.0F ? 1 : (length == 0.0F ? 0 : -1)), null, "").intern());
        Date updatedAt = bundle.optDate(decodeKeyed(null, 128 + TextUtils.indexOf("", '0', 0, 0), null, "").intern(), true);
        // updatedAt and id are read with opt getters, while every other field is read with a
        // required getter.
        Integer id = bundle.optInteger(decodeKeyed(null, 127 - View.getDefaultSize(0, 0), null, "").intern());
        CheckResult record = new CheckResult(code, status, output, input, token, checkedAt, taxCode, taxNumber, updatedAt, id);
        int step = opIndex3 + 111;
        opCounter = step % 128;
        if (step % 2 == 0) {
            return record;
        } else {
            throw null;
        }
    }

    private static Request writeRecord(CheckResult record) throws ApiException {
        Request bundle = new Request();
        bundle.put(decodeKeyed(null, 127 - (ViewConfiguration.getScrollDefaultDelay() >> 16), null, "").intern(), record.getCode());
        // The status is stored as getValue(), and readRecord turns it back into a
        // CheckResult.Result through getEnum.
        bundle.put(decodeKeyed(null, 127 - Color.blue(0), null, "").intern(), record.getStatus().getValue());
        bundle.put(decodeKeyed(null, 126 - TextUtils.indexOf("", '0', 0), null, "").intern(), record.getOutput());
        bundle.put(mixString(View.MeasureSpec.getMode(0) - 2062216984, "", (char)(50728 + Color.red(0)), "", "").intern(), record.getInput());
        bundle.put(decodeKeyed(null, 127 + TextUtils.getOffsetAfter("", 0), null, "").intern(), record.getToken());
        // checkedAt is dereferenced without a null check, unlike updatedAt below, so every record
        // written here needs a checkedAt.
        bundle.putLong(decodeKeyed(null, 127 + KeyEvent.getDeadChar(0, 0), null, "").intern(), record.getCheckedAt().getTime());
        bundle.put(decodeKeyed(null, 126 - TextUtils.indexOf("", '0'), null, "").intern(), record.getTaxCode());
        bundle.put(decodeKeyed(null, 127 + TextUtils.getOffsetBefore("", 0), null, "").intern(), record.getTaxNumber());
        // updatedAt is written only when set, which matches readRecord reading it through optDate.
        if (record.getUpdatedAt() != null) {
            int step = opIndex3 + 41;
            opCounter = step % 128;
            int parity = step % 2;
            bundle.putLong(decodeKeyed(null, 127 + TextUtils.getOffsetBefore("", 0), null, "").intern(), record.getUpdatedAt().getTime());
        }

        // The id is written as returned by getId(); readRecord reads it back through optInteger.
        bundle.put(decodeKeyed(null, 126 - MotionEvent.axisFromString(""), null, "").intern(), record.getId());
        int step2 = opCounter + 55;
        opIndex3 = step2 % 128;
        int parity2 = step2 % 2;
        return bundle;
    }

    @Override
    protected final Request itemToBundle(Object item) throws ApiException {
        int step = opCounter + 37;
        opIndex3 = step % 128;
        int parity = step % 2;
        // The cast requires every item in the list to be a CheckResult; any other type raises
        // ClassCastException here.
        Request request = writeRecord((CheckResult)item);
        int step2 = opCounter + 23;
        opIndex3 = step2 % 128;
        int parity2 = step2 % 2;
        return request;
    }

    @Override
    protected final Object itemFromBundle(Request bundle) throws ApiException {
        int step = opIndex3 + 3;
        opCounter = step % 128;
        boolean odd = step % 2 != 0;
        CheckResult record = readRecord(bundle);
        if (odd) {
            int quotient = 57 / 0;
        }

        int step2 = opCounter + 43;
        opIndex3 = step2 % 128;
        if (step2 % 2 != 0) {
            return record;
        }
        throw null;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, this unchecked cast does not check anything at run time, and the
        // original throwable propagates as is. The RuntimeException return type only lets callers
        // write throw sneakyThrow(e); the method never returns normally.
        throw (T) thrown;
    }
}
