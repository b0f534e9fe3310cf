/*
 * Defines a step that maps an event to an event of the same type.
 */
package com.valvinia.payments.paymentsapp.events.processing

interface EventProcessor<T> {

    fun process(event: T): T

}
