/*
 * Unchecked exception with an optional message; the Throwable constructor copies only the cause's
 * message and does not attach the cause.
 */
package com.soltefen.mobile.errors;

public class ChainedRuntimeException extends RuntimeException {

    public ChainedRuntimeException() {
        super();
    }

    public ChainedRuntimeException(String message) {
        super(message);
    }

    public ChainedRuntimeException(Throwable cause) {
        this(cause.getMessage());
    }

}
