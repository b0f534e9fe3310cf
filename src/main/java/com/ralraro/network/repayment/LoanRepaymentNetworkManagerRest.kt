/*
 * A singleton that forwards loan repayment calls to the LoanRepaymentApiRest client that
 * BaseNetworkManager exposes as api. Most methods fill in fixed values such as patch "true" and a
 * step marker, so callers pass only loan data. Payoff approval is sent as step "2" and payoff
 * execution as step "3". Commission and spread-method requests use named step markers instead. The
 * overrides at the end give the base class its headers and a server root of the shared base URL
 * plus "ServerServices/".
 */
package com.ralraro.network.repayment

import android.util.Pair

import app.login.ApiConfig
import com.ralraro.network.base.BaseNetworkManager
import com.ralraro.network.base.NetworkManagerConfig
import com.ralraro.requests.loan.DwhRequestBody
import com.ralraro.requests.repayment.ExecutePayoffRequestBody
import com.ralraro.requests.repayment.PayOffApprovalBody
import com.ralraro.requests.repayment.PayOffInitiationBody
import com.ralraro.response.loan.CoexistenceResponse
import com.ralraro.response.repayment.CommisionResponse
import com.ralraro.response.repayment.ExecutePayoffResponse
import com.ralraro.response.repayment.LoanRepaymentDetailsResponse
import com.ralraro.response.repayment.PartialRepaymentResponse
import com.ralraro.response.repayment.PayoffInitiationResponse

import java.util.ArrayList

import io.reactivex.Single

/**
 * A Kotlin object, so every caller shares one instance and whatever client state
 * BaseNetworkManager keeps for it.
 */
object LoanRepaymentNetworkManagerRest : BaseNetworkManager<LoanRepaymentApiRest>(LoanRepaymentApiRest::class.java) {

    fun getLoans(view: String, dataDetailingLevelCode: String) = api.getLoans(view, dataDetailingLevelCode)

    /**
     * Renames arguments on the way out: debtAmount is sent as paymentAmount, payoffDate as date
     * and payoffChangeCode as earlySettlement. Nulls are passed through unchanged, with the fixed
     * step "prePaymentCommissionAmount".
     */
    fun getCommission(
            debtAmount: String?,
            creditSerialNumber: String?,
            payoffDate: Int?,
            action: String?,
            paymentTypeCode: String?,
            payoffChangeCode: String?
    ): Single<CommisionResponse> {
        return api.getCommision(
                patch = "true",
                step = "prePaymentCommissionAmount",
                paymentAmount = debtAmount,
                paymentTypeCode = paymentTypeCode,
                creditSerialNumber = creditSerialNumber,
                date = payoffDate,
                earlySettlement = payoffChangeCode,
                action = action
        )
    }

    /**
     * The caller supplies the whole url, and the second argument is always "true".
     */
    fun getPdf(url: String) = api.getPdf(url, "true")

    /**
     * Takes no input, because the only argument is the constant "1".
     */
    fun getUndo() = api.getUndo("1")

    /**
     * Uses step "3", one above payoffApprovalRequest's "2".
     */
    fun executePayoffRequest(
            executePayoffRequestBody: ExecutePayoffRequestBody
    ): Single<ExecutePayoffResponse> {
        return api.executePayoffRequest(
                patch = "true",
                step = "3",
                executePayoffRequestBody = executePayoffRequestBody
                )
    }

    /**
     * The fourteen values go positionally into DwhRequestBody, so their order here must match that
     * constructor. success defaults to null, so most callers can leave it out. Note that the
     * argument is spelled massageCode.
     */
    fun reportDwh(
            currentStep: Int?,
            steps: Int?,
            messageTypeCode: Int?,
            supportActionID: Int?,
            integrityHeader: String?,
            activityInitiatorCode: Int?,
            customerText: String?,
            activityCode: Int?,
            amount: Int?,
            quantity: String?,
            rateFixing: Int?,
            massageCode: Int?,
            currency: String?,
            success: String? = null) = api.reportDwh(
                DwhRequestBody(
                        currentStep, steps, messageTypeCode, supportActionID, integrityHeader,
                        activityInitiatorCode, customerText, activityCode, amount, quantity,
                        rateFixing, massageCode, currency, success
                )
    )

    fun checkCoexistence(creditProductGroupCode: String): Single<CoexistenceResponse> {
        return api.checkCoexistence(creditProductGroupCode)
    }

    fun payoffApprovalRequest(payOffApprovalBody: PayOffApprovalBody): Single<LoanRepaymentDetailsResponse> {
        return api.payoffApprovalRequest(
                patch = "true",
                step = "2",
                payOffApprovalBody = payOffApprovalBody
                )
    }

    /**
     * Unlike the other payoff calls, this sends the body alone, with no patch or step value.
     */
    fun payoffInitiation(payOffInitiationBody: PayOffInitiationBody): Single<PayoffInitiationResponse> {
        return api.payoffInitiation(payOffInitiationBody)
    }

    /**
     * Uses the step "paymentSpreadMethod". The arguments are passed by name, so their order here
     * differs from the signature without effect.
     */
    fun partialTypeRequest(paymentAmount: String?, paymentTypeCode: String?, action: String?): Single<PartialRepaymentResponse>
        = api.partialTypeRequest(
            patch = "true",
            step = "paymentSpreadMethod",
            action = action,
            paymentTypeCode = paymentTypeCode,
            paymentAmount = paymentAmount
        )

    override fun getAppId(): String = "YOUR_APP_ID"

    /**
     * An empty list, so this manager adds no headers of its own.
     */
    override fun getHeaders(): ArrayList<Pair<String, String>> = ArrayList()

    /**
     * The root ends in "ServerServices/", which relative API paths resolve against. The WSO2
     * manager adds "bank-api/" and passes a fourth argument, true.
     */
    override fun getServerConfig(): ApiConfig =
            ApiConfig.Builder(
                    ApiConfig.CONFIG_ADD_TOKEN_ACCOUNT_INTEGRITY,
                    "${NetworkManagerConfig.mBaseUrl}ServerServices/",
                    "1")
                    .build()
}
