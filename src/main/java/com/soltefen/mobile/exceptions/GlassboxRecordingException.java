package com.soltefen.mobile.exceptions;

/**
 * Thrown when the SDK can't start or record (bad settings, missing context, a failed flush).
 */
public class GlassboxRecordingException extends Exception {
    public GlassboxRecordingException(String message) {
        super(message);
    }

    public GlassboxRecordingException(String message, Throwable cause) {
        super(message, cause);
    }
}
