package app.codec5;

/** Missing from the first commit: written from its callers. Packed BCD: two decimal digits a byte. */
public final class Bcd {
    private Bcd() {
    }

    /** The digits of the bytes, high nibble first; a 0xF nibble is padding and ends the number. */
    public static String decode(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder digits = new StringBuilder(data.length * 2);
        for (byte b : data) {
            int high = (b >> 4) & 0x0F;
            int low = b & 0x0F;
            if (high == 0x0F) {
                break;
            }
            digits.append((char) ('0' + high));
            if (low == 0x0F) {
                break;
            }
            digits.append((char) ('0' + low));
        }
        return digits.toString();
    }
}
