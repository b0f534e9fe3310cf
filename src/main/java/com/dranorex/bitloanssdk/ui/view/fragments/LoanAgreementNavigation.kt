/*
 * Builds argument-free navigation directions for the loan_agreement_action destination.
 */
package com.dranorex.bitloanssdk.ui.view.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import sdk.loans.core.R

class LoanAgreementNavigation {
    companion object {
        fun createAction(): NavDirections = ActionOnlyNavDirections(R.id.loan_agreement_action)
    }
}
