/*
 * Turns plain arguments into the WSO2 loan request bodies and hands them to the GreenCreditApiWSO2
 * methods, returning each Retrofit Single without further operators. The start calls read the
 * account, bank and branch numbers from the SessionStore singleton, so a session must be populated
 * before they are used. The later steps identify the offer by a creditOfferId string, or by a
 * numeric serial number for perform and cancel. Each PATCH body carries one of the companion
 * action-type strings, and because those steps share a URL, the constant chosen decides the server
 * operation. The class also overrides BaseNetworkManager's app id, header and server-configuration
 * hooks.
 */
package com.ralraro.network.loan.wso2

import android.util.Pair

import app.login.ApiConfig
import app.login.SessionStore
import app.network.api.model.ResponseWrapper

import com.ralraro.network.base.BaseNetworkManager
import com.ralraro.network.base.NetworkManagerConfig
import com.ralraro.requests.loan.wso2.AccountIdRequestModelWSO2
import com.ralraro.requests.loan.wso2.CalcRequestModelWSO2
import com.ralraro.requests.loan.wso2.Contact
import com.ralraro.requests.loan.wso2.CreditProductUniqueCodeRequestModelWSO2
import com.ralraro.requests.loan.wso2.LoanApproveRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanCalcRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanCancelRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanCheckRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanPurposeCodeRequestModelWSO2
import com.ralraro.requests.loan.wso2.LoanStartRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanSubmitBranchRequest
import com.ralraro.requests.loan.wso2.LoanSubmitBranchRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanSubmitRequest
import com.ralraro.requests.loan.wso2.LoanSubmitRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanTypeCode
import com.ralraro.requests.loan.wso2.MomentLoanApproveRequestBodyWSO2
import com.ralraro.requests.loan.wso2.MomentLoanCalcRequestBodyWSO2
import com.ralraro.requests.loan.wso2.MomentLoanCheckRequestBodyWSO2
import com.ralraro.requests.loan.wso2.MomentLoanStartRequestBodyWSO2
import com.ralraro.requests.loan.wso2.MomentLoanSubmitRequestBodyWSO2
import com.ralraro.requests.loan.wso2.PhonePrefix
import com.ralraro.requests.loan.wso2.QuestionnaireDataRequestBodyWSO2
import com.ralraro.requests.loan.wso2.SubmitRequest
import com.ralraro.response.loan.QuestionResponse
import com.ralraro.response.loan.wso2.LegacyLoanResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanApproveResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanCalcAndCheckResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanCancelResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanCheckResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanGetPhonesResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanPerformResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanStartResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanSubmitBranchResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanSubmitResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanApproveResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanCalcAndCheckResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanStartResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanSubmitResponseModelWSO2

import io.reactivex.Single

/**
 * Holds no state of its own; api comes from the base class, built for the GreenCreditApiWSO2
 * interface, and all per-call data come from arguments or SessionStore.
 */
class GreenCreditNetworkManagerWSO2 :
    BaseNetworkManager<GreenCreditApiWSO2>(GreenCreditApiWSO2::class.java) {

    companion object {
        @JvmStatic val ACTION_TYPE_CALC = "CALC"
        @JvmStatic val ACTION_TYPE_CHECK = "CHECK"
        /**
         * Shared by the regular, moment and branch submit bodies, which are distinguished only by
         * endpoint version and body type.
         */
        @JvmStatic val ACTION_TYPE_SUBMIT = "SUBMIT"
        @JvmStatic val ACTION_TYPE_APPROVE = "APPROVE"
        @JvmStatic val ACTION_TYPE_PERFORM = "PERFORM"
        @JvmStatic val ACTION_TYPE_VIEW = "VIEW"
        @JvmStatic val ACTION_TYPE_CANCEL = "CANCEL"
    }

    /**
     * The body, including the three SessionStore reads, is built when this method is called, not
     * when the Single is subscribed, so a session change in between is not picked up.
     */
    fun startLoanRequest(creditProductId: String): Single<ResponseWrapper<LoanStartResponseModelWSO2>> {
        return api.initLoanRequest(
            LoanStartRequestBodyWSO2(
                AccountIdRequestModelWSO2(
                    SessionStore.getInstance().accountNumber,
                    SessionStore.getInstance().bankNumber,
                    SessionStore.getInstance().branchNumber
                ),
                CreditProductUniqueCodeRequestModelWSO2(creditProductId)
            )
        )
    }

    /**
     * Same account fields and product code as startLoanRequest, but wrapped in the moment body
     * type and posted to the v1 path.
     */
    fun startMomentLoanRequest(creditProductId: String): Single<ResponseWrapper<MomentLoanStartResponseModelWSO2>> {
        return api.initMomentLoanRequest(
            MomentLoanStartRequestBodyWSO2(
                AccountIdRequestModelWSO2(
                    SessionStore.getInstance().accountNumber,
                    SessionStore.getInstance().bankNumber,
                    SessionStore.getInstance().branchNumber
                ),
                CreditProductUniqueCodeRequestModelWSO2(creditProductId)
            )
        )
    }

    /**
     * The first flag of LoanSubmitRequest is always false here; only approveIndication varies with
     * the caller.
     */
    fun submitLoanRequest(creditOfferId: String, approveIndication: Boolean): Single<ResponseWrapper<LoanSubmitResponseModelWSO2>> {
        return api.submitLoanRequest(
            LoanSubmitRequestBodyWSO2(ACTION_TYPE_SUBMIT, creditOfferId, LoanSubmitRequest(false, approveIndication))
        )
    }

    /**
     * Uses SubmitRequest rather than LoanSubmitRequest, with the same fixed false first flag.
     */
    fun submitMomentLoanRequest(creditOfferId: String, approveIndication: Boolean): Single<ResponseWrapper<MomentLoanSubmitResponseModelWSO2>> {
        return api.submitMomentLoanRequest(
            MomentLoanSubmitRequestBodyWSO2(ACTION_TYPE_SUBMIT, creditOfferId, SubmitRequest(false, approveIndication))
        )
    }

    /**
     * The argument order differs from the nested constructor. For example, prefix "050" and number
     * "1234567" become Contact(isSmsRequested, PhonePrefix("050"), "1234567"), followed by
     * isLoanSuspended and then approveIndication.
     */
    fun submitBranchLoanRequest(creditOfferId: String, approveIndication: Boolean, isSmsRequested : Boolean, phonePrefix : String, phoneNumber : String, isLoanSuspended : Boolean): Single<ResponseWrapper<LoanSubmitBranchResponseModelWSO2>> {
        return api.submitBranchLoanRequest(
            LoanSubmitBranchRequestBodyWSO2(ACTION_TYPE_SUBMIT, creditOfferId, LoanSubmitBranchRequest(Contact(isSmsRequested,PhonePrefix(phonePrefix),phoneNumber), isLoanSuspended, approveIndication))
        )
    }

    fun getPhoneNumbers(): Single<ResponseWrapper<LoanGetPhonesResponseModelWSO2>> {
        return api.getPhoneNumbers()
    }

    /**
     * Unlike the other calls, the result is the bare model with no ResponseWrapper, so callers
     * cannot reuse wrapper-based handling for it.
     */
    fun legacyLoanRequest(): Single<LegacyLoanResponseModelWSO2> {
        return api.legacyLoanRequest()
    }

    /**
     * Amount, period and date travel as strings with no parsing or validation here. creditOfferId,
     * the first parameter, is the last argument of the body constructor, and the purpose code and
     * description are nested in their own model.
     */
    fun calcLoanRequest(creditOfferId: String, amount: String, periodInMonth: String, firstPaymentDate: String, loanPurposeCode: String, loanPurposeDesc: String): Single<ResponseWrapper<LoanCalcAndCheckResponseModelWSO2>> {
        return api.calcLoanRequest(
            LoanCalcRequestBodyWSO2(
                ACTION_TYPE_CALC, CalcRequestModelWSO2(
                    amount,
                    periodInMonth,
                    firstPaymentDate,
                    LoanPurposeCodeRequestModelWSO2(
                        loanPurposeCode, loanPurposeDesc
                    )
                ), creditOfferId
            )
        )
    }

    /**
     * A check needs only the offer id and the CHECK action; any calculation inputs are not resent.
     */
    fun checkLoanRequest(creditOfferId: String): Single<ResponseWrapper<LoanCheckResponseModelWSO2>> {
        return api.checkLoanRequest(
            LoanCheckRequestBodyWSO2(ACTION_TYPE_CHECK, creditOfferId)
        )
    }

    /**
     * Builds the same CalcRequestModelWSO2 as calcLoanRequest; only the outer body type and the v1
     * endpoint differ, and its response type is shared with checkMomentLoanRequest.
     */
    fun calcMomentLoanRequest(
        creditOfferId: String,
        amount: String,
        periodInMonth: String,
        firstPaymentDate: String,
        loanPurposeCode: String,
        loanPurposeDesc: String
    ): Single<ResponseWrapper<MomentLoanCalcAndCheckResponseModelWSO2>> {
        return api.calcMomentLoanRequest(
            MomentLoanCalcRequestBodyWSO2(
                ACTION_TYPE_CALC, CalcRequestModelWSO2(
                    amount,
                    periodInMonth,
                    firstPaymentDate,
                    LoanPurposeCodeRequestModelWSO2(
                        loanPurposeCode, loanPurposeDesc
                    )
                ), creditOfferId
            )
        )
    }

    /**
     * Returns the same response model as calcMomentLoanRequest, so callers read calc and check
     * results from one type.
     */
    fun checkMomentLoanRequest(creditOfferId: String): Single<ResponseWrapper<MomentLoanCalcAndCheckResponseModelWSO2>> {
        return api.checkMomentLoanRequest(
            MomentLoanCheckRequestBodyWSO2(ACTION_TYPE_CHECK, creditOfferId)
        )
    }

    fun approveLoanRequest(
        creditOfferId: String,
        questionnaireData: QuestionResponse? = null
    ): Single<ResponseWrapper<LoanApproveResponseModelWSO2>> {
        // When questionnaireData is non-null, its id, type and event serial id are copied into the
        // body. When it is null, the two-argument constructor is used and the questionnaire fields
        // come from the body class's defaults. The smart cast holds because the parameter cannot
        // change.
        return if (questionnaireData != null)
            api.approveLoanRequest(
                LoanApproveRequestBodyWSO2(
                    ACTION_TYPE_APPROVE,
                    creditOfferId,
                    QuestionnaireDataRequestBodyWSO2(
                        questionnaireData.questionnaireId,
                        questionnaireData.questionnaireType,
                        questionnaireData.eventSerialId
                    )
                )
            )
        else
            api.approveLoanRequest(
                LoanApproveRequestBodyWSO2(
                    ACTION_TYPE_APPROVE,
                    creditOfferId
                )
            )
    }

    /**
     * The moment approval has no questionnaire variant; it always sends only the action and the
     * offer id.
     */
    fun approveMomentLoanRequest(
        creditOfferId: String
    ): Single<ResponseWrapper<MomentLoanApproveResponseModelWSO2>> {
            return api.approveMomentLoanRequest(
                MomentLoanApproveRequestBodyWSO2(
                    ACTION_TYPE_APPROVE,
                    creditOfferId
                )
            )
    }

    /**
     * Sends no body and no action type. With loanSN 42, code 1 and sub-code 2, it issues PUT
     * .../requests/42?loanSN=42&loanTypeCodeCode=1&loanTypeCodeSubCode=2.
     */
    fun performLoanRequest(
        loanSN: Int,
        loanTypeCodeCode: Int,
        loanTypeCodeSubCode: Int
    ): Single<ResponseWrapper<LoanPerformResponseModelWSO2>> = api.performLoanRequest(
        loanSN,
        loanSN,
        loanTypeCodeCode,
        loanTypeCodeSubCode
    )


    /**
     * Takes the same identifiers as performLoanRequest but sends them in a PATCH body with CANCEL,
     * with the code pair nested as LoanTypeCode(code, subCode).
     */
    fun cancelLoanRequest(
        loanSN: Int,
        loanTypeCodeCode: Int,
        loanTypeCodeSubCode: Int
    ): Single<ResponseWrapper<LoanCancelResponseModelWSO2>> = api.cancelLoanRequest(
        LoanCancelRequestBodyWSO2(
            ACTION_TYPE_CANCEL,
            loanSN,
            LoanTypeCode(loanTypeCodeCode, loanTypeCodeSubCode)
        )
    )


    override fun getAppId(): String = "YOUR_APP_ID"

    override fun getHeaders(): ArrayList<Pair<String, String>> = ArrayList()

    /**
     * A new config is built on each call, reading NetworkManagerConfig.mBaseUrl at that time. The
     * trailing slash makes the interface paths append, giving for example
     * ServerServices/core-api/immediate-loan/v2/credit-offer/v1/credit-offer/requests.
     */
    override fun getServerConfig(): ApiConfig {
        return ApiConfig.Builder(
            // config type that adds the token and account-integrity data
            ApiConfig.CONFIG_ADD_TOKEN_ACCOUNT_INTEGRITY,
            NetworkManagerConfig.mBaseUrl + "ServerServices/core-api/",
            "1",
            true
        ).build()
    }

}
