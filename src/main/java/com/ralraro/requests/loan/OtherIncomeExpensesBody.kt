/*
 * Holds three months of fixed expenses and other income as non-null strings, each defaulting to
 * "0".
 */
package com.ralraro.requests.loan

class OtherIncomeExpensesBody(
    val fixedExpenseLastMonth: String = "0",
    val fixedExpenseThreeMonthAgo: String = "0",
    val fixedExpenseTwoMonthAgo: String = "0",
    val otherIncomeLastMonth: String = "0",
    val otherIncomeThreeMonthAgo: String = "0",
    val otherIncomeTwoMonthAgo: String = "0"
)
