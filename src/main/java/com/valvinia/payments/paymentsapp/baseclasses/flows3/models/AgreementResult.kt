package com.valvinia.payments.paymentsapp.baseclasses.flows3.models

/**
 * Result of the one-time-code step: the names the server holds for the phone number and whether it
 * already has an active agreement.
 */
class AgreementResult(val firstName: String?, val lastName: String?, val isApproved: Boolean)
