/*
 * Holds one optional string field, hidden, which is null when omitted.
 */
package com.ralraro.response.loan

data class UtilizationPartyBalanceAmount(val hidden: String? = null )
