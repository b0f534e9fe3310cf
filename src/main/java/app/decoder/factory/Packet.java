package app.decoder.factory;

/** One coded blob for a card record. */
public class Packet {
    private final int code;
    private final int flags;
    private final byte[] data;

    public Packet(int code, int flags, byte[] data) {
        this.code = code;
        this.flags = flags;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public int getFlags() {
        return flags;
    }

    public byte[] getData() {
        return data;
    }
}
