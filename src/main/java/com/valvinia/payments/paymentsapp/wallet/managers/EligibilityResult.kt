/*
 * The outcomes an eligibility check can produce. Idle always holds a null transaction. Approved,
 * Declined and Completed each carry a nullable SdkError named transaction. Denied carries a reason
 * and a private message.
 */
package com.valvinia.payments.paymentsapp.wallet.managers

import fr.welvivik.sdk.EligibilityDenialReason

sealed class EligibilityResult {

    class Idle : EligibilityResult() {
        val transaction: fr.welvivik.sdk.SdkError? = null
    }

    class Approved(val transaction: fr.welvivik.sdk.SdkError?) : EligibilityResult()

    class Declined(val transaction: fr.welvivik.sdk.SdkError?) : EligibilityResult()

    class Completed(val transaction: fr.welvivik.sdk.SdkError?) : EligibilityResult()

    class Denied(val reason: EligibilityDenialReason?, private val message: String?) : EligibilityResult()
}
