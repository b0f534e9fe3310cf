/*
 * Maps each BitCard failure kind to the layout data shown by BitcardFailureFragment: a header,
 * subheader, image and close-button text as resource ids, plus optional back and X visibility
 * flags. The one entry point is buildFailureInfo. For some kinds it also reports a screen view
 * through ScreenAnalytics before returning the model. The resources are chosen purely by enum
 * value, so adding a constant forces a new branch in the exhaustive when.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.content.Context
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow

enum class BitCardFailure {
    ISSUE_FAILED,
    ANTIFRAUD,
    USER_CONSIDERING_LEAVING,
    ERROR_OCCURRED,
    STOPPED_WORKING,
    DEFAULT;

    companion object {
        /**
         * Builds the model with a single when over failureCode. Only ISSUE_FAILED, ERROR_OCCURRED
         * and STOPPED_WORKING/DEFAULT call trackScreen, so ANTIFRAUD and USER_CONSIDERING_LEAVING
         * leave no screen event here. When context is null, the screen name passed to trackScreen
         * is an empty string rather than the call being skipped.
         */
        fun buildFailureInfo(
            activity: ActivityFlow,
            context: Context?,
            failureCode: BitCardFailure,
        ): BitcardFailureFragment.BitcardFailureLayoutDataModel {
            // The when is used as an expression over an enum with every constant covered, so it
            // needs no else branch. It must stay exhaustive for the code to compile.
            return when (failureCode) {
                // This is the only branch that reports the bitcard_error_error screen name. Both
                // ERROR_OCCURRED and STOPPED_WORKING/DEFAULT report bitcard_error_process.
                ISSUE_FAILED -> {
                    ScreenAnalytics.trackScreen(
                        context?.getString(R.string.bitcard_error_error) ?: "",
                        activity
                    )
                    BitcardFailureFragment.BitcardFailureLayoutDataModel(
                        header = R.string.bitCard_issue_failed_header,
                        subHeader = R.string.bitCard_issue_failed_subHeader,
                        image = R.drawable.ic_dog_error,
                        closeBtnText = R.string.closure
                    )
                }

                // Sets toShowBack to false and tracks nothing. The antifraud screen gets its own
                // image but shares the closure button text.
                ANTIFRAUD -> {
                    BitcardFailureFragment.BitcardFailureLayoutDataModel(
                        header = R.string.bitCard_antifraud_header,
                        subHeader = R.string.bitCard_antifraud_subHeader,
                        image = R.drawable.ic_dog_error_antifraud,
                        closeBtnText = R.string.closure,
                        toShowBack = false
                    )
                }

                USER_CONSIDERING_LEAVING -> {
                    BitcardFailureFragment.BitcardFailureLayoutDataModel(
                        header = R.string.bitCard_considering_leaving_header,
                        subHeader = R.string.bitCard_considering_leaving_subHeader,
                        image = R.drawable.ic_dog_exit,
                        closeBtnText = R.string.closure,
                        toShowBack = true,
                        // the exclamation variant: no X, the user leaves or stays through the buttons
                        toShowX = false
                    )
                }

                // Tracks the same screen name as STOPPED_WORKING but shows different text.
                // ERROR_OCCURRED uses the generic error dog with a closure button, while
                // STOPPED_WORKING uses the restore image and its own button text.
                ERROR_OCCURRED -> {
                    ScreenAnalytics.trackScreen(
                        context?.getString(R.string.bitcard_error_process) ?: "",
                        activity
                    )
                    BitcardFailureFragment.BitcardFailureLayoutDataModel(
                        header = R.string.bitCard_error_occurred_header,
                        subHeader = R.string.bitCard_error_occurred_subHeader,
                        image = R.drawable.ic_dog_error,
                        closeBtnText = R.string.closure
                    )
                }

                // DEFAULT shares this branch, so any failure without a specific mapping looks
                // exactly like STOPPED_WORKING.
                STOPPED_WORKING, DEFAULT -> {
                    ScreenAnalytics.trackScreen(
                        context?.getString(R.string.bitcard_error_process) ?: "",
                        activity
                    )
                    BitcardFailureFragment.BitcardFailureLayoutDataModel(
                        header = R.string.bitCard_stopped_working_header,
                        subHeader = R.string.bitCard_stopped_working_subHeader,
                        image = R.drawable.ic_dog_restore,
                        closeBtnText = R.string.bitCard_stopped_working_btn
                    )
                }
            }
        }
    }
}
