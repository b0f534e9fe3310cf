/*
 * Turns a credit-offer response into the LoanRequestApproveResponse handed back to REST callers.
 * getRestResponse reads the nested option, definition and calculated-detail objects, converts
 * their day-only date strings into a timestamp pattern, copies the amount and period ranges, and
 * builds the purpose list. Any field whose source path is null is left null.
 */
package com.ralraro.response.loan.wso2

import com.ralraro.response.loan.LoanPurpose
import com.ralraro.response.loan.LoanRequestApproveResponse
import com.ralraro.response.loan.ValuesItem
import java.text.SimpleDateFormat
import java.util.Locale

data class MomentLoanSubmitResponseModelWSO2(
    val id: String ?=null,
    val creditOfferState: String ?=null,

    val loanRequest: LoanRequestResponseModelWSO2 ?=null,
    val theOfferedProduct: TheOfferedProductResponseModelWSO2 ?=null,
    val loanOptions: LoanOptionsResponseModelWSO2 ?=null,
    val loanDefinition: LoanDefinitionResponseModelWSO2 ?=null,
    val calculatedLoanDetails: CalculatedLoanDetailsResponseModelWSO2 ?=null,
) {

    fun getRestResponse(): LoanRequestApproveResponse {
        val loanRequestApproveResponse= LoanRequestApproveResponse()
        // Both formatters are created on each call. Each server date is parsed with the day-only
        // pattern and then reformatted, so its time part comes out as midnight followed by a
        // literal Z. A string that doesn't match yyyy-MM-dd makes parse throw ParseException.
        val formatServerDates = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val formatRestDates = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())

        // Max and min are converted independently, so one bound can be set while the other stays
        // null.
        loanOptions?.firstPaymentDate?.let {
          it.max?.let {
              loanRequestApproveResponse.formattedPossibleMaxFirstPaymentDate=formatRestDates.format(formatServerDates.parse(it))
          }
            it.min?.let {
                loanRequestApproveResponse.formattedPossibleMinFirstPaymentDate=formatRestDates.format(formatServerDates.parse(it))
            }
        }

        loanDefinition?.firstPaymentDate?.let {
            loanRequestApproveResponse.formattedFirstPaymentDate=formatRestDates.format(formatServerDates.parse(it))
        }

        calculatedLoanDetails
            ?.lastPaymentDate?.let {
            loanRequestApproveResponse.formattedLastPaymentDate=formatRestDates.format(formatServerDates.parse(it))
            }
        loanRequestApproveResponse.possibleMinLoanAmount= loanOptions?.amountRange?.min?.toDouble()
        loanRequestApproveResponse.possibleMaxLoanAmount= loanOptions?.amountRange?.max?.toDouble()
        loanRequestApproveResponse.loanMinPeriod= loanOptions?.periodRangeInMonth?.min
        loanRequestApproveResponse.loanMaxPeriod= loanOptions?.periodRangeInMonth?.max
        loanRequestApproveResponse.requestedLoanAmount= loanDefinition?.amount
        // Picks the description of the first option whose code equals the chosen purpose code, or
        // null when none matches.
        loanRequestApproveResponse.loanRequestedPurposeDescription= loanOptions?.loanPurposeCode?.find {
            it.code== loanDefinition?.loanPurposeCode?.code
        }?.desc
        loanRequestApproveResponse.monthlyLoanPaymentNumber= loanDefinition?.periodInMonth
        // The purpose object and its list are created fresh on each call before being filled.
        loanRequestApproveResponse.loanPurpose= LoanPurpose()
        loanRequestApproveResponse.loanPurpose?.values=ArrayList()
        // The purpose values list stays empty when loanOptions or its loanPurposeCode list is
        // null, and the other fields set on the response being built are kept.
        loanOptions?.loanPurposeCode?.forEach {
            // Each option's code fills all three code fields of the item.
            loanRequestApproveResponse.loanPurpose?.values?.add(
                ValuesItem(
                    loanPurpose= it.code,
                    valueCode =it.code ,
                    productPurposeCode =it.code ,
                    loanRequestedPurposeDescription =it.desc ,
                )
            )
        }

        return  loanRequestApproveResponse
    }
    }
