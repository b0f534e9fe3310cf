/*
 * Converts a loan-start reply into a fresh PutLoanRequest. getRestResponse reads only loanOptions
 * and id, not theOfferedProduct or loanDefinition. From loanOptions it copies the first-payment
 * date window, the amount and period bounds, and the purpose list, rewriting dates from dashed
 * year-month-day text to the same digits without dashes. It then checks the wrapper's status and
 * sets the credit offer id last. Each call makes its own PutLoanRequest and formatters, so calls
 * share no state.
 */
package com.ralraro.response.loan.wso2

import app.network.api.model.ResponseWrapper
import com.ralraro.response.loan.LoanPurpose
import com.ralraro.response.loan.PutLoanRequest
import com.ralraro.response.loan.ValuesItem
import java.text.SimpleDateFormat
import java.util.Locale

data class LoanStartResponseModelWSO2(
        val id : String? = null,
        val creditOfferState :String? = null,
        val loanRequest : LoanRequestResponseModelWSO2? = null,

        val theOfferedProduct : TheOfferedProductResponseModelWSO2? = null ,
        val loanOptions :LoanOptionsResponseModelWSO2? = null,
        val loanDefinition : LoanDefinitionResponseModelWSO2 ? = null



        ){

    fun getRestResponse(responseProtocol: ResponseWrapper<*>): PutLoanRequest{
        val putLoanRequest = PutLoanRequest()
        // Dates are parsed with the dashed pattern and formatted with the compact one, in the
        // default locale; text that does not match makes parse throw ParseException.
        val simpleDateFormatDefault = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val simpleDateFormatrest1 = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        val simpleDateFormatrest2 = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

        loanOptions?.let {

          it.defaultFirstPaymentDate?.let {defaultFirstPaymentDate ->
              putLoanRequest.firstPaymentDate =  simpleDateFormatrest2.format(simpleDateFormatDefault.parse(defaultFirstPaymentDate))

          }

            it.firstPaymentDate?.let {firstPaymentDate ->

                firstPaymentDate.max?.let { maxFirstPaymentDate ->
                    putLoanRequest.possibleMaxFirstPaymentDate = simpleDateFormatrest1.format(simpleDateFormatDefault.parse(maxFirstPaymentDate) )

                }

                firstPaymentDate.min?.let { minFirstPaymentDate ->
                    putLoanRequest.possibleMinFirstPaymentDate = simpleDateFormatrest1.format(simpleDateFormatDefault.parse(minFirstPaymentDate) )

                }

            }

        }
        // These run even when loanOptions is null, leaving each bound null, as they do when a
        // range is missing.
        putLoanRequest.possibleMinLoanAmount = loanOptions?.amountRange?.min
        putLoanRequest.possibleMaxLoanAmount = loanOptions?.amountRange?.max
        putLoanRequest.loanMinPeriod = loanOptions?.periodRangeInMonth?.min
        putLoanRequest.loanMaxPeriod = loanOptions?.periodRangeInMonth?.max

        putLoanRequest.loanPurpose = LoanPurpose()
        putLoanRequest.loanPurpose?.values = arrayListOf()

        // If loanOptions or its loanPurposeCode is null, the !! throws NullPointerException before
        // any purpose is added.
        loanOptions?.loanPurposeCode!!.forEach {

            // One ValuesItem per purpose, in list order: the code fills three fields and the
            // description fills two.
            val item = ValuesItem()
            item.loanPurpose = it.code
            item.valueCode = it.code
            item.productPurposeCode = it.code
            item.loanRequestedPurposeDescription =it.desc
            item.hebrewPurposeDescription = it.desc
            putLoanRequest.loanPurpose?.values?.add(item)

        }

        // A reply without its status makes this method throw instead of returning a result.
        if(responseProtocol.status == null){
            throw NullPointerException()
        }

        // Reached only after the status check passes; null when the reply carried no id.
        putLoanRequest.creditOfferId = id


        return putLoanRequest
    }

}
