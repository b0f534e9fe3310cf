/*
 * Static helpers for header maps of name to value list, and for appending bytes to a
 * ByteArrayOutputStream without letting it grow past a size cap; the write helpers return whether
 * input was left out.
 */
package com.soltefen.mobile.httpcapture;

import com.soltefen.mobile.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpCaptureUtils {

    /**
     * Appends to the existing list for the key, or to a new one when there is none, so repeated
     * names keep every value in order. For example, adding a and then b under one key gives [a,
     * b].
     */
    public static void addHeaderValue(Map<String, List<String>> headers, String key, String value) {
        List<String> values = headers.get(key);
        if (values == null) {
            values = new ArrayList<>();
        }
        values.add(value);
        headers.put(key, values);
    }

    /**
     * Returns true only when the byte was dropped because the stream already held maxSize bytes. A
     * write failure is logged and returns false, the same result as a successful write.
     */
    public static boolean writeByteCapped(int oneByte, int maxSize, ByteArrayOutputStream stream, Logger LOG) {
        try {
            if (stream.size() < maxSize) {
                stream.write(oneByte);
                return false;
            }
            return true;
        } catch (Exception e) {
            LOG.log('e', "Failed writing to stream", e, new Object[0]);
        }
        return false;
    }

    /**
     * Writes as much as fits under the cap and returns true when part of the input was left out.
     * With maxSize 10, 7 bytes stored and length 5, three bytes are written and it returns true;
     * with length 2, both are written and it returns false.
     */
    public static boolean writeBytesCapped(byte[] buffer, int offset, int length, int maxSize, ByteArrayOutputStream stream, Logger LOG) {
        int bytesToWrite = 0;
        try {
            bytesToWrite = Math.min(length, maxSize - stream.size());
            if (bytesToWrite > 0) {
                stream.write(buffer, offset, bytesToWrite);
            }
        } catch (Exception e) {
            LOG.log('e', "Failed writing to stream", e, new Object[0]);
            return false;
        }
        return length > bytesToWrite;
    }

    /**
     * Replaces any earlier values for the key with a new single-value list.
     */
    public static void putHeader(Map<String, List<String>> headers, String key, String value) {
        List<String> values = new ArrayList<>();
        values.add(value);
        headers.put(key, values);
    }
}
