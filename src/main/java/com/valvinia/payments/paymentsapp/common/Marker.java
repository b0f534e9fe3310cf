/*
 * Declares an empty interface that has no methods or constants to implement.
 */
package com.valvinia.payments.paymentsapp.common;

public interface Marker {
}
