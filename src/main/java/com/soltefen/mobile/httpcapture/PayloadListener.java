package com.soltefen.mobile.httpcapture;

import java.io.IOException;

/**
 * Receives collected payloads
 */
public interface PayloadListener {
    /**
     * Reports without any payload; the payload size is reported as 0
     *
     * @param actions
     *  actions to report along with the request (0 for none)
     * @throws IOException
     */
    void reportWithoutPayload(int actions) throws IOException;

    /**
     * The payload is at most the capture limit, while bytesRead counts every byte seen;
     * payloadCropped is true when they differ.
     */
    void reportPayload(final byte[] payload, final long bytesRead, final boolean payloadCropped) throws IOException;
}
