/*
 * Single-method contract that converts a T into a D, implementable by lambdas.
 */
package com.valvinia.payments.paymentsapp.mapping

fun interface Transformer<T, D> {
    fun transform(input: T): D
}
