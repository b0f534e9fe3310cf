/*
 * Unchecked exception with an optional message, carrying no cause or extra fields.
 */
package com.soltefen.mobile.errors;

public class UnexpectedStateException extends RuntimeException {

    public UnexpectedStateException() {
        super();
    }

    public UnexpectedStateException(String message) {
        super(message);
    }

}
