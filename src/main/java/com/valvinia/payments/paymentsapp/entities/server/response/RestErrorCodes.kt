/*
 * Names numeric error codes returned by the REST server; the numbers are neither sequential nor
 * sorted, so a constant's ordinal says nothing about its code.
 */
package com.valvinia.payments.paymentsapp.entities.server.response

enum class RestErrorCodes(val code: Int) {
    TOKEN_EXPIRED(586),
    CREDIT_CARD_EXPIRED(16),
    DEVICE_ID_ERROR(106),

    GROUP_ADMIN_CANT_RECEIVE_MONEY(322),

    DUPLICATE_TRANSFER(405),

    PAYMENT_TIME_OUT(297),

    ANTIFRAUD(611),

    BITCARD_STOPPED_WORKING(609),

    BITCARD_ISSUE_FAILED(610),

    CREDIT_COMPANY_DENIED(616),

    CREDIT_CARD_EXPIRED_WALLET_INIT(622)
}
