package com.valvinia.payments.paymentsapp.baseclasses.flows3.models

/**
 * Result of the user-details step: the names and the id number (with its leading zeros).
 */
class UserDetailsResult(val firstName: String, val lastName: String, val idNumber: String)
