/*
 * Turns loan-flow inputs into request models and hands them to the `api` instance that
 * BaseNetworkManager creates from LoanRequestApiWSO2, returning each RxJava Single to the caller
 * unsubscribed. Most calls build a body tagged with one of the action-type strings, and many also
 * carry a credit offer id supplied by the caller. Shared state is read, not written: the start
 * calls take account, bank and branch numbers from the SessionStore singleton, and the server
 * config reads NetworkManagerConfig.mBaseUrl each time it is built. No method enforces an order of
 * calls; each needs only its arguments and, where used, the current session.
 */
package com.ralraro.network.request.wso2

import android.util.Log
import android.util.Pair

import app.login.ApiConfig
import app.login.SessionStore

import app.network.api.model.ResponseWrapper

import com.ralraro.network.base.BaseNetworkManager
import com.ralraro.network.base.NetworkManagerConfig
import com.ralraro.requests.loan.data.Owners
import com.ralraro.requests.loan.wso2.AccountIdRequestModelWSO2
import com.ralraro.requests.loan.wso2.CalcRequestModelWSO2
import com.ralraro.requests.loan.wso2.Contact
import com.ralraro.requests.loan.wso2.CreditProductUniqueCodeRequestModelWSO2
import com.ralraro.requests.loan.wso2.GetCreditProposalsBodyWSO2
import com.ralraro.requests.loan.wso2.LoanApproveRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanCalcRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanCancelRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanCheckRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanDefinitionRequestModelWSO2NewLobby
import com.ralraro.requests.loan.wso2.LoanPurposeCodeRequestModelWSO2
import com.ralraro.requests.loan.wso2.LoanPurposeCodeWSO2NewLobby
import com.ralraro.requests.loan.wso2.LoanStartRequestBodyWSO2NewLobby
import com.ralraro.requests.loan.wso2.LoanSubmitBranchRequest
import com.ralraro.requests.loan.wso2.LoanSubmitBranchRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanSubmitRequest
import com.ralraro.requests.loan.wso2.LoanSubmitRequestBodyWSO2
import com.ralraro.requests.loan.wso2.LoanTypeCode
import com.ralraro.requests.loan.wso2.MomentLoanApproveRequestBodyWSO2
import com.ralraro.requests.loan.wso2.MomentLoanCalcRequestBodyWSO2
import com.ralraro.requests.loan.wso2.MomentLoanCheckRequestBodyWSO2
import com.ralraro.requests.loan.wso2.MomentLoanStartRequestBodyWSO2NewLobby
import com.ralraro.requests.loan.wso2.MomentLoanSubmitRequestBodyWSO2
import com.ralraro.requests.loan.wso2.PhonePrefix
import com.ralraro.requests.loan.wso2.ProposalTransitionDetailsRequestModelWSO2NewLobby
import com.ralraro.requests.loan.wso2.QuestionnaireDataRequestBodyWSO2
import com.ralraro.requests.loan.wso2.SubmitRequest
import com.ralraro.requests.loan.wso2.SuggestionsRequestModelWSO2
import com.ralraro.response.loan.QuestionResponse
import com.ralraro.response.loan.wso2.CreditProposalSuggestionsModelWSO2
import com.ralraro.response.loan.wso2.CreditProposalsResponseModelWSO2
import com.ralraro.response.loan.wso2.CustomerQuestionsModel
import com.ralraro.response.loan.wso2.CustomerQuestionsReply
import com.ralraro.response.loan.wso2.LegacyLoanResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanApproveResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanApproveResponseModelWSO2NewLobby
import com.ralraro.response.loan.wso2.LoanCalcAndCheckResponseModelWSO2NewLobby
import com.ralraro.response.loan.wso2.LoanCancelResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanCheckResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanMarketingPurposeResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanPerformResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanPurposeCodeQuestionnaireAssessment
import com.ralraro.response.loan.wso2.LoanStartResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanSubmitBranchResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanSubmitResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanApproveResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanCalcAndCheckResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanStartResponseModelWSO2
import com.ralraro.response.loan.wso2.MomentLoanSubmitResponseModelWSO2
import com.ralraro.response.loan.wso2.PurposeCode
import com.ralraro.response.loan.wso2.QuestionnaireAdditionalQuestionsRequestBodyWSO2
import com.ralraro.response.loan.wso2.QuestionnaireAdditionalQuestionsResponseModelWSO2
import com.ralraro.response.loan.wso2.QuestionnaireAssessmentRequestBodyWSO2
import com.ralraro.response.loan.wso2.QuestionnaireAssessmentResponseModelWSO2
import com.ralraro.response.loan.wso2.QuestionnaireConstructionResponseModelWSO2
import com.ralraro.response.loan.wso2.ResponceExternalPartnershipCarLoanModelWSO2

import io.reactivex.Single

/**
 * The interface class passed to the base constructor is what the inherited `api` property is typed
 * on, so every call below resolves against LoanRequestApiWSO2.
 */
class LoanRequestNetworkManagerWSO2 : BaseNetworkManager<LoanRequestApiWSO2>(LoanRequestApiWSO2::class.java) {

    companion object {
        @JvmStatic val ACTION_TYPE_CALC = "CALC"
        @JvmStatic val ACTION_TYPE_CHECK = "CHECK"
        @JvmStatic val ACTION_TYPE_SUBMIT = "SUBMIT"
        @JvmStatic val ACTION_TYPE_APPROVE = "APPROVE"
        @JvmStatic val ACTION_TYPE_PERFORM = "PERFORM"
        @JvmStatic val ACTION_TYPE_VIEW = "VIEW"
        @JvmStatic val ACTION_TYPE_CANCEL = "CANCEL"
    }

    /**
     * Every request from this manager reports the same constant app id.
     */
    override fun getAppId(): String {
        return "YOUR_APP_ID"
    }

    /**
     * An empty list means this manager adds no headers of its own beyond what the base class and
     * server config supply.
     */
    override fun getHeaders(): ArrayList<Pair<String, String>> {
        return ArrayList()
    }

    /**
     * The URL is concatenated on each call, so a base URL changed in NetworkManagerConfig before
     * this runs is picked up.
     */
    override fun getServerConfig(): ApiConfig {
        // 3 = config that adds the token and the account integrity data
        return ApiConfig.Builder(ApiConfig.CONFIG_ADD_TOKEN_ACCOUNT_INTEGRITY, NetworkManagerConfig.mBaseUrl + "ServerServices/bank-api/", "1", true).build()
    }

    /**
     * A pass-through with no body; unlike most calls here, its response type is not wrapped in
     * ResponseWrapper.
     */
    fun legacyLoanRequest(): Single<LegacyLoanResponseModelWSO2> {
        return api.legacyLoanRequest()
    }

    /**
     * Builds the start body from SessionStore account identity plus the caller's product, amount
     * and purpose. partnershipCode and creditProposalId are nullable and are passed through as
     * given. The plain purpose int is wrapped in LoanPurposeCodeWSO2NewLobby.
     */
    fun startLoanRequest(
        creditProductId: String,
        amount: Int,
        loanPurposeCode: Int,
        proposalAmount: Int,
        partnershipCode:Int?,
        creditProposalId: String?
    ): Single<ResponseWrapper<LoanStartResponseModelWSO2>> {
        return api.initLoanRequest(
            LoanStartRequestBodyWSO2NewLobby(
                accountId = AccountIdRequestModelWSO2(
                    SessionStore.getInstance().accountNumber,
                    SessionStore.getInstance().bankNumber,
                    SessionStore.getInstance().branchNumber
                ),
                creditProductUniqueCode = CreditProductUniqueCodeRequestModelWSO2(code = creditProductId),
                loanDefinition = LoanDefinitionRequestModelWSO2NewLobby(
                    amount = amount,
                    loanPurposeCode = LoanPurposeCodeWSO2NewLobby(loanPurposeCode)
                ),
                proposalTransitionDetails = ProposalTransitionDetailsRequestModelWSO2NewLobby(
                    proposalAmount = proposalAmount
                ),
                requestedPartnerShipCode = partnershipCode,
                creditProposalId = creditProposalId
            )
        )
    }

    /**
     * Same body shape as startLoanRequest but with no partnership code field, sent to the
     * moment-loan endpoint with its own response model.
     */
    fun startMomentLoanRequest(
        creditProductId: String,
        amount: Int,
        loanPurposeCode: Int,
        proposalAmount: Int,
        creditProposalId: String?
    ): Single<ResponseWrapper<MomentLoanStartResponseModelWSO2>> {
        return api.initMomentLoanRequest(
            MomentLoanStartRequestBodyWSO2NewLobby(
                accountId = AccountIdRequestModelWSO2(
                    SessionStore.getInstance().accountNumber,
                    SessionStore.getInstance().bankNumber,
                    SessionStore.getInstance().branchNumber
                ),
                creditProductUniqueCode = CreditProductUniqueCodeRequestModelWSO2(code = creditProductId),
                loanDefinition = LoanDefinitionRequestModelWSO2NewLobby(
                    amount = amount,
                    loanPurposeCode = LoanPurposeCodeWSO2NewLobby(loanPurposeCode)
                ),
                proposalTransitionDetails = ProposalTransitionDetailsRequestModelWSO2NewLobby(
                    proposalAmount = proposalAmount
                ),
                creditProposalId = creditProposalId
            )
        )
    }

    fun approveLoanRequest(
        creditOfferId: String,
        questionnaireData: QuestionResponse? = null
    ): Single<ResponseWrapper<LoanApproveResponseModelWSO2>> {

        // With questionnaire data, its id, type and event serial id are copied into the body.
        // Without it, the two-argument constructor is used, so the body carries only the action
        // and offer id.
        return if (questionnaireData != null)
            api.approveLoanRequest(
                LoanApproveRequestBodyWSO2(ACTION_TYPE_APPROVE, creditOfferId, QuestionnaireDataRequestBodyWSO2(
                    questionnaireId = questionnaireData.questionnaireId,
                    questionnaireType = questionnaireData.questionnaireType,
                    eventSerialId = questionnaireData.eventSerialId)
                )
            )
        else
            api.approveLoanRequest(
                LoanApproveRequestBodyWSO2(ACTION_TYPE_APPROVE, creditOfferId)
            )
    }

    /**
     * Uses the same approve body without questionnaire data, but a different endpoint and response
     * model from approveLoanRequest.
     */
    fun approveLoanRequestNewLobby(
        creditOfferId: String
    ): Single<ResponseWrapper<LoanApproveResponseModelWSO2NewLobby>> {

        return api.approveLoanRequestNewLobby(
            LoanApproveRequestBodyWSO2(ACTION_TYPE_APPROVE, creditOfferId)
        )
    }

    /**
     * Approve for moment loans; the body holds only the APPROVE action and the offer id.
     */
    fun approveMomentLoanRequest(creditOfferId: String): Single<ResponseWrapper<MomentLoanApproveResponseModelWSO2>> {
        return api.approveMomentLoanRequest(MomentLoanApproveRequestBodyWSO2(ACTION_TYPE_APPROVE, creditOfferId))
    }

    /**
     * The body is built from the four-character text "null", not from a Kotlin null reference.
     */
    fun getCreditProposals(): Single<ResponseWrapper<CreditProposalsResponseModelWSO2>> {
        return api.getCreditProposals(GetCreditProposalsBodyWSO2("null"))
    }

    /**
     * loanPurposeCode fills both the marketing-purpose model and the first field of PurposeCode,
     * paired with the description.
     */
    fun getSuggestionsForClient(actualRequestAmount: Double, loanPurposeCode: Int, creditProposalBundleId: String, loanProposalDesc: String): Single<ResponseWrapper<CreditProposalSuggestionsModelWSO2>> {
        return api.getSuggestionsForClient(SuggestionsRequestModelWSO2(creditProposalBundleId,LoanMarketingPurposeResponseModelWSO2(loanPurposeCode),actualRequestAmount, PurposeCode(loanPurposeCode, loanProposalDesc)))
    }

    /**
     * Shares the client endpoint, but PurposeCode gets agancyCode instead of the purpose code.
     * Example: loanPurposeCode 5 and agancyCode 12 give marketing purpose 5 and PurposeCode(12,
     * desc).
     */
    fun getSuggestionsForCar(actualRequestAmount: Double, loanPurposeCode: Int, creditProposalBundleId: String, loanProposalDesc: String, agancyCode : Int): Single<ResponseWrapper<CreditProposalSuggestionsModelWSO2>> {
        return api.getSuggestionsForClient(SuggestionsRequestModelWSO2(creditProposalBundleId,LoanMarketingPurposeResponseModelWSO2(loanPurposeCode),actualRequestAmount,
            PurposeCode(agancyCode, loanProposalDesc)
        ))
    }

    /**
     * Both ints go to the api unchanged; the response is not wrapped in ResponseWrapper.
     */
    fun getCarAgenciesInfo(loanPurposeCodeCode: Int, populationType: Int): Single<ResponceExternalPartnershipCarLoanModelWSO2> {
        return api.getCarAgenciesInfo(loanPurposeCodeCode , populationType)
    }

    /**
     * Each entry repeats the question code as its first and last field and the owner's answer as
     * its second and third. Four entries are always present. `apply` needs the mutable list, so
     * owner 0 ends with five entries and any later owner with four.
     */
    private fun getCustomerQuestionModel(owner: Owners, index: Int): MutableList<CustomerQuestionsModel> {
        return mutableListOf(
            CustomerQuestionsModel("FAMILY_STATUS_CODE", owner.familyStatusCode, owner.familyStatusCode, "FAMILY_STATUS_CODE"),
            CustomerQuestionsModel("INCOME_SOURCE_CODE", owner.incomeSourceCode, owner.incomeSourceCode, "INCOME_SOURCE_CODE"),
            CustomerQuestionsModel("WORK_SENIORITY_CODE", owner.workSeniorityCode, owner.workSeniorityCode, "WORK_SENIORITY_CODE"),
            CustomerQuestionsModel("CREDIT_CARD_CODE", owner.creditCardOwnerCode, owner.creditCardOwnerCode, "CREDIT_CARD_CODE")
        ).apply {
            // the residence answer is sent only for the first owner
            if (index < 1) {
                add(CustomerQuestionsModel("RESIDENCE_CODE", owner.accommodationTypeCode, owner.accommodationTypeCode, "RESIDENCE_CODE"))
            }
        }
    }

    /**
     * The `!!` makes a null partyId throw, and a non-numeric one throws in toLong. Both are
     * caught, logged with the owner index, and mapped to 0. Example: "123" gives 123L, while "abc"
     * or null give 0L.
     */
    private fun getPartySN(index: Int, partyId: String?): Long {
        return try {
            partyId?.toLong()!!
        } catch (e: Exception) {
            Log.e(LoanRequestNetworkManagerWSO2::class.java.name, "Invalid PartyId of owner#$index. partyId set to 0. Error reason: $e")
            0L
        }
    }

    /**
     * Converts owner answers and amounts into one assessment request. Parsing failures fall back
     * to 0 and are logged, so malformed input never stops the request from being sent.
     */
    fun saveQuestionnaireResults(
        creditOfferId: String,
        productPurposeCode: String,
        rentExpenseMonthlyAmount: Int,
        mortgageMonthlyPaymentAmt: Int,
        partyId: String?,
        owners: ArrayList<Owners>?
    ): Single<ResponseWrapper<QuestionnaireAssessmentResponseModelWSO2>> {
        // Replies keep the order of `owners`, and the index decides which owner gets the residence
        // answer. A null owners list leaves this empty, and the request is still sent.
        val listCustomerQuestionsModel = arrayListOf<CustomerQuestionsReply>()
        owners?.forEachIndexed { index, ownerData ->
            val partySN = getPartySN(index, ownerData.partyId)
            listCustomerQuestionsModel.add(
                CustomerQuestionsReply(partySN, getCustomerQuestionModel(ownerData, index))
            )
        }

        // Example: "12" gives 12, while "" or "1a" are logged and give 0.
        val purposeCode: Int = try {
            productPurposeCode.toInt()
        } catch (e: Exception) {
            Log.e(LoanRequestNetworkManagerWSO2::class.java.name, "Invalid productPurposeCode. purposeCode set to 0. Error reason: $e")
            0
        }

        // An empty offer id is only logged; the call below still goes out with it.
        if (creditOfferId.isEmpty()) {
            Log.e(LoanRequestNetworkManagerWSO2::class.java.name, "creditOfferId found empty before calling Questionnaire Assessment Service")
        }

        // The two Int amounts are widened to Double. serialNumber is fixed at 1 for every
        // assessment sent from here.
        return api.questionnaireAssessment(
            QuestionnaireAssessmentRequestBodyWSO2(
                loanPurposeCode = LoanPurposeCodeQuestionnaireAssessment(code = purposeCode),
                reportedRentPaymet = rentExpenseMonthlyAmount.toDouble(),
                reportedMortgageAmount = mortgageMonthlyPaymentAmt.toDouble(),
                creditOfferId = creditOfferId,
                serialNumber = 1,
                customerQuestionsReplies = listCustomerQuestionsModel
            )
        )
    }

    /**
     * A pass-through with no request body.
     */
    fun getQuestionnaireConstruction(): Single<ResponseWrapper<QuestionnaireConstructionResponseModelWSO2>> {
        return api.questionnaireConstruction()
    }

    fun additionalQuestions(
        questionnaireId: Long,
        questionnaireType: Int,
        creditOfferId: String,
        otherIncome: String,
        otherExpenses: String
    ): Single<ResponseWrapper<QuestionnaireAdditionalQuestionsResponseModelWSO2>> {
        // The caller's names map onto the body's fields: otherExpenses goes to fixedExpences and
        // otherIncome to fixedIncome. Both strings are sent unparsed.
        return api.questionnaireAdditionalQuestions(
            QuestionnaireAdditionalQuestionsRequestBodyWSO2(
                questionnaireId = questionnaireId,
                questionnaireType = questionnaireType,
                creditOfferId = creditOfferId,
                fixedExpences = otherExpenses,
                fixedIncome = otherIncome
            )
        )
    }

    /**
     * The loan type is sent as a code and sub-code pair inside LoanTypeCode, next to the loan
     * serial number and the CANCEL action.
     */
    fun cancelLoanRequest(loanSN: Int, loanTypeCodeCode: Int, loanTypeCodeSubCode: Int): Single<ResponseWrapper<LoanCancelResponseModelWSO2>> {
        return api.cancelLoanRequest(LoanCancelRequestBodyWSO2(ACTION_TYPE_CANCEL, loanSN, LoanTypeCode(loanTypeCodeCode, loanTypeCodeSubCode)))
    }

    /**
     * Check for a regular loan; it uses the same action and offer id as the moment-loan check
     * below, but a different endpoint.
     */
    fun checkLoanRequest(creditOfferId: String): Single<ResponseWrapper<LoanCheckResponseModelWSO2>> {
        return api.checkLoanRequest(LoanCheckRequestBodyWSO2(ACTION_TYPE_CHECK, creditOfferId))
    }

    /**
     * The moment-loan check returns the same response model as the moment-loan calc.
     */
    fun checkMomentLoanRequest(creditOfferId: String): Single<ResponseWrapper<MomentLoanCalcAndCheckResponseModelWSO2>> {
        return api.checkMomentLoanRequest(MomentLoanCheckRequestBodyWSO2(ACTION_TYPE_CHECK, creditOfferId))
    }

    fun calcLoanRequest(creditOfferId: String, amount: String, periodInMonth: String, firstPaymentDate: String, loanPurposeCode: String, loanPurposeDesc : String
    ): Single<ResponseWrapper<LoanCalcAndCheckResponseModelWSO2NewLobby>> {
        // Amount, period and first payment date stay strings and are not validated here. The offer
        // id is the body's last argument, after the calc details.
        return api.calcLoanRequest(LoanCalcRequestBodyWSO2(ACTION_TYPE_CALC, CalcRequestModelWSO2(amount, periodInMonth, firstPaymentDate,
            LoanPurposeCodeRequestModelWSO2(loanPurposeCode,loanPurposeDesc)),
            creditOfferId))
    }

    fun calcMomentLoanRequest(creditOfferId: String, amount: String, periodInMonth: String, firstPaymentDate: String, loanPurposeCode: String, loanPurposeDesc : String
    ): Single<ResponseWrapper<MomentLoanCalcAndCheckResponseModelWSO2>> {
        // Mirrors calcLoanRequest; only the body class, endpoint and response model differ.
        return api.calcMomentLoanRequest(MomentLoanCalcRequestBodyWSO2(ACTION_TYPE_CALC, CalcRequestModelWSO2(amount, periodInMonth, firstPaymentDate,
            LoanPurposeCodeRequestModelWSO2(loanPurposeCode, loanPurposeDesc )),
            creditOfferId))
    }

    /**
     * Unlike the other actions, no body or action constant is built here; the values go to the api
     * as separate arguments.
     */
    fun performLoanRequest(loanSN: Int, loanTypeCodeCode: Int, loanTypeCodeSubCode: Int): Single<ResponseWrapper<LoanPerformResponseModelWSO2>> {
        return api.performLoanRequest(loanSN, loanSN, loanTypeCodeCode, loanTypeCodeSubCode)
    }

    fun submitLoanRequest(creditOfferId: String, approveIndication: Boolean): Single<ResponseWrapper<LoanSubmitResponseModelWSO2>> {
        // The first flag of LoanSubmitRequest is always false here; only approveIndication comes
        // from the caller.
        return api.submitLoanRequest(LoanSubmitRequestBodyWSO2(ACTION_TYPE_SUBMIT, creditOfferId, LoanSubmitRequest(false, approveIndication)))
    }

    fun submitMomentLoanRequest(creditOfferId: String, approveIndication: Boolean): Single<ResponseWrapper<MomentLoanSubmitResponseModelWSO2>> {
        // Same shape as submitLoanRequest, using SubmitRequest and the moment-loan endpoint.
        return api.submitMomentLoanRequest(MomentLoanSubmitRequestBodyWSO2(ACTION_TYPE_SUBMIT, creditOfferId, SubmitRequest(false, approveIndication)))
    }

    fun submitBranchLoanRequest(
        creditOfferId: String,
        approveIndication: Boolean,
        isSmsRequested: Boolean,
        phonePrefix: String,
        phoneNumber: String,
        isLoanSuspended: Boolean
    ): Single<ResponseWrapper<LoanSubmitBranchResponseModelWSO2>> {
        // The SMS flag, phone prefix (wrapped in PhonePrefix) and number are grouped into Contact.
        // In LoanSubmitBranchRequest the suspension flag comes before approveIndication, unlike
        // this method's parameter order.
        return api.submitBranchLoanRequest(
            LoanSubmitBranchRequestBodyWSO2(
                ACTION_TYPE_SUBMIT,
                creditOfferId,
                LoanSubmitBranchRequest(
                    Contact(isSmsRequested, PhonePrefix(phonePrefix), phoneNumber),
                    isLoanSuspended,
                    approveIndication
                )
            )
        )
    }

    /**
     * Returns the same legacy model as legacyLoanRequest, but wrapped in ResponseWrapper and from
     * a different api method.
     */
    fun viewLoanRequest(): Single<ResponseWrapper<LegacyLoanResponseModelWSO2>> {
        return api.viewLoanRequest()
    }
}
