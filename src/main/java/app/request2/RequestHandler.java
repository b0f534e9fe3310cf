/*
 * Loads a configuration event from a request. decodeChars builds two keys, and an int and a short
 * are read under them. The short goes into a ConfigRecord, and setValue then stores the int.
 * decodeChars rebuilds each key from the static byte array, its arguments and shared static
 * fields. It holds the ByteCharState lock throughout because it writes that class's static fields.
 */
package app.request2;

import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import app.crypto3.ByteCharState;
import u2.error.ApiException;
import u2.error.Request;
import app.event.BaseEvent;
import app.event.Category;
import app.loader.Loader;
import app.settings2.ConfigRecord;

public final class RequestHandler implements Loader {
    private static ConfigRecord buildResult(Request request) throws ApiException {
        // Each decode argument is a constant combined with platform calls; the volume is reduced
        // to its sign (-1, 0 or 1) before being offset.
        float minVolume = AudioTrack.getMinVolume();
        int intValue = request.getInt(decodeChars((byte) (-35 - (android.os.Process.myPid() >> 22)),
                TextUtils.getOffsetAfter("", 0) - 588512671,
                (short) (ViewConfiguration.getPressedStateDuration() >> 16),
                (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) - 106,
                1344831139 - View.resolveSizeAndState(0, 0, 0)).intern()).intValue();
        float maxVolume = AudioTrack.getMaxVolume();
        short shortValue = request.getShort(decodeChars((byte) (35 - ExpandableListView.getPackedPositionGroup(0L)),
                TextUtils.indexOf("", "", 0) - 588512668,
                (short) (48 - AndroidCharacter.getMirror('0')),
                (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 107,
                1344831147 - (android.os.Process.myPid() >> 22)).intern()).shortValue();
        // The record is enabled with the CONFIG category and the short; the int is applied
        // afterwards through setValue.
        ConfigRecord configRecord = new ConfigRecord(true, Category.CONFIG, shortValue);
        configRecord.setValue(intValue);
        return configRecord;
    }

    @Override
    public final BaseEvent load(Request request) throws ApiException {
        return buildResult(request);
    }

    /**
     * bytes is filled by the static block; table is read only when bytes is null.
     */
    private static byte[] bytes;
    private static short[] table;
    private static int key = 588512671;
    private static int shift = 105;
    private static int offset = -1344831042;

    // Decodes a string from the table; a length of -1 means the length itself is stored in the table.
    private static String decodeChars(byte tag, int mark, short step, int counter, int w) {
        String result;
        synchronized (ByteCharState.lock) {
            StringBuilder builder = new StringBuilder();
            // counter plus shift is the length; a result of -1 (for example counter -106 with
            // shift 105) means the length is stored in the array instead.
            int shifted = counter + shift;
            int fromTable;
            if (shifted == -1) {
                fromTable = 1;
            } else {
                fromTable = 0;
            }
            if (fromTable != 0) {
                byte[] bytes = RequestHandler.bytes;
                if (bytes != null) {
                    // The stored length sits at index key + mark, so mark must bring key back into
                    // the array's range.
                    shifted = (byte) (bytes[key + mark] + shift);
                } else {
                    shifted = (short) (table[key + mark] + shift);
                }
            }
            // A length of zero or less skips the loop and yields an empty string.
            if (shifted > 0) {
                // Reading starts at mark + length - 2 + key, plus one on the stored-length path,
                // and moves downward one entry per character after the first.
                ByteCharState.mark = mark + shifted - 2 + key + fromTable;
                ByteCharState.tag = tag;
                // The first character comes from w plus offset, not from the array.
                ByteCharState.symbol = (char) (w + offset);
                builder.append(ByteCharState.symbol);
                ByteCharState.delimiter = ByteCharState.symbol;
                for (ByteCharState.counter = 1; ByteCharState.counter < shifted; ByteCharState.counter++) {
                    byte[] bytes2 = RequestHandler.bytes;
                    if (bytes2 != null) {
                        // Each later character is the previous one plus the entry shifted by step
                        // and XORed with tag, so every character depends on the one before.
                        ByteCharState.symbol = (char) (ByteCharState.delimiter + ((byte) (bytes2[ByteCharState.mark--] + step) ^ ByteCharState.tag));
                    } else {
                        ByteCharState.symbol = (char) (ByteCharState.delimiter + ((short) (table[ByteCharState.mark--] + step) ^ ByteCharState.tag));
                    }
                    builder.append(ByteCharState.symbol);
                    ByteCharState.delimiter = ByteCharState.symbol;
                }
            }
            result = builder.toString();
        }
        return result;
    }

    static {
        // Runs at class load, so bytes is set before any decodeChars call.
        System.arraycopy(new byte[]{-102, 50, -50, -100, 48, 34, -43, 38}, 0, RequestHandler.bytes = new byte[8], 0, 8);
    }
}
