/*
 * Unchecked exception with an optional message and no cause or extra state.
 */
package com.soltefen.mobile.errors;

public class RuntimeFailureException extends RuntimeException {

    public RuntimeFailureException() {
        super();
    }

    public RuntimeFailureException(String message) {
        super(message);
    }

}
