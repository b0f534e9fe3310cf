/*
 * Has the same shape as OtherBankAssetsCode: a nullable code plus a nullable list of nullable
 * items.
 */
package com.ralraro.response.loan

data class OtherBankLiabilitiesCode(
    val code: Int? = null,
    val values: List<ValuesItem?>? = null
)
