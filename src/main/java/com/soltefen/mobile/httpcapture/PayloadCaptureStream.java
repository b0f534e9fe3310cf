/*
 * Wraps an InputStream and passes every read through while counting all bytes. It also copies the
 * bytes into an in-memory buffer until HttpCaptureUtils reports the capture limit reached. At end
 * of stream or on close, whichever comes first, each registered listener receives the buffered
 * bytes, the total count and the payloadComplete flag, once.
 */
package com.soltefen.mobile.httpcapture;

import com.soltefen.mobile.logging.LogFactory;
import com.soltefen.mobile.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

public class PayloadCaptureStream extends InputStream {

    public static final Logger logger = LogFactory.getLogger(PayloadCaptureStream.class);
    
    public final int maxCaptureSize;
    public final ByteArrayOutputStream buffer;
    public final InputStream source;
    public final Collection<PayloadListener> listeners;
    public long bytesRead;
    /**
     * Holds the last result of the capped write; once it is true, further bytes are counted but no
     * longer copied.
     */
    public boolean payloadComplete = false;
    /**
     * Ensures listeners are notified once, whether the stream reaches its end first or is closed
     * first.
     */
    public boolean notified = false;


    public PayloadCaptureStream(InputStream source, int maxCaptureSize) {
        listeners = new ArrayList<PayloadListener>(1);
        Objects.requireNonNull(source, "Internal InputStream can't be null");
        this.maxCaptureSize = maxCaptureSize;
        this.source = source;
        this.buffer = new ByteArrayOutputStream();
    }

    /**
     * A listener that throws is logged, and the rest are still notified. bytesRead includes bytes
     * beyond those kept in the buffer; for example, 3000 bytes read with a 1024-byte cap still
     * report 3000.
     */
    private void notifyListeners() {
        if(!notified) {
            notified = true;
            byte[] requestPayLoad = buffer.toByteArray();
            for (PayloadListener listener : listeners) {
                try {
                    listener.reportPayload(requestPayLoad, bytesRead, payloadComplete);
                }
                catch (Exception e) {
                    logger.log('e', "Failed handling payload event", e);
                }
            }
        }
    }

    private void capture(byte[] buf, int off, int len) {
        // A negative length means end of stream and triggers notification; a zero-length read adds
        // nothing.
        if (len>-1){
            bytesRead += len;
            if (!payloadComplete) {
                payloadComplete = HttpCaptureUtils.writeBytesCapped(buf, off, len, maxCaptureSize, buffer, logger);
            }
        } else {
            notifyListeners();
        }
    }

    public void addListener(PayloadListener listener){
        listeners.add(listener);
    }

    @Override
    public int available() throws IOException {
        return source.available();
    }

    @Override
    public void close() throws IOException {
        try {
            notifyListeners();
            buffer.close();
        } catch (Exception e) {
            logger.log('e', "Failed closing stream", e);
        }
        // Closed outside the try, so the source closes even when notifying or closing the buffer
        // fails.
        source.close();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashing follow the wrapped source.
        return source.equals(obj);
    }

    @Override
    public int hashCode() {
        return source.hashCode();
    }

    @Override
    public void mark(int readlimit) {
        source.mark(readlimit);
    }

    @Override
    public boolean markSupported() {
        return source.markSupported();
    }

    @Override
    public int read() throws IOException {
        int read = source.read();
        if (read !=-1){
            bytesRead += 1;
            if (!payloadComplete) {
                payloadComplete = HttpCaptureUtils.writeByteCapped(read, maxCaptureSize, buffer, logger);
            }
        }else {
            notifyListeners();
        }
        return read;
    }

    @Override
    public int read(byte[] b) throws IOException {
        int len = source.read(b);
        capture(b, 0, len);
        return len;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        len = source.read(b,off,len);
        capture(b, off, len);
        return len;
    }

    @Override
    public synchronized void reset() throws IOException {
        source.reset();
    }

    @Override
    public long skip(long n) throws IOException {
        // Skipped bytes bypass capture and are neither counted nor buffered.
        return source.skip(n);
    }

    @Override
    public String toString() {
        return source.toString();
    }
}
