/*
 * Converts a loan approval record, whose fields may all be null, into the app's
 * ImplementLoanResponse and CheckLoanResponse objects. Both mappers copy amount, period and
 * purpose description from loanDefinition and reformat date-only strings into a timestamp pattern.
 * Any missing nested value leaves the matching target field null instead of stopping the mapping.
 */
package com.ralraro.response.loan.wso2

import com.google.gson.annotations.SerializedName
import com.ralraro.response.loan.CheckLoanResponse
import com.ralraro.response.loan.ImplementLoanResponse
import com.ralraro.response.loan.LoanDataForPB
import app.network.api.model.ResponseWrapper
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Every property is nullable with a null default, so each step below uses safe calls and only
 * writes what is present.
 */
data class LoanApproveResponseModelWSO2(
    val id: String? = null,
    val loanRequest: LoanRequestResponseModelWSO2? = null,
    val theOfferedProduct: TheOfferedProductResponseModelWSO2? = null,
    val creditOfferState: String? = null,
    val loanOptions: LoanOptionsResponseModelWSO2? = null,
    val loanDefinition: LoanDefinitionResponseModelWSO2? = null,
    val calculatedLoanDetails: CalculatedLoanDetailsResponseModelWSO2? = null,
    val legalDocURL: String? = null,
    val expirationDate: String? = null,
    var approvalMethod: eApprovalMethod? = null
) {

    /**
     * The code is what reaches optionTypeCode: AUTOMATIC gives 1 and BRANCH gives 3. The
     * annotations tie each constant to its JSON string for Gson.
     */
    enum class eApprovalMethod(var code: Int) {
        @SerializedName("AUTOMATIC")
        AUTOMATIC(1),

        @SerializedName("BRANCH")
        BRANCH(3);
    }

    /**
     * Builds a new ImplementLoanResponse on every call and fills it only from this object's
     * fields.
     */
    fun getApproveRestResponse(responseProtocol: ResponseWrapper<*>): ImplementLoanResponse {
        val implementLoanResponse = ImplementLoanResponse()

        // The formatters are created inside the method, so no instance is shared across calls.
        // Input carries no time, so every output time is 00:00:00.000 in the default zone,
        // followed by a literal Z.
        val baseFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val targetFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())

        // Format requestedPaymentDate
        loanDefinition?.firstPaymentDate?.let {
            // If a string doesn't fit yyyy-MM-dd, parse throws ParseException, which leaves this
            // method.
            val date = baseFormat.parse(it)
            date?.let {
                implementLoanResponse.formattedRequestedPaymentDate = targetFormat.format(date)
            }
        }

        // Format calculatedExpirationDate
        expirationDate?.let {
            val date = baseFormat.parse(it)
            date?.let {
                implementLoanResponse.formattedCalculatedExpirationDate = targetFormat.format(date)
            }
        }

        // Groups the requested amount with the first payment amount.
        val loanDataForPB = LoanDataForPB(
            requestedCreditAmount = loanDefinition?.amount,
            firstPaymentAmount = calculatedLoanDetails?.firstPayment
        )

        implementLoanResponse.loanDataForPB = loanDataForPB

        implementLoanResponse.periodInMonths = loanDefinition?.periodInMonth
        implementLoanResponse.currentPaymentAmount = calculatedLoanDetails?.periodicPayment
        // All three rates come from loanInterest, so a null loanInterest leaves all three null.
        implementLoanResponse.nominalInterestRate = calculatedLoanDetails?.loanInterest?.annualInterestRate
        implementLoanResponse.adjustedInterestRate = calculatedLoanDetails?.loanInterest?.adjustedInterestRate
        implementLoanResponse.primeSpreadRate = calculatedLoanDetails?.loanInterest?.interestRateMargin

        implementLoanResponse.loanRequestedPurposeDescription = loanDefinition?.loanPurposeCode?.desc
        implementLoanResponse.requestedLoanAmount = loanDefinition?.amount
        implementLoanResponse.requestedLoanPeriod = loanDefinition?.periodInMonth

        // The same firstPaymentDate also fills formattedRequestedPaymentDate above, so both fields
        // end up holding one value.
        loanDefinition?.firstPaymentDate?.let {
            val date = baseFormat.parse(it)
            date?.let {
                implementLoanResponse.formattedFirstPaymentDate = targetFormat.format(date)
            }
        }
        // Null when no approval method was set.
        implementLoanResponse.optionTypeCode = approvalMethod?.code

        return implementLoanResponse
    }
    /**
     * Fills only the purpose, amount, period and first payment date fields, using the same date
     * conversion as the approve mapping.
     */
    fun getCheckRestResponse(): CheckLoanResponse {
        val checkLoanResponse = CheckLoanResponse()

        checkLoanResponse.loanRequestedPurposeDescription = loanDefinition?.loanPurposeCode?.desc
        checkLoanResponse.requestedLoanAmount = loanDefinition?.amount
        checkLoanResponse.requestedLoanPeriod = loanDefinition?.periodInMonth

        val baseFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val targetFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())

        loanDefinition?.firstPaymentDate?.let {
            val date = baseFormat.parse(it)
            date?.let {
                checkLoanResponse.formattedFirstPaymentDate = targetFormat.format(date)
            }
        }
        return checkLoanResponse
    }

    fun Boolean.toInt() = if (this) 1 else 0
}
