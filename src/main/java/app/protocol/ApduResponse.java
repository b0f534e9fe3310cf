package app.protocol;

/**
 * A terminal's command as PacketDecoder reads it: the command, P1, P2 and its data; a command
 * that can't be served is not valid and carries the answer to send back.
 */
public final class ApduResponse {
    private final ApduStatus status;
    private final int p1;
    private final int p2;
    private final byte[] data;
    private final byte[] response;

    public ApduResponse(ApduStatus status, int p1, int p2, byte[] data, byte[] response) {
        this.status = status;
        this.p1 = p1;
        this.p2 = p2;
        this.data = data;
        this.response = response;
    }

    public ApduStatus getStatus() {
        return status;
    }

    public int getP1() {
        return p1;
    }

    public int getP2() {
        return p2;
    }

    /** The command's data field, or null when it has none. */
    public byte[] getData() {
        return data;
    }

    public boolean isValid() {
        return response == null;
    }

    /** The answer to a command that is not valid. */
    public byte[] getResponse() {
        return response;
    }
}
