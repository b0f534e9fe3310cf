/*
 * Wraps a mutable, nullable list of product goals that is null by default.
 */
package com.ralraro.response.loan

data class Goals(
		var branotecRuleEngineNativLobiProductGoals: ArrayList<CreditLobbyProductGoals>? = null
)
