package com.valvinia.payments.paymentsapp.common;

/**
 * value callback
 */
public interface StringCallback {
    /**
     * Called with a string value.
     */
    void onValue(String value);
}
