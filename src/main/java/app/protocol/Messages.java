package app.protocol;

/**
 * The status words (ISO 7816-4) a card answers with.
 */
public class Messages {

    /** 90 00: the command succeeded. */
    public static byte[] successStatus() {
        return new byte[]{(byte) 0x90, 0x00};
    }

    /** 69 85: the command doesn't fit the transaction's state. */
    public static byte[] errorStatus() {
        return new byte[]{0x69, (byte) 0x85};
    }

    /** 6A 82: no such application or file. */
    public static byte[] fileNotFoundStatus() {
        return new byte[]{0x6A, (byte) 0x82};
    }

    /** 6A 80: the command's data is wrong. */
    public static byte[] wrongDataStatus() {
        return new byte[]{0x6A, (byte) 0x80};
    }

    /** 6D 00: the instruction is not supported. */
    public static byte[] unsupported() {
        return new byte[]{0x6D, 0x00};
    }

    /** 67 00: the command's length is wrong. */
    public static byte[] wrongLengthResponse() {
        return new byte[]{0x67, 0x00};
    }

    /** 6A 83: the file has no such record. */
    public byte[] recordNotFoundStatus() {
        return new byte[]{0x6A, (byte) 0x83};
    }
}
