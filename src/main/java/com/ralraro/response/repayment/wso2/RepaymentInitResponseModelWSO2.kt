/*
 * Converts a RepaymentInitResponse into the PayoffInitiationResponse sent over REST.
 * getRestResponse creates a fresh response and copies the scalar fields. It turns repayment types
 * into sorted ValuesItem entries and spread methods into PartialValuesItem entries. It also
 * rewrites the two date-range bounds into a timestamp pattern.
 */
package com.ralraro.response.repayment.wso2

import com.ralraro.response.loan.MessagesItem
import com.ralraro.response.repayment.PartialValuesItem
import com.ralraro.response.repayment.PaymentTypeCode
import com.ralraro.response.repayment.PayoffChangeCode
import com.ralraro.response.repayment.PayoffInitiationResponse
import com.ralraro.response.repayment.ValuesItem

import java.util.ArrayList

import app.network.api.model.ResponseFooter
import app.network.util.date.DateUtils

data class RepaymentInitResponseModelWSO2(val repaymentInit: RepaymentInitResponse) {

    fun getRestResponse(status: ResponseFooter): PayoffInitiationResponse{
        var response = PayoffInitiationResponse()
        response.interestTypeDescription = repaymentInit.interestTypeDescription
        response.requestIndicatorId = repaymentInit.requestIndicatorId
        var list = ArrayList<ValuesItem>()
        // For an empty type list the range is 0..-1, so no items are added and an empty list is
        // sorted.
        for(i in 0..(repaymentInit.repaymentType.size-1)){
            list.add(ValuesItem(repaymentInit.repaymentType[i].repaymentTypeCode, repaymentInit.repaymentType[i].repaymentTypeText))
        }
        // Codes are sorted ascending, so types arriving with codes 3 and 1 come out as 1 then 3.
        response.paymentTypeCode = PaymentTypeCode(0, list.sortedBy { it.paymentTypeCode })
        // Uses Kotlin's Double text, so a loan amount of 1500.0 becomes "1500.0", not "1500".
        response.debtAmount = repaymentInit.loanAmount.toString()
        // Each bound is read with the yyyy-MM-dd pattern and written with a pattern whose Z is
        // quoted text, not a parsed time zone.
        response.formattedMinPayoffDate = DateUtils.changeDateFormatFromSource(repaymentInit.repaymentDateRange.min, "yyyy-MM-dd", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        response.formattedMaxPayoffDate = DateUtils.changeDateFormatFromSource(repaymentInit.repaymentDateRange.max, "yyyy-MM-dd", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        response.minPayoffPaymentAmt = repaymentInit.repaymentAmountRange.min
        response.maxPayoffPaymentAmt = repaymentInit.repaymentAmountRange.max
        var listChange = ArrayList<PartialValuesItem>()
        // A fixed code-0 entry always comes first, and spread methods follow in input order,
        // unsorted, so two methods give a list of three.
        listChange.add(PartialValuesItem(0,"Dummy"))
        for(i in 0..(repaymentInit.repaymentSpreadMethod.size-1)){
            listChange.add(PartialValuesItem(repaymentInit.repaymentSpreadMethod[i].repaymentsSpreadMethodCode, repaymentInit.repaymentSpreadMethod[i].repaymentsSpreadMethodText))
        }
        response.payoffChangeCode = PayoffChangeCode(0, listChange)
        MessagesItem()
        MessagesItem()
        // no messages are carried over into the REST response
        return response
    }
}
