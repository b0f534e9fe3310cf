/*
 * Unchecked exception built from a message; the Throwable constructor keeps only the cause's
 * message, not the cause.
 */
package com.soltefen.mobile.errors;

public class WrappedRuntimeException extends RuntimeException {

    public WrappedRuntimeException(String message) {
        super(message);
    }

    public WrappedRuntimeException(Throwable cause) {
        this(cause.getMessage());
    }

}
