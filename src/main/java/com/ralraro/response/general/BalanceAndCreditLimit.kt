/*
 * Carries account balance and credit-limit figures as nullable strings that default to null,
 * extending BaseFlowResponse.
 */
package com.ralraro.response.general

import android.os.Parcelable
import com.ralraro.response.loan.BaseFlowResponse
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BalanceAndCreditLimit(
    val currentAccountLimitsAmount: String? = null,
    val withdrawalBalance: String? = null,
    var currentBalance: String? = null,
    val creditLimitUtilizationPercent: String? = null,
    val creditLimitUtilizationExistanceCode: String? = null,
    val creditLimitDescription: String? = null,
    val creditLimitAmount: String? = null,
    val creditLimitUtilizationAmount: String? = null

) : BaseFlowResponse(), Parcelable
