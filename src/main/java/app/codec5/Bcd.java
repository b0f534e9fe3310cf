package app.codec5;

/** Packed BCD: two decimal digits a byte. */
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

    /**
     * The digits packed two a byte, high nibble first (hex digits too, as in an AID); an odd count
     * ends with an 0xF pad. IllegalArgumentException for any other character.
     */
    public static byte[] toBytes(String digits) {
        byte[] data = new byte[(digits.length() + 1) / 2];
        for (int i = 0; i < data.length; i++) {
            int high = Character.digit(digits.charAt(2 * i), 16);
            int low = 2 * i + 1 < digits.length() ? Character.digit(digits.charAt(2 * i + 1), 16) : 0x0F;
            if (high < 0 || low < 0) {
                throw new IllegalArgumentException("not a digit string: " + digits);
            }
            data[i] = (byte) ((high << 4) | low);
        }
        return data;
    }
}
