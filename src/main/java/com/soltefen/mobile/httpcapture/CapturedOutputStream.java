package com.soltefen.mobile.httpcapture;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes through to the connection's request stream while copying up to maxCaptureSize bytes;
 * the total written is counted in full.
 */
public class CapturedOutputStream extends OutputStream {
    public final OutputStream target;
    public final int maxCaptureSize;
    public final ByteArrayOutputStream copy = new ByteArrayOutputStream();
    public long totalSize;

    public CapturedOutputStream(OutputStream target, int maxCaptureSize) {
        this.target = target;
        this.maxCaptureSize = maxCaptureSize;
    }

    @Override
    public void write(int b) throws IOException {
        target.write(b);
        if (copy.size() < maxCaptureSize) {
            copy.write(b);
        }
        totalSize++;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        target.write(b, off, len);
        int room = maxCaptureSize - copy.size();
        if (room > 0) {
            copy.write(b, off, Math.min(room, len));
        }
        totalSize += len;
    }

    @Override
    public void flush() throws IOException {
        target.flush();
    }

    @Override
    public void close() throws IOException {
        target.close();
    }

    public byte[] getCapturedBytes() {
        return copy.toByteArray();
    }

    public long getTotalSize() {
        return totalSize;
    }

    public boolean isTruncated() {
        return totalSize > copy.size();
    }
}
