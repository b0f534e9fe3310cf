/*
 * Groups flexible payment fields, each defaulting to null: default last amount and options as
 * strings, a period list, and range objects for amount, percent and months.
 */
package com.ralraro.response.loan.wso2

data class FlexiblePaymentInfoObject(
val defaultLastPaymentAmount: String? = null,
val flexiblePaymentOptions: String? = null,
val lastPaymentAmountRange: MinMaxDouble? = null,
val lastPaymentPercentRange: MinMaxInt? = null,
val periods: List<Int>? = null,
val periodRangeInMonth: MinMaxInt? = null
)
