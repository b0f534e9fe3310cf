/*
 * Holds an optional, mutable partnership description that is null by default.
 */
package com.ralraro.response.loan.wso2

data class SelectedPartnershipObject (
    var desc: String? = null
)
