/*
 * Lists four user statuses and gives each one a title, description and button text, read from
 * string resources through the application-wide context. Each getter uses a when with one branch
 * per status.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.model

import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp

enum class UserStatusEnum {
    EXIST_WITH_VERIFIED_ACCOUNT, EXIST_WITHOUT_VERIFIED_ACCOUNT, RETURNING, NEW;

    /**
     * Resolved on every read rather than stored, so it follows the context's current resources.
     * PaymentsApp.getContext() must already return a context by then. All four statuses map to the
     * same string.
     */
    val descriptionText: String
        get() {
            return when (this) {
                NEW -> {
                    PaymentsApp.getContext().getString(R.string.regulation_intro_subtitle)
                }
                RETURNING -> {
                    PaymentsApp.getContext().getString(R.string.regulation_intro_subtitle)
                }
                EXIST_WITH_VERIFIED_ACCOUNT -> {
                    PaymentsApp.getContext().getString(R.string.regulation_intro_subtitle)
                }
                EXIST_WITHOUT_VERIFIED_ACCOUNT -> {
                    PaymentsApp.getContext().getString(R.string.regulation_intro_subtitle)
                }
            }
        }

    /**
     * Every status returns regulation_intro_title. Because the when is an expression over the
     * enum, adding a status fails to compile until it gets a branch here.
     */
    val titleText: String
        get() {
            return when (this) {
                NEW -> {
                    PaymentsApp.getContext().getString(R.string.regulation_intro_title)
                }
                RETURNING -> {
                    PaymentsApp.getContext().getString(R.string.regulation_intro_title)
                }
                EXIST_WITH_VERIFIED_ACCOUNT -> {
                    PaymentsApp.getContext().getString(R.string.regulation_intro_title)
                }
                EXIST_WITHOUT_VERIFIED_ACCOUNT -> {
                    PaymentsApp.getContext().getString(R.string.regulation_intro_title)
                }
            }
        }

    /**
     * Each status maps to regulation_complete_details, so the button label is the same for new,
     * returning and existing users.
     */
    val buttonText: String
        get() {
            return when (this) {
                NEW -> {
                    PaymentsApp.getContext().getString(R.string.regulation_complete_details)
                }
                RETURNING -> {
                    PaymentsApp.getContext().getString(R.string.regulation_complete_details)
                }
                EXIST_WITH_VERIFIED_ACCOUNT -> {
                    PaymentsApp.getContext().getString(R.string.regulation_complete_details)
                }
                EXIST_WITHOUT_VERIFIED_ACCOUNT -> {
                    PaymentsApp.getContext().getString(R.string.regulation_complete_details)
                }
            }
        }
}
