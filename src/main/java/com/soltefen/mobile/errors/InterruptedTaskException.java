/*
 * Checked subtype of InterruptedException carrying an optional message; creating one sets no
 * thread interrupt flag.
 */
package com.soltefen.mobile.errors;

public class InterruptedTaskException extends InterruptedException {

    public InterruptedTaskException() {
        super();
    }

    public InterruptedTaskException(String message) {
        super(message);
    }

}
