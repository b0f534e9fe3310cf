package app.codec;

/** A big-endian two-byte number. */
public final class ShortCodec {
    private ShortCodec() {
    }

    public static Short decode(byte[] data) {
        if (data.length < 2) {
            return null;
        }
        return (short) (((data[0] & 0xFF) << 8) | (data[1] & 0xFF));
    }
}
