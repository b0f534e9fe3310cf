/*
 * Maps the loan-start backend model into the app's InitLoanRequestResponse. getRestResponse parses
 * the backend's plain-date text and re-formats it into two output styles. It copies the amount and
 * period ranges as given and builds the loan-purpose list from the purpose codes. It also carries
 * over the credit offer id. Every call builds a fresh result object and its own formatters, so
 * nothing is shared between calls.
 */
package com.ralraro.response.loan.wso2

import com.ralraro.response.loan.InitLoanRequestResponse
import com.ralraro.response.loan.LoanPurpose
import com.ralraro.response.loan.ValuesItem

import java.text.SimpleDateFormat
import java.util.Locale

data class MomentLoanStartResponseModelWSO2(
    val id: String? = null,
    val creditOfferState: String? = null,
    val loanRequest: LoanRequestResponseModelWSO2? = null,
    val theOfferedProduct: TheOfferedProductResponseModelWSO2? = null,
    val loanOptions: LoanOptionsResponseModelWSO2? = null,
    val loanDefinition: LoanDefinitionResponseModelWSO2? = null
) {
    fun getRestResponse(): InitLoanRequestResponse {
        val dataModel = InitLoanRequestResponse()
        // fmt only parses the incoming yyyy-MM-dd text; parse throws ParseException on text in
        // another form. The other two formatters only produce output.
        val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val backendFmt = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        val appFmt = SimpleDateFormat("yyyyMMdd", Locale.getDefault())

        this.loanOptions?.let { loanOptions ->
            loanOptions.defaultFirstPaymentDate?.let { defaultFirstPaymentDate ->
                val date = fmt.parse(defaultFirstPaymentDate)
                // The plain field gets yyyyMMdd text, so the dashes are dropped; the formatted
                // field uses the backend timestamp format.
                dataModel.firstPaymentDate = appFmt.format(date)
                dataModel.formattedFirstPaymentDate = backendFmt.format(date)
            }

            // The max and min bounds are handled separately, so a missing bound leaves its field
            // unset while the other is still filled.
            loanOptions.firstPaymentDate?.let { firstPaymentDate ->
                firstPaymentDate.max?.let {
                    dataModel.formattedPossibleMaxFirstPaymentDate = backendFmt.format(fmt.parse(it))
                }

                firstPaymentDate.min?.let {
                    dataModel.formattedPossibleMinFirstPaymentDate = backendFmt.format(fmt.parse(it))
                }
            }
        }

        // The amount and period bounds are copied unchanged and stay null when loanOptions or the
        // range is absent.
        dataModel.possibleMinLoanAmount = loanOptions?.amountRange?.min
        dataModel.possibleMaxLoanAmount = loanOptions?.amountRange?.max

        dataModel.loanMinPeriod = loanOptions?.periodRangeInMonth?.min
        dataModel.loanMaxPeriod = loanOptions?.periodRangeInMonth?.max

        // The list starts empty and non-null, so an empty code list yields a purpose with no
        // values rather than null.
        dataModel.loanPurpose = LoanPurpose()
        dataModel.loanPurpose?.values = arrayListOf()
        // The !! throws a NullPointerException when loanOptions or its loanPurposeCode list is
        // null, so both must be present.
        loanOptions?.loanPurposeCode!!.let { loanPurposeCodeList ->
            loanPurposeCodeList.forEach {
                val loanPurpose = ValuesItem()
                loanPurpose.loanPurpose = it.code
                // The same code fills all three code fields; only the description comes from desc.
                loanPurpose.valueCode = it.code
                loanPurpose.productPurposeCode = it.code
                loanPurpose.loanRequestedPurposeDescription = it.desc
                dataModel.loanPurpose?.values?.add(loanPurpose)
            }
        }

        dataModel.creditOfferId = id

        return dataModel
    }
}
