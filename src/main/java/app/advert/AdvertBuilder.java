/*
 * Assembles a fixed 32-byte advertisement buffer held by the SecretKey parent, writing fields at
 * fixed offsets and OR-ing flag bits into some of the same bytes. The field setters and the flag
 * setters touch the same positions 2 to 7, so the order of calls decides the final bytes: a later
 * setShortName overwrites flag bits set before it. setLocalName records how many bytes of its
 * region at offset 18 are in use, and getSecondaryKey trims the buffer to end right after that
 * name. The static shuffleChars helper builds the string handed to the parent constructor.
 */
package app.advert;

import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.util.Arrays;

import app.crypto3.TableState;
import app.secret.SecretKey;

@SuppressWarnings("deprecation")
public final class AdvertBuilder extends SecretKey {

    /**
     * Number of local-name bytes written at offset 18; it stays 0 until setLocalName succeeds, and
     * then getSecondaryKey returns 18 bytes.
     */
    private int payloadLength;

    public AdvertBuilder() {
        super(shuffleChars(4 - (ViewConfiguration.getFadingEdgeLength() >> 16), "", 4 - (ViewConfiguration.getPressedStateDuration() >> 16),
                ExpandableListView.getPackedPositionChild(0) + 214,  true).intern(), new byte[32]);
        payloadLength = 0;
    }

    /* Advertisement data */

    private boolean copyInto(byte[] data, int length, int position) {
        // Copies only when data is non-null and exactly length bytes long; otherwise nothing is
        // written and false is returned. Callers must keep position plus length within the 32-byte
        // buffer.
        int i = 0;
        if (data != null) {
            if (data.length == length) {
                while (i < length) {
                    getKey()[position + i] = data[i];
                    i++;
                }
                return true;
            }
        }
        return false;
    }

    public boolean setLocalName(byte[] name) {
        if (name == null || name.length == 0) {
            return false;
        }
        // The limit of 14 keeps offset 18 plus the name inside the 32-byte buffer, since 18 + 14 =
        // 32.
        if (name.length > 14) {
            return false;
        }
        if (copyInto(name, name.length, 18)) {
            payloadLength = name.length;
            return true;
        }
        return false;
    }

    public boolean setShortName(byte[] data) {
        return copyInto(data, 6, 2);
    }

    public boolean setIdentifier(byte[] data) {
        return copyInto(data, 2, 8);
    }

    public void setManufacturerData(byte[] data) {
        // Bytes 10, 16 and 17 are written even when data is not 5 bytes long, because the result
        // of copyInto is ignored here.
        getKey()[10] = 0;
        copyInto(data, 5, 11);
        getKey()[16] = 0;
        getKey()[17] = -1;
    }

    public byte[] getDecodedKey() {
        // Returns the six bytes at 2 to 7, the region setShortName fills, including any flag bits
        // OR-ed into it.
        return Arrays.copyOfRange(getKey(), 2, 8);
    }

    /* Advertisement flags */

    public void setDiscoverableFlag() {
        getKey()[2] = (byte) (5 | getKey()[2]);
    }

    public void setLeFlag() {
        getKey()[5] = (byte) (getKey()[5] | 1);
    }

    public void setLimitedFlag() {
        getKey()[5] = (byte) (getKey()[5] | 32);
    }

    public void setGeneralFlag() {
        getKey()[5] = (byte) (getKey()[5] | 2);
    }

    public void setConnectableFlag() {
        getKey()[3] = (byte) (getKey()[3] | 64);
    }

    public void setBrEdrFlag() {
        getKey()[7] = (byte) (getKey()[7] | 8);
    }

    public void setPeerFlag() {
        getKey()[2] = (byte) (getKey()[2] | 128);
    }

    public void setServiceFlags() {
        // Byte.MIN_VALUE | 32 sets the two bits 0x80 and 0x20 at once.
        getKey()[2] = (byte) (getKey()[2] | Byte.MIN_VALUE | 32);
    }

    public void toggleFlag() {
        getKey()[5] = (byte) (4 | getKey()[5]);
    }

    public void setData(byte[] data) {
        // Overwrites from offset 0; data longer than 32 bytes makes arraycopy throw, and null data
        // throws NullPointerException.
        System.arraycopy(data, 0, getKey(), 0, data.length);
    }

    @Override
    public byte[] getSecondaryKey() {
        // The length is 18 plus payloadLength. For example, a 5-byte name gives 32 - (14 - 5) = 23
        // bytes, ending at the last name byte.
        return Arrays.copyOfRange(super.getKey(), 0, 32 - (14 - payloadLength));
    }

    /* Advertisement internals */

    private static int codeOffset = 157;

    /* String decoder: shifts, rotates and optionally reverses the characters */

    private static String shuffleChars(int shift, String content, int count, int charOffset, boolean flip) {
        char[] chars = content != null ? content.toCharArray() : null;
        // The loop counters live in shared TableState fields, so the lock serializes every caller
        // that uses them.
        synchronized (TableState.tableLock) {
            char[] output2 = new char[count];
            TableState.tableIndexA = 0;
            // Requires content to hold at least count characters.
            while (TableState.tableIndexA < count) {
                TableState.tableIndexB = chars[TableState.tableIndexA];
                output2[TableState.tableIndexA] = (char) (TableState.tableIndexB + charOffset);
                output2[TableState.tableIndexA] = (char) (output2[TableState.tableIndexA] - codeOffset);
                TableState.tableIndexA++;
            }
            // Rotates left by shift: with count 4 and shift 1, abcd becomes bcda. shift must not
            // exceed count.
            if (shift > 0) {
                TableState.tableIndexC = shift;
                char[] temp = new char[count];
                System.arraycopy(output2, 0, temp, 0, count);
                System.arraycopy(temp, 0, output2, count - TableState.tableIndexC, TableState.tableIndexC);
                System.arraycopy(temp, TableState.tableIndexC, output2, 0, count - TableState.tableIndexC);
            }
            // Reverses the result after any rotation has been applied.
            if (flip) {
                char[] temp = new char[count];
                TableState.tableIndexA = 0;
                while (TableState.tableIndexA < count) {
                    temp[TableState.tableIndexA] = output2[(count - TableState.tableIndexA) - 1];
                    TableState.tableIndexA++;
                }
                output2 = temp;
            }
            return new String(output2);
        }
    }
}
