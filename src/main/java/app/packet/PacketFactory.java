/*
 * Produces response frames for the response-parsing base class. createResponse wraps the given
 * code, position and payload in a TimestampRecord tagged Category.RESPONSE with its boolean flag
 * set to true, built by the private helper buildFrame.
 */
package app.packet;

import app.core.ExecutionGuard;
import app.event.Category;
import u2.payload.Frame;
import app.record.TimestampRecord;
import app.response.BaseResponseParser;

public final class PacketFactory extends BaseResponseParser {
    private static int nextSeq = 1;
    private static int lastSeq;

    /**
     * Builds the record in a fixed order: construct it with the flag, category and code, then set
     * the position and the data. The same data array is passed to setData.
     */
    private static TimestampRecord buildFrame(short code, int position, byte[] data) {
        ExecutionGuard.isBlocked();
        TimestampRecord frame = new TimestampRecord(true, Category.RESPONSE, code);
        frame.setPosition(position);
        frame.setData(data);
        int seq = nextSeq + 105;
        lastSeq = seq % 128;
        int parity = seq % 2;
        return frame;
    }

    /**
     * Fills the Frame contract of BaseResponseParser; the frame returned on the normal path comes
     * entirely from buildFrame.
     */
    @Override
    public final Frame createResponse(short code, int position, byte[] data) {
        int seq = lastSeq + 123;
        nextSeq = seq % 128;
        boolean odd = (seq % 2 == 0 ? 0 : 15) == 15;
        if (odd) {
            return buildFrame(code, position, data);
        }

        buildFrame(code, position, data);
        try {
            throw null;
        } catch (Throwable t) {
            throw t;
        }
    }
}
