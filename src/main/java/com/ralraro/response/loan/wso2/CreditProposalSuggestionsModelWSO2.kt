/*
 * Converts a bundle of credit proposals into two response shapes: a general suggestions response
 * and a car-loan response. Both methods walk proposalList in order and build one output entry per
 * proposal from its offered product, calculated details, amount range and messages. The general
 * path replaces missing values with 0, 0.0 or an empty string, while the car path mostly keeps
 * nulls. Neither method changes the model's fields.
 */
package com.ralraro.response.loan.wso2

import app.network.api.model.ResponseWrapper
import com.ralraro.response.loan.CarLoanOptionDetails
import com.ralraro.response.loan.CarLoanSuggestionsResponse
import com.ralraro.response.loan.InterestForPresentation
import com.ralraro.response.loan.MessagesItem
import com.ralraro.response.loan.Metadata
import com.ralraro.response.loan.Period
import com.ralraro.response.loan.PeriodsForPresentation
import com.ralraro.response.loan.ProductInterest
import com.ralraro.response.loan.Suggestion
import com.ralraro.response.loan.SuggestionsList
import com.ralraro.response.loan.SuggestionsResponse

/**
 * Every field is nullable with a null default, so an instance built with no arguments yields a
 * response with no suggestions.
 */
data class CreditProposalSuggestionsModelWSO2(val requestedAmount: Int? = null,
                                              val bestProposalQuantity: Int? = null,
                                              val proposalList: List<PutProposalResponceModelWSO2>? = null,
                                              val bundleId: String? = null,
                                              val bundlePurposeCode: LoanPurposeCodeResponseModelWSO2? = null) {
    /**
     * Builds one Suggestion per proposal, copying bundleId and bundlePurposeCode into each one. A
     * null or empty proposalList gives an empty suggestions list, with the count and requested
     * amount defaulting to 0.
     */
    fun getRestResponse(responseProtocol: ResponseWrapper<*>): SuggestionsResponse {
        val suggestionList = mutableListOf<Suggestion>()

        if (proposalList != null && proposalList.size > 0) {
            proposalList.forEach {
                val interestForPresentation = InterestForPresentation()
                // Rates are added only when both the rate list and the holder's _double list are
                // non-null.
                it.calculatedProposalDetails?.displayInterestRate?.let { d -> interestForPresentation._double?.addAll(d) }
                
                val periodsForPresentation = PeriodsForPresentation()
                val tempList = mutableListOf<Period>()
                // Each display period is converted with toInt; a null list gives an empty period
                // list.
                it.calculatedProposalDetails?.displayPeriod?.forEach { p -> tempList.add(Period(p.toInt()))}
                periodsForPresentation.branotecRuleEngineNativLobiKviatMutzarimPresentation = ArrayList(tempList)
                
                
                // Family codes 110 and 120 give 1 and anything else gives 2; for example, 130 or a
                // missing family code gives 2.
                val type = if(it.theOfferedProposal?.loanFamilyCode == 110 || it.theOfferedProposal?.loanFamilyCode == 120) 1 else 2
                
                // A null family code is interpolated into the text "null" for the group code, and
                // loanFamilyCode itself stays nullable.
                suggestionList.add(Suggestion(
                        creditProductDescription = it.theOfferedProposal?.creditProductUniqueDesc ?: "",
                        creditProductGroupCode = "${it.theOfferedProposal?.loanFamilyCode}",
                        creditProductId = it.theOfferedProposal?.creditProductUniqueCode?.code ?: 0,
                        creditRequestTypeCode = type,
                        immediateLoanAmount = it.totalDebt ?: 0,
                        offerTypeCode = it.calculatedProposalDetails?.approvalMethod?.code ?: 0,
                        loanRemainingCreditLimitAmount = it.utilizationAmount ?: 0.0,
                        maxOfferPeriod =  it.calculatedProposalDetails?.periodRangeInMonth?.max ?: 0,
                        minOfferPeriod =  it.calculatedProposalDetails?.periodRangeInMonth?.min ?: 0,
                        offerAmount =  it.calculatedProposalDetails?.proposalAmount ?: 0,
                        offerIntrest =  it.calculatedProposalDetails?.bestInterest ?: 0.0,
                        immediateLoanRequest = bundlePurposeCode?.code ?: 0,
                        possibleMaxLoanAmount = it.amountRange?.max ?: 0,
                        possibleMinLoanAmount = it.amountRange?.min ?: 0,
                        secondarySymbolization = it.theOfferedProposal?.loanTypeCode?.subCode ?: 0,
                        periodsForPresentation = periodsForPresentation,
                        interestForPresentation = interestForPresentation,
                        sourceTransactionId = bundleId ?: "",
                        unitedCreditTypeCode = it.theOfferedProposal?.loanTypeCode?.code ?: 0,
                        loanFamilyCode = it.theOfferedProposal?.loanFamilyCode,
                        creditProposalId = it.creditProposalId ?: "")
                )
            }
        }

        // The holder's list is set to a new empty ArrayList and then filled in the same block, so
        // the suggestions keep proposal order.
        return SuggestionsResponse(bestProposalQuantity ?: 0, requestedAmount ?: 0, SuggestionsList().apply { branotecRuleEngineNativLobiKviatMutzarimSuggestionsOutput = arrayListOf(); branotecRuleEngineNativLobiKviatMutzarimSuggestionsOutput.apply { this?.addAll(suggestionList)}})
    }

    /**
     * Unlike the general path, this one fixes the request type at 2 and turns selected proposal
     * texts into metadata messages.
     */
    fun getRestResponseForCar(responseProtocol: ResponseWrapper<*>): CarLoanSuggestionsResponse {
        val result = CarLoanSuggestionsResponse().apply{
            creditRequestExistenceSwitch = 0
            immediateLoanAmount = requestedAmount
            // Starting messages as an ArrayList lets the MutableList casts below succeed when
            // messages are appended.
            metadata = Metadata().apply { messages = arrayListOf() }
        }

        // loanOptions is assigned only when there is at least one proposal.
        if (proposalList != null && proposalList.size > 0) {
            val loanOptions = mutableListOf<CarLoanOptionDetails>()
            proposalList.forEach {
                val loanOptionDetails = CarLoanOptionDetails().apply {
                    creditProductDescription = it.theOfferedProposal?.creditProductUniqueDesc ?: ""
                    creditProductGroupCode = it.theOfferedProposal?.loanFamilyCode
                    creditProductId = it.theOfferedProposal?.creditProductUniqueCode?.code
                    creditRequestTypeCode = 2
                    // The proposal amount fills both the maximum amount and the remaining credit
                    // limit, while the minimum comes from the amount range.
                    possibleMaxLoanAmount = it.calculatedProposalDetails?.proposalAmount
                    possibleMinLoanAmount = it.amountRange?.min
                    loanRemainingCreditLimitAmount = it.calculatedProposalDetails?.proposalAmount
                    creditProposalId = it.creditProposalId
                }
                val productInterest = ProductInterest().apply {
                    it.calculatedProposalDetails?.displayInterestRate?.let{
                        // The first rate becomes the minimum and the last becomes the maximum, by
                        // position rather than by value. For example, [3.1, 3.5, 4.2] gives 3.1
                        // and 4.2, and [3.1] gives 3.1 for both. An empty or null list sets
                        // neither.
                        if (it.isNotEmpty()){
                            interestMinRate = it[0]
                            maxInterestRate = if(it.size == 1){
                                it[0]
                            }else{
                                it[it.size-1]
                            }
                        }
                    }
                    loanMaxPeriod = it.calculatedProposalDetails?.lastPeriod
                    loanMinPeriod = it.calculatedProposalDetails?.firstPeriod
                }
                loanOptionDetails.productInterests = arrayListOf(productInterest)
                loanOptions.add(loanOptionDetails)

                it.messages?.proposalText?.forEach {
                    // Only two text codes are kept: 11401280 maps to 2000101 and 11401265 maps to
                    // 2000100. Messages from all proposals accumulate in the one shared metadata
                    // list.
                    if(it.code == 11401280){
                        (result.metadata?.messages as MutableList<MessagesItem?>).add(MessagesItem().apply {
                            messageDescription = it.text
                            messageCode = 2000101
                        })
                    }
                    else if(it.code == 11401265){
                        (result.metadata?.messages as MutableList<MessagesItem?>).add(MessagesItem().apply {
                            messageDescription = it.text
                            messageCode = 2000100
                        })
                    }
                }
            }
            result.loanOptions = loanOptions
        }
        return result
    }
}
