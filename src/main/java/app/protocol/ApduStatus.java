package app.protocol;

/**
 * The command of a terminal's APDU, by its class and instruction bytes.
 */
public enum ApduStatus {
    SELECT(0x00A4),
    GET_PROCESSING_OPTIONS(0x80A8),
    READ_RECORD(0x00B2),
    GENERATE_AC(0x80AE),
    /** COMPUTE CRYPTOGRAPHIC CHECKSUM, the magnetic-stripe mode's answer to a tap. */
    PROCESS(0x802A);

    private final int header;

    ApduStatus(int header) {
        this.header = header;
    }

    /** The command whose class and instruction bytes these are, or null. */
    public static ApduStatus of(byte cla, byte ins) {
        int header = ((cla & 0xFF) << 8) | (ins & 0xFF);
        for (ApduStatus status : values()) {
            if (status.header == header) {
                return status;
            }
        }
        return null;
    }
}
