/*
 * Checked exception with an optional message, declaring a fixed public serialVersionUID of 1 for
 * serialization.
 */
package com.soltefen.mobile.errors;

public class RecordingCheckedException extends Exception {

    public static final long serialVersionUID = 1l;

    public RecordingCheckedException() {
        super();
    }

    public RecordingCheckedException(String message) {
        super(message);
    }

}
