/*
 * Implements FileLoader by turning a File into its java.net.URI through File.toURI, with getType
 * reporting URI.class and one shared INSTANCE built in the static initializer. toString decodes a
 * label from static lookup tables. It derives the arguments from ViewConfiguration values and
 * passes them to decodeString, which builds each character from the previous one plus a table
 * entry. The tables and offsets are assigned in initTables, so the static initializer runs it
 * first. Static counters updated on most calls choose branches by parity.
 */
package app.uri;

import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.io.File;
import java.net.URI;

import app.crypto3.ByteCharState;
import app.resources2.ResourceException;

public final class UriFileLoader implements FileLoader {
    private static int flowCounter;

    private static int flowState;
    public static final UriFileLoader INSTANCE;

    private static byte[] byteTable;

    private static int indexBase;

    private static int lengthShift;

    private static short[] shortTable;

    private static int charBase;

    private static URI toUri(File file) throws ResourceException {
        int i = flowCounter + 115;
        flowState = i % 128;
        boolean odd = i % 2 != 0;
        URI uri = file.toURI();
        if (odd) {
            int trap = 50 / 0;
        }

        return uri;
    }

    @Override
    public final Object load(File file) throws ResourceException {
        int i = flowState + 29;
        flowCounter = i % 128;
        int parity = i % 2;
        URI uri = toUri(file);
        int next = flowCounter + 105;
        flowState = next % 128;
        int nextParity = next % 2;
        return uri;
    }

    @Override
    public final Class<URI> getType() {
        int state = flowState;
        int i = state + 93;
        flowCounter = i % 128;
        // From flowState 0, i is 93, which is odd, so URI.class is returned.
        if (i % 2 != 0) {
            state += 99;
            flowCounter = state % 128;
            int parity = state % 2;
            return URI.class;
        }
        throw null;
    }

    @Override
    public final String toString() {
        int i = flowCounter + 75;
        flowState = i % 128;
        byte tag;
        int start;
        short delta;
        int length;
        if (i % 2 == 0) {
            tag = (byte) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
            start = (ViewConfiguration.getTouchSlop() >> 8) + 1631360623;
            delta = (short) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
            length = (ViewConfiguration.getKeyRepeatTimeout() >> 16) - 72;
        } else {
            tag = (byte) (ViewConfiguration.getMinimumFlingVelocity() / 77);
            start = 1631360623 << (ViewConfiguration.getTouchSlop() >>> 81);
            delta = (short) (ViewConfiguration.getMaximumDrawingCacheSize() + 72);
            length = 37 - (ViewConfiguration.getKeyRepeatTimeout() >>> 15);
        }

        String text = decodeString(tag, start, delta, length, KeyEvent.getDeadChar(0, 0) - 2118758263).intern();
        int next = flowState + 63;
        flowCounter = next % 128;
        int parity = next % 2;
        return text;
    }

    private static String decodeString(byte tag, int start, short delta, int length, int firstChar) {
        String result;
        // The lock guards ByteCharState's shared fields, which hold the loop state for every
        // caller.
        synchronized (ByteCharState.lock) {
            StringBuilder builder = new StringBuilder();
            int shift = lengthShift;
            // lengthShift offsets every length, both the one passed in and one read from the
            // table.
            int count = length + shift;
            // A count of -1 means the real count is stored in the table
            boolean countFromTable = count == -1;
            if (countFromTable) {
                byte[] bytes = byteTable;
                if (bytes != null) {
                    // The byte table is used whenever it is present; the short table is read only
                    // when byteTable is null.
                    count = (byte) (bytes[indexBase + start] + shift);
                } else {
                    count = (short) (shortTable[indexBase + start] + shift);
                }
            }

            // A count of zero or less produces an empty string.
            if (count > 0) {
                // mark starts at the last entry of this string's slice, and the loop walks
                // backwards through count - 1 entries; when the count came from the table, the
                // slice starts one entry later, past the stored count.
                ByteCharState.mark = start + count - 2 + indexBase + (countFromTable ? 1 : 0);
                ByteCharState.tag = tag;
                // The first character is firstChar + charBase, so the tables supply only the steps
                // from one character to the next.
                builder.append(ByteCharState.symbol = (char) (firstChar + charBase));
                ByteCharState.delimiter = ByteCharState.symbol;
                ByteCharState.counter = 1;

                while (ByteCharState.counter < count) {
                    byte[] bytes = byteTable;
                    if (bytes != null) {
                        byte value = bytes[ByteCharState.mark--];
                        // The next character is the previous one plus (entry + delta) XOR tag,
                        // narrowed to a char; for example, previous 'a' (97), entry 1, delta 0 and
                        // tag 0 give 98, 'b'.
                        ByteCharState.symbol = (char) (ByteCharState.delimiter + ((byte) (value + delta) ^ ByteCharState.tag));
                    } else {
                        short value = shortTable[ByteCharState.mark--];
                        ByteCharState.symbol = (char) (ByteCharState.delimiter + ((short) (value + delta) ^ ByteCharState.tag));
                    }

                    builder.append(ByteCharState.symbol);
                    ByteCharState.delimiter = ByteCharState.symbol;
                    ByteCharState.counter++;
                }
            }

            result = builder.toString();
        }
        return result;
    }

    static void initTables() {
        indexBase = -1631360623;
        lengthShift = 71;
        charBase = 2118758348;
        byteTable = new byte[]{};
    }

    static {
        flowCounter = 1;
        // initTables runs before INSTANCE is created, so the tables are set before any instance
        // can decode.
        initTables();
        INSTANCE = new UriFileLoader();
        int i = flowState + 19;
        flowCounter = i % 128;
        int parity = i % 2;
    }
}
