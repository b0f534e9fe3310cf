/*
 * Turns a request into a Message event by reading five named fields, each field name decoded from
 * a packed int array through shared cipher state. load is the Loader entry point: it and
 * buildRecord hand the seed and index counters back and forth, and each throws instead of
 * returning when its counter has the wrong parity.
 */
package app.codec2;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.ArrayList;

import app.loader.Loader;
import app.crypto3.CipherTables;
import app.event.BaseEvent;
import app.event.Category;
import app.settings.Message;
import u2.error.ApiException;
import u2.error.Request;

public final class RecordFactory implements Loader {
    /**
     * Subkeys for decryptString, which needs at least 18 entries: 0 to 15 for the rounds and 16
     * and 17 for the final mixing.
     */
    private static int[] keys = {};
    private static int seed;
    private static int index = 1;

    // Decodes an encoded string with a 16-round Feistel block cipher keyed by the shared key table.
    private static String decryptString(int[] data, int length) {
        // roundIndex, tableSelector and tableOffset are static fields on CipherTables, so the lock
        // stops concurrent decodes from overwriting each other's state.
        synchronized (CipherTables.tableLock) {
            char[] block = new char[4];
            char[] out = new char[data.length << 1];
            // Only this copy is reordered, so keys itself keeps its order between calls.
            int[] expanded = keys.clone();
            CipherTables.roundIndex = 0;

            // Each pass consumes two ints, one 64-bit block, and writes four chars; data must have
            // even length or the read at base + 1 fails.
            while (CipherTables.roundIndex < data.length) {
                int base = CipherTables.roundIndex;
                int value = data[base];
                block[0] = (char) (data[base] >> 16);
                block[1] = (char) value;
                int value2 = data[base + 1];
                block[2] = (char) (data[base + 1] >> 16);
                block[3] = (char) value2;
                CipherTables.tableSelector = (block[0] << 16) + block[1];
                CipherTables.tableOffset = (block[2] << 16) + block[3];

                CipherTables.reverseArray(expanded);

                int leftVal;
                for (int round = 0; round < 16; round++) {
                    CipherTables.tableSelector ^= expanded[round];
                    CipherTables.tableOffset = CipherTables.substitute(CipherTables.tableSelector) ^ CipherTables.tableOffset;

                    leftVal = CipherTables.tableSelector;
                    CipherTables.tableSelector = CipherTables.tableOffset;
                    CipherTables.tableOffset = leftVal;
                }

                // Undoes the swap made by the last round, leaving the halves where the output
                // mixing expects them.
                leftVal = CipherTables.tableSelector;
                CipherTables.tableSelector = CipherTables.tableOffset;
                CipherTables.tableOffset = leftVal;

                CipherTables.tableSelector ^= expanded[17];
                CipherTables.tableOffset ^= expanded[16];

                block[0] = (char) (CipherTables.tableSelector >>> 16);
                block[1] = (char) CipherTables.tableSelector;
                block[2] = (char) (CipherTables.tableOffset >>> 16);
                block[3] = (char) CipherTables.tableOffset;

                CipherTables.reverseArray(expanded);

                // Block k starts at int 2k and lands at chars 4k to 4k+3, which is roundIndex
                // times two.
                out[(CipherTables.roundIndex << 1)] = block[0];
                out[(CipherTables.roundIndex << 1) + 1] = block[1];
                out[(CipherTables.roundIndex << 1) + 2] = block[2];
                out[(CipherTables.roundIndex << 1) + 3] = block[3];

                CipherTables.roundIndex = CipherTables.roundIndex + 2;
            }

            // The caller's length trims padding from the last block and may not exceed twice
            // data.length.
            return new String(out, 0, length);
        }
    }

    private static Message buildRecord(Request request) throws ApiException {
        short code = request.getShort(decryptString(new int[]{}, 5 + ExpandableListView.getPackedPositionType(0L)).intern());
        String text = request.getString(decryptString(new int[]{}, 3 + View.combineMeasuredStates(0, 0)).intern());
        int value = request.getInt(decryptString(new int[]{}, 2 - TextUtils.getCapsMode("", 0, 0)).intern(), -1);
        // Stored one above what the request holds, so 4 becomes 5, and a read of 32767 wraps to
        // -32768 through the short cast.
        short type = (short) (request.getShort(decryptString(new int[]{}, 7 - (ViewConfiguration.getMinimumFlingVelocity() >> 16)).intern()) + 1);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        byte flags = request.getByte(decryptString(new int[]{}, 4 - (zoomControlsTimeout < 0L ? -1 : (zoomControlsTimeout == 0L ? 0 : 1))).intern());
        Message message = new Message(true, Category.DEFAULT, code);
        message.setValue(value);
        message.setType(type);
        message.setFlags(flags);
        message.setText(text);
        message.setItems(new ArrayList<>());
        // seed stays even, so next is even: on the first load, index 67 gives next 160 and seed
        // 32.
        int next = index + 93;
        seed = next % 128;
        // An odd counter value takes the NullPointerException path.
        if (next % 2 == 0) {
            return message;
        }
        throw null;
    }

    @Override // app.loader.Loader
    public final BaseEvent load(Request request) throws ApiException {
        int next = seed + 67;
        index = next % 128;

        Message result = buildRecord(request);

        // after is seed + 91, which is odd for any even seed; for example 32 + 91 = 123, so the
        // message is returned.
        int after = seed + 91;
        index = after % 128;
        if (after % 2 != 0) {
            return result;
        }
        throw null;
    }
}
