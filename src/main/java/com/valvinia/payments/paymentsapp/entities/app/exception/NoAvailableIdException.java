/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.valvinia.payments.paymentsapp.entities.app.exception;

public class NoAvailableIdException extends Exception {
    public NoAvailableIdException(String message) {
        super(message);
    }
}
