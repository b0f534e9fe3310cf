/*
 * Two-value choice: refuse a request or create credit instead.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

enum class RequestChoice {
    REFUSE_REQUEST, CREATE_CREDIT

}
