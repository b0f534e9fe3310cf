/*
 * Unchecked exception raised when a popup cannot be hooked, such as one without a content view.
 */
package com.soltefen.mobile.fragmenthook;

public class HookException extends RuntimeException {
    public HookException(String msg) {
        super(msg);
    }
}
