/*
 * Immutable request of three string identifiers plus an activity type code defaulting to "1".
 */
package com.ralraro.response.loan

data class SocialSecurityIncomeRequest(val unitedCreditTypeCode:String,
                                       val secondarySymbolization:String,
                                       val creditSerialNumber:String,
                                       val activityTypeCode:String = "1")
