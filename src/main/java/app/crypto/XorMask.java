/*
 * Holds a data array and a mask, and returns either their byte-wise XOR or the two joined end to
 * end. Static helpers zero-fill one array or a batch of arrays. The instance keeps the caller's
 * arrays by reference, so later changes to them show up in results.
 */
package app.crypto;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class XorMask {
    private final byte[] data;
    private final byte[] mask;
    private final int length;

    public XorMask(byte[] data, byte[] mask) {
        this.data = data;
        this.mask = mask;
        this.length = data.length;
    }

    /**
     * Leaves data untouched and returns false when either array is null or the lengths differ;
     * otherwise XORs each mask byte into data, e.g. 0x0F ^ 0x03 gives 0x0C.
     */
    private static boolean xorInPlace(byte[] data, byte[] mask) {
        if(data == null) {
            return false;

        } else if (mask == null) {
            return false;

        } else if (data.length != mask.length) {
            return false;
        }
        int i = 0;
        while(i < data.length) {

            data[i] = (byte) (data[i] ^ mask[i]);
                    i+=1;
        }
        return true;
    }
    private static boolean xorChecked (byte[] data, byte[] mask) {
        return xorInPlace(data, mask);
    }
    public static void wipe (byte[] data) {
        if(data != null) {
            Arrays.fill(data, (byte) 0);
        }
    }

    public byte [] concatParts() {
        ByteBuffer buffer;
        // Twice the data length: data bytes fill the first half, mask bytes the second.
        buffer = ByteBuffer.allocate(length << 1);
        buffer.put(data).put(mask);
        return buffer.array();
    }

    /**
     * A null outer array is ignored, and wipe skips null entries.
     */
    public static void wipeAll (byte[][] arrays){
        if(arrays == null) {
            return;
        }
        int i = 0;
        int length = arrays.length;
        while(i < length ) {
            wipe(arrays[i]);
            i += 1;
        }

    }

    public byte[] applyMask(){
            // Copying data first keeps the stored array unchanged by the in-place XOR.
            ByteBuffer buffer = ByteBuffer.allocate(length);
            buffer.put(data); // copy original
            byte[] result = buffer.array();
            if (xorChecked(result, mask)) {
                return result;
            }
            // A length mismatch yields an empty array rather than null.
            return new byte[] {};
    }


}
