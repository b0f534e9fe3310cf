/*
 * Turns a list of legacy loan records into one LoansWorldStatusLoanResponse, reading only the
 * first record. Boolean validity flags become "1" or "0" strings, numbers become strings, and
 * dates are reformatted from yyyy-MM-dd to yyyyMMdd. Source message codes are then translated into
 * fixed numeric codes and split between the response's top-level message list and its metadata
 * message list.
 */
package com.ralraro.response.loan.wso2

import com.ralraro.response.loan.LoansWorldStatusLoanResponse
import com.ralraro.response.loan.MessagesItem
import com.ralraro.response.loan.Metadata
import com.ralraro.response.loan.MetadataMessage
import app.network.util.date.DateUtils

data class LegacyLoanResponseModelWSO2(val data: ArrayList<LegacyLoanResponse>) {
    fun getRestResponse(): LoansWorldStatusLoanResponse {
        // Only the first element is mapped and the rest are ignored. An empty list (no legacy
        // request) gives a response whose fields are all null.
        val legacyLoanResponse = data.firstOrNull() ?: return LoansWorldStatusLoanResponse()
        // A null flag or a missing legacyRequestDetails yields null rather than "0"; true gives
        // "1" and false gives "0".
        val isCancelValid = legacyLoanResponse.legacyRequestDetails?.isCancelValid?.let {
            if(it) "1" else "0"
        }
        val isPerformValid = legacyLoanResponse.legacyRequestDetails?.isPerformValid?.let {
            if(it) "1" else "0"
        }
        // The previous loan amount is truncated toward zero, so 1500.9 becomes "1500". A null
        // amount stays null.
        val prevLoanAmount = legacyLoanResponse.prevLoanDefinition.amount?.toInt()?.toString()

        // A missing status code also stays null.
        val requestStatusCodeEnumWSO2 = legacyLoanResponse.legacyRequestDetails?.loanRequestStatusCode?.code?.toString()
        val requestPurposeCode = legacyLoanResponse.loanDefinition.loanPurposeCode.code
        val requestPurposeDesc = legacyLoanResponse.loanDefinition.loanPurposeCode.desc
        // The max loan amount reuses the truncated previous amount held in prevLoanAmount.
        val maxLoanAmount = prevLoanAmount
        // For example "2024-03-15" becomes "20240315"; a missing schedule or date leaves the field
        // null and skips DateUtils entirely.
        val lastActivitySubmitDate = legacyLoanResponse.schedule?.requestSubmitDate?.let { DateUtils.changeDateFormatFromSource(it, "yyyy-MM-dd", "yyyyMMdd") }
        val periodInMonth = legacyLoanResponse.loanDefinition.periodInMonth?.toString()
        val loanAmount = legacyLoanResponse.loanDefinition.amount?.toString()
        val expiryDate = legacyLoanResponse.schedule?.expirationDate?.let { DateUtils.changeDateFormatFromSource(it, "yyyy-MM-dd", "yyyyMMdd") }
        // Both periodInMonths and requestedLoanPeriod are built from the same periodInMonth, so
        // they always hold equal values.
        val returningPeriodInMonth = legacyLoanResponse.loanDefinition.periodInMonth?.toString()
        // loanSN, the type and family codes and indications are passed through unchanged.
        val loanSN = legacyLoanResponse.loanSN
        val loanTypeCode = legacyLoanResponse.loanTypeCode
        val loanFamilyCode = legacyLoanResponse.loanFamilyCode
        val indications = legacyLoanResponse.indications

        val res = LoansWorldStatusLoanResponse(
            requestStatusCode = requestStatusCodeEnumWSO2,
            loanPurpose = requestPurposeCode,
            loanRequestedPurposeDescription = requestPurposeDesc,
            approvedCreditAmount = maxLoanAmount,
            loanRequestCreateTimestamp = lastActivitySubmitDate,
            periodInMonths = periodInMonth,
            requestedLoanAmount = loanAmount,
            calculatedExpirationDate = expiryDate,
            requestedLoanPeriod = returningPeriodInMonth,
            establishingSwitch = isPerformValid,
            cancellingSwitch = isCancelValid,
            loanSN = loanSN,
            loanTypeCode = loanTypeCode,
            loanFamilyCode = loanFamilyCode,
            indications = indications
        )

        // Both lists must exist before the loop, because the loop casts them to MutableList and
        // adds to them; casting a null list would throw. They stay empty when the source has no
        // messages.
        res.messages = arrayListOf()
        res.metadata = Metadata()
        res.metadata?.messages = arrayListOf()
        legacyLoanResponse.messages?.message?.forEach {
            // Five codes go to res.messages as string codes, while "attachment" goes to
            // metadata.messages with the Int code 2040399. Any other code is dropped, and repeated
            // codes add repeated entries in source order.
            when (it.code) {
                "fyi" -> (res.messages as MutableList<MetadataMessage?>).add(MetadataMessage(messageCode = "2040402", messageDescription = it.desc))
                "amountMessage" -> (res.messages as MutableList<MetadataMessage?>).add(MetadataMessage(messageCode = "2040201", messageDescription = it.desc))
                "periodMessage" -> (res.messages as MutableList<MetadataMessage?>).add(MetadataMessage(messageCode = "2040301", messageDescription = it.desc))
                "fyi8" -> (res.messages as MutableList<MetadataMessage?>).add(MetadataMessage(messageCode = "2040804", messageDescription = it.desc))
                "fyi9" -> (res.messages as MutableList<MetadataMessage?>).add(MetadataMessage(messageCode = "2040805", messageDescription = it.desc))
                "attachment" -> (res.metadata?.messages as MutableList<MessagesItem?>).add(MessagesItem(messageDescription = it.desc, messageCode = 2040399))
            }
        }
        return res
    }
}
