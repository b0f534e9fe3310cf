/*
 * Keeps one loan application's state in the shared LoanSession object and builds the loan flow's
 * network calls from it. Setters write session fields and getters read them back, but several
 * names point at differently named fields, so a setter pairs with its getter by field rather than
 * by name. Request methods only return RxJava Singles and store nothing, so callers must pass each
 * result to the matching setter. For example, setPutLoanRequest and setNumericCode must run before
 * requestInitApproval or requestApproval, which read the first payment date and the loan request
 * id. clearStore resets the whole session.
 */
package app.loan.flow

import com.ralraro.network.leagalInforamtionLoan.ChanaNetworkManager
import com.ralraro.network.request.LoanRequestNetworkManagerRest
import com.ralraro.requests.leagalInforamtionLoan.CreditConsentRequest
import com.ralraro.response.common.ChanaConsentTypeResponse
import com.ralraro.response.common.GeneralPdfResponse
import com.ralraro.response.loan.BitLoanInitResponse
import com.ralraro.response.loan.CheckLoanResponse
import com.ralraro.response.loan.CreditAgreementInitResponse
import com.ralraro.response.loan.FinalApprovalResponse
import com.ralraro.response.loan.ImplementLoanResponse
import com.ralraro.response.loan.PutLoanRequest
import com.ralraro.response.loan.SocialSecurityIncomeResponse
import com.ralraro.response.loan.ValuesItem

import app.loans.sdk.flow.model.Environment
import app.loan.state.LoanSession

import java.net.URLDecoder
import java.nio.charset.StandardCharsets

import io.reactivex.Single

object LoanFlowFacade {
    /**
     * Every read and write goes through this one session object, so values persist across calls
     * until clearStore resets them.
     */
    private val store = LoanSession

    /**
     * Null until setPdfResponse has stored a response, or when that response carries no data.
     */
    val pdfData: String?
        get() = store.pdfResponse?.data

    // --- Setters ---------------------------------------------------------------

    fun setBitLoanInitResponse(response: BitLoanInitResponse) {
        store.bitLoanInit = response
    }

    fun setCreditAgreementInitResponse(response: CreditAgreementInitResponse) {
        store.creditAgreementInit = response
    }

    fun setImplementLoanResponse(response: ImplementLoanResponse) {
        store.implementResponse = response
    }

    fun setProductId(productId: String) {
        store.loanNumber = productId
    }

    fun setReferenceNumber(referenceNumber: String?) {
        store.referenceNumber = referenceNumber
    }

    /**
     * The value is kept in loanAmount and read back by getSerialNumberText, not by any uuid
     * getter.
     */
    fun setUuid(uuid: String) {
        store.loanAmount = uuid
    }

    /**
     * Stored as productCode, this is what getLoanRequestId returns and what the approval and
     * reporting requests send.
     */
    fun setNumericCode(numericCode: Int?) {
        store.productCode = numericCode
    }

    /**
     * The three flag setters map in order to consentGiven, flowStarted and initialized, which
     * getIsFlowActive, getIsTestMode and getIsNewLoan read back.
     */
    fun setFirstFlag(flag: Boolean) {
        store.consentGiven = flag
    }

    fun setSecondFlag(flag: Boolean) {
        store.flowStarted = flag
    }

    fun setThirdFlag(flag: Boolean) {
        store.initialized = flag
    }

    fun savePeriod(period: String?) {
        store.period = period
    }

    fun setSelectedValue(value: ValuesItem?) {
        store.selectedPurpose = value
    }

    fun setPutLoanRequest(response: PutLoanRequest) {
        store.putLoanRequest = response
    }

    fun setCheckLoanResponse(response: CheckLoanResponse) {
        store.checkLoanResponse = response
    }

    fun setPdfResponse(response: GeneralPdfResponse) {
        store.pdfResponse = response
    }

    fun setSocialSecurityIncomeResponse(response: SocialSecurityIncomeResponse) {
        store.socialSecurityIncome = response
    }

    fun setEnvironment(selectedEnvironment: Environment) {
        store.endpoints = selectedEnvironment
    }

    // --- Getters ---------------------------------------------------------------
    fun getErrorMessage(): String? {
        // Takes the first message with code 1067. A missing response, missing metadata or no such
        // message gives an empty string, while a found message may still give a null description.
        val message = store.socialSecurityIncome?.metadata?.messages?.find {
            it?.messageCode == 1067
        } ?: return ""
        return message.messageDescription
    }

    fun getIsFlowActive(): Boolean = store.consentGiven
    fun getIsTestMode(): Boolean = store.flowStarted
    fun getIsNewLoan(): Boolean = store.initialized

    /**
     * Returns the value saved by setReferenceNumber.
     */
    fun getProductCode(): String? = store.referenceNumber
    fun getSerialNumberText(): String? = store.loanAmount


    fun getCreditAgreementInitResponse(): CreditAgreementInitResponse? {
        return store.creditAgreementInit
    }

    fun getProductId(): String? = store.loanNumber
    fun getSelectedValue(): ValuesItem? = store.selectedPurpose

    /**
     * These helpers turn check-loan and put-loan fields into text for requests. Each yields null
     * while its response is unset, and callers replace that null with an empty string.
     */
    private fun creditSerialNumberText(): String? = store.checkLoanResponse?.creditSerialNumber?.toString()
    private fun unitedCreditTypeCodeText(): String? = store.checkLoanResponse?.unitedCreditTypeCode?.toString()
    private fun secondarySymbolizationText(): String? = store.checkLoanResponse?.secondarySymbolization?.toString()
    private fun firstPaymentDate(): String? = store.putLoanRequest?.firstPaymentDate

    fun getLoanMaxPeriod(): Int? = store.putLoanRequest?.loanMaxPeriod

    fun getLoanMinPeriod(): Int? = store.putLoanRequest?.loanMinPeriod

    fun getLoanValues(): ArrayList<ValuesItem> {
        // A missing list gives an empty result, and a shorter list is returned whole.
        // At most the first three are returned, copied into a new ArrayList.
        val list = store.putLoanRequest?.loanPurpose?.values?.take(3).orEmpty()
        return ArrayList(list)
    }

    fun getLoanRequestId(): Int? = store.productCode

    fun getSelectedEnvironment() = store.endpoints

    // --- General Operations ----------------------------------------------------
    fun clearStore() = store.resetSession()

    // --- API Requests ------------------------------------------
    fun requestBitLoanInit(uuid: String): Single<BitLoanInitResponse> {
        // The flag set by setSecondFlag picks the test endpoint, and both calls send the same
        // fixed 1.
        return if (!getIsTestMode()) {
            LoanRequestNetworkManagerRest.initBitLoanRequest(uuid, 1)
        } else {
            LoanRequestNetworkManagerRest.initBitLoanRequestTest(uuid, 1)
        }
    }

    fun requestCreditAgreementInit(amount: String): Single<CreditAgreementInitResponse> =
        ChanaNetworkManager.initiation("loans", amount)

    /**
     * The manager receives the amount first and the product id second, the reverse of this
     * method's parameter order.
     */
    fun requestConsentType(creditProductId: String, requestedLoanAmount: String): Single<ChanaConsentTypeResponse> =
        LoanRequestNetworkManagerRest.getConsentType(
            requestedLoanAmount,
            creditProductId
        )

    fun requestInitApproval(): Single<ImplementLoanResponse> {
        // The id is turned into text by string interpolation, so a stored 42 is sent as "42".
        val loanRequestId = "${this.getLoanRequestId()}"
        return LoanRequestNetworkManagerRest.initApprovalRequest(
            "update",
            "true",
            "2",
            "multiChannelLoans",
            loanRequestId,
            firstPaymentDate().orEmpty()
        )
    }

    /**
     * Only the product id varies and the other arguments are fixed; the returned PutLoanRequest
     * must be passed to setPutLoanRequest by the caller.
     */
    fun requestInitLoan(productId: String): Single<PutLoanRequest> =
        LoanRequestNetworkManagerRest.initLoanRequest(
            "create",
            productId,
            "multiChannelLoans",
            null,
            null,
            0
        )

    fun requestApproval(
        period: String
    ): Single<CheckLoanResponse> {
        // A new loan sends "create" with hedge capability "0", otherwise "refresh" with a null
        // hedge value, so setThirdFlag must be called before this request.
        val creditApproval = if (getIsNewLoan()) "create" else "refresh"
        val hedgeCapability = if (getIsNewLoan()) "0" else null

        return LoanRequestNetworkManagerRest.approveLoanRequest(
            creditApproval,
            "true",
            "2",
            "multiChannelLoans",
            "${this.getLoanRequestId()}",
            period,
            getSelectedValue()?.productPurposeCode?.toString(),
            hedgeCapability,
            getProductId().orEmpty(),
            firstPaymentDate().orEmpty()
        )
    }

    fun hasSocialSecurityAllowance() : Boolean {
        val code = store.socialSecurityIncome?.allowanceExistenceCode
        // Only codes 1 and 2 count. A missing response or any other code, such as 0 or 3, gives
        // false.
        return code == 1 || code == 2
    }

    fun requestFastApproval(): Single<FinalApprovalResponse> {
        // Of the stored state, only the product id from setProductId is sent, and it is empty when
        // unset.
        return LoanRequestNetworkManagerRest.fastApprovalRequest(
            create = "update",
            step = "3",
            view = "multiChannelLoans",
            creditProductId = getProductId().orEmpty(),
            patch = "true"
        )
    }

    fun checkSocialSecurityIncome(): Single<SocialSecurityIncomeResponse> {
        // Identifiers come from the stored check-loan response, so setCheckLoanResponse must run
        // first; missing values go out as empty strings.
        return LoanRequestNetworkManagerRest.checkSocialSecurityIncome(
            unitedCreditTypeCode = unitedCreditTypeCodeText().orEmpty(),
            creditSerialNumber = creditSerialNumberText().orEmpty(),
            secondarySymbolization = secondarySymbolizationText().orEmpty(),
        )
    }

    fun saveSocialSecurityIncome() : Single<Any> {
        // Unlike the check call, these identifiers come from the implement-loan response stored by
        // setImplementLoanResponse.
        return LoanRequestNetworkManagerRest.saveSocialSecurityIncome(
            unitedCreditTypeCode = store.implementResponse?.loanDataForPB?.unitedCreditTypeCode?.toString().orEmpty(),
            creditSerialNumber = store.implementResponse?.loanDataForPB?.creditSerialNumber?.toString().orEmpty(),
            subSymbolization = store.implementResponse?.secondarySymbolization?.toString().orEmpty(),
        )
    }

    @Suppress("CheckResult")
    fun requestCreditConsents(
        chanaConsent: Int?,
        clarificationLoans: Int?,
        withoutBranch: Int?,
        blackList: Int?
    ): Single<ChanaConsentTypeResponse> {
        // Credits and existing events are read from the stored credit-agreement response and are
        // null when setCreditAgreementInitResponse has not run.
        return ChanaNetworkManager.creditConsents(
            CreditConsentRequest(
                clarificationLoans,
                getCreditAgreementInitResponse()?.credits,
                getCreditAgreementInitResponse()?.existingEvents,
                withoutBranch,
                blackList,
                chanaConsent,
                getProductId(),
                "99"
            )
        )
    }

    fun reportDwh(
        stepNumber: Int,
        errorCode: Int?,
        dwhStepsPath: String,
        cardNumber: String?
    ): Single<Any> {
        // takeIf turns a stored id of 0 into null, and a null id stays null. Without an implement
        // response, the serial number is sent as "-1".
        return LoanRequestNetworkManagerRest.reportDwh(
            stepNumber,
            800,
            errorCode,
            null,
            null,
            null,
            dwhStepsPath,
            10474,
            getLoanRequestId().takeIf { it != 0 },
            getProductCode(),
            getSelectedValue()?.productPurposeCode,
            null,
            store.implementResponse?.loanDataForPB?.creditSerialNumber?.toString() ?: "-1",
            cardNumber
        )
    }

    fun fetchPdf(pdfUrl: String): Single<GeneralPdfResponse> {
        // The URL is percent-decoded as UTF-8, so "%2F" becomes "/", and then its first 16
        // characters are dropped. A 20-character decoded string keeps only its last 4, and one of
        // 16 or fewer leaves an empty path.
        val encodedUrl = URLDecoder.decode(pdfUrl, StandardCharsets.UTF_8.name())
        return LoanRequestNetworkManagerRest.getPdf(encodedUrl.drop(16))
    }
}
