/*
 * Wraps a mutable list of Period values that starts empty, not null.
 */
package com.ralraro.response.loan

import java.util.ArrayList

data class PeriodsForPresentation(
    var branotecRuleEngineNativLobiKviatMutzarimPresentation: ArrayList<Period>? = arrayListOf()
)
