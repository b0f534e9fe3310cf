package app.loan.state

import app.loans.sdk.flow.model.Environment
import com.ralraro.network.base.NetworkManagerConfig
import com.ralraro.network.request.LoanRequestNetworkManagerRest
import com.ralraro.response.common.GeneralPdfResponse
import com.ralraro.response.loan.BitLoanInitResponse
import com.ralraro.response.loan.CheckLoanResponse
import com.ralraro.response.loan.CreditAgreementInitResponse
import com.ralraro.response.loan.ImplementLoanResponse
import com.ralraro.response.loan.PutLoanRequest
import com.ralraro.response.loan.SocialSecurityIncomeResponse
import com.ralraro.response.loan.ValuesItem

/**
 * In-memory state for an active loan flow.
 */
object LoanSession {

    /**
     * Service and static base URLs for this flow: the lender's servers can't be had, so the
     * "payments.loans.url" setting points both at the loans stand-in on this machine. Each one set
     * (a flow's reset, a chosen environment) is the loans network layer's address from then on, as
     * the sign-in's InitLoansAPI makes it: the step reports before it go there too.
     */
    var endpoints: Environment = lenderServers()
        set(value) { field = value; NetworkManagerConfig.mBaseUrl = value.baseUrl; LoanRequestNetworkManagerRest.createController() }

    private fun lenderServers() = Environment(System.getProperty("payments.loans.url", "https://iphone.lender.example/"),
        System.getProperty("payments.loans.url", "https://static.lender.example/"))

    var loanNumber: String? = null
    var flowStarted: Boolean = false
    var loanAmount: String? = null
    var productCode: Int? = null
    var selectedPurpose: ValuesItem? = null
    /** The repayment period (months) chosen on the period screen. */
    var period: String? = null
    /**
     * Starts as true, and resetSession sets it back to true rather than false.
     */
    var initialized: Boolean = true
    var referenceNumber: String? = null
    /**
     * Not cleared by resetSession, so consent carries over from one loan flow to the next.
     */
    var consentGiven: Boolean = false

    // Per-loan API responses
    var pdfResponse: GeneralPdfResponse? = null
    var implementResponse: ImplementLoanResponse? = null
    var socialSecurityIncome: SocialSecurityIncomeResponse? = null
    var checkLoanResponse: CheckLoanResponse? = null
    var putLoanRequest: PutLoanRequest? = null
    var bitLoanInit: BitLoanInitResponse? = null
    var creditAgreementInit: CreditAgreementInitResponse? = null

    /** Restores the defaults; [consentGiven] keeps its value. */
    fun resetSession() {
        // Builds a new Environment with the same two base URLs as the initial value, so any
        // endpoint chosen during the flow is discarded.
        endpoints = lenderServers()

        loanNumber = null
        flowStarted = false
        loanAmount = null
        productCode = null
        selectedPurpose = null
        period = null
        initialized = true
        referenceNumber = null

        // Every per-loan response is nulled, so callers must treat them as absent after a reset.
        pdfResponse = null
        implementResponse = null
        socialSecurityIncome = null
        checkLoanResponse = null
        putLoanRequest = null
        bitLoanInit = null
        creditAgreementInit = null
    }
}
