/*
 * Immutable model of one loan offer: product identity, immediate and possible amounts, offer
 * period bounds and interest, and nested presentation objects for periods and interest.
 */
package com.ralraro.response.loan

/**
 * Every field except the trailing loanFamilyCode and creditProposalId is required; those two
 * default to null. unitedCreditTypeCode and secondarySymbolization are Int here but String in
 * SocialSecurityIncomeRequest.
 */
data class Suggestion(val creditProductDescription: String,
                      val creditProductGroupCode: String,
                      val creditProductId: Int,
                      val creditRequestTypeCode: Int,
                      val immediateLoanAmount: Int,
                      val immediateLoanRequest: Int,
                      val loanRemainingCreditLimitAmount: Double,
                      val maxOfferPeriod: Int,
                      val minOfferPeriod: Int,
                      val offerAmount: Int,
                      val offerIntrest: Double,
                      val offerTypeCode: Int,
                      val periodsForPresentation:PeriodsForPresentation,
                      val interestForPresentation: InterestForPresentation,
                      val possibleMinLoanAmount: Int,
                      val possibleMaxLoanAmount: Int,
                      val secondarySymbolization: Int,
                      val sourceTransactionId: String,
                      val unitedCreditTypeCode: Int,

                      val loanFamilyCode: Int? = null,
                      val creditProposalId: String? = null)
