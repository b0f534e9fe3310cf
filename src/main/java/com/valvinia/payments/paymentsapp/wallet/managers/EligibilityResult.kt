package com.valvinia.payments.paymentsapp.wallet.managers

import fr.welvivik.sdk.EligibilityDenialReason

/**
 * Closed set of eligibility outcomes. Only Denied carries a reason instead of a transaction, and
 * Idle's transaction is always null.
 */
sealed class EligibilityResult {

    class Idle : EligibilityResult() {
        val transaction: fr.welvivik.sdk.b? = null
    }

    class Approved(val transaction: fr.welvivik.sdk.b?) : EligibilityResult()

    class Declined(val transaction: fr.welvivik.sdk.b?) : EligibilityResult()

    class Completed(val transaction: fr.welvivik.sdk.b?) : EligibilityResult()

    class Denied(val reason: EligibilityDenialReason?, private val message: String?) : EligibilityResult()
}
