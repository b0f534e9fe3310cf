package com.valvinia.payments.paymentsapp.baseclasses.flows3.models

/**
 * Result of the phone step: the number split into its prefix and the rest.
 */
class PhoneSignInResult(val phonePrefix: String, val phoneNumber: String)
