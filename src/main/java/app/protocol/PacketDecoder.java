package app.protocol;

import java.util.Arrays;

/**
 * Reads a terminal's command APDU (CLA INS P1 P2 [Lc data] [Le]).
 */
public final class PacketDecoder {
    private final Handshake statusWords;

    public PacketDecoder(Handshake statusWords) {
        this.statusWords = statusWords;
    }

    /**
     * The command, or null when the APDU is shorter than its header; an unknown instruction or a
     * data field longer than the APDU gives a command that is not valid, with its answer.
     */
    public ApduResponse parse(byte[] apdu) {
        if (apdu == null || apdu.length < 4) {
            return null;
        }
        ApduStatus status = ApduStatus.of(apdu[0], apdu[1]);
        int p1 = apdu[2] & 0xFF;
        int p2 = apdu[3] & 0xFF;
        if (status == null) {
            return new ApduResponse(null, p1, p2, null, Messages.unsupported());
        }
        if (apdu.length <= 5) {
            return new ApduResponse(status, p1, p2, null, null);
        }
        int length = apdu[4] & 0xFF;
        if (apdu.length < 5 + length) {
            return new ApduResponse(status, p1, p2, null, Messages.wrongLengthResponse());
        }
        return new ApduResponse(status, p1, p2, Arrays.copyOfRange(apdu, 5, 5 + length), null);
    }
}
