package com.ralraro.network

import android.util.Pair
import app.login.SessionStore
import com.branotec.networkmanager.model.AllAccounts
import com.google.gson.Gson
import app.network.error.ApiException
import app.network.error.BusinessException
import com.ralraro.LoansSession
import com.ralraro.init.InitLoansAPI
import com.ralraro.model.LegacyLoanData
import com.ralraro.network.general.GeneralAccountsNetworkManager
import com.ralraro.network.leagalInforamtionLoan.ChanaNetworkManager
import com.ralraro.network.loan.GreenCreditNetworkManager
import com.ralraro.network.pointOfSale.PointOfSaleNetworkManager
import com.ralraro.network.questionnaire.QuestionnaireNetworkManager
import com.ralraro.network.posponed.PaymentPostponedNetworkManager
import com.ralraro.network.repayment.LoanRepaymentNetworkManager
import com.ralraro.network.request.LoanRequestNetworkManager
import com.ralraro.network.request.LoanRequestNetworkManagerRest
import com.ralraro.requests.leagalInforamtionLoan.CreditConsentRequest
import com.ralraro.requests.repayment.ExecutePayoffRequestBody
import com.ralraro.requests.repayment.PayOffApprovalBody
import com.ralraro.response.repayment.LoanData
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.loans.LoansServer

/**
 * Each job runs through the part's own network managers against the loans stand-in, which
 * InitLoansAPI points them at, as the loans screens do after the bank login.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LoanNetworkManagersTest {

    private val server = LoansServer()

    @Before
    fun setUp() {
        web.setDispatcher(server)
        // as the loans screens do after the bank login
        InitLoansAPI(web.url("/").toString(), arrayListOf(Pair("x-app-origin", "BIT")))
        LoanRequestNetworkManagerRest.createController()
        server.addLoan("7001", 12000.0)
    }

    @After
    fun tearDown() {
        LoanRepaymentNetworkManager.useNDL = false
        LoanRequestNetworkManager.isNDLCalc = false
        LoanRequestNetworkManager.isNDLStart = false
        RxAndroidPlugins.reset()
    }

    companion object {
        // One address for the whole run: the managers are process-wide objects that keep the
        // address they were first created with, as in the app.
        private val web = MockWebServer().apply { start() }
    }

    @Test
    fun takeALoanFromRequestToPayout() {
        val request = LoanRequestNetworkManager.initLoanRequest("create", "310", "multiChannelLoans", null, "25000", 0, 4, 0, null, null).blockingGet()
        assertEquals("1", request.creditOfferId)
        val offers = LoanRequestNetworkManager.getSuggestions(25000.0, 4, "", "car").blockingGet()
        val list = offers.suggestions.branotecRuleEngineNativLobiKviatMutzarimSuggestionsOutput!!
        assertEquals(listOf(12, 24, 36), list.map { it.maxOfferPeriod })
        assertTrue(list[0].offerIntrest < list[2].offerIntrest)

        val priced = LoanRequestNetworkManager.calcLoanRequest("1", "create", "true", "2", "multiChannelLoans", "24000", "24", "4", "car", null, "310", "20240315").blockingGet()
        assertEquals(1110.0, priced.currentPaymentAmount!!, 0.0)
        // no payout terms before the consent is signed
        val unsigned = LoanRequestNetworkManager.approveLoanRequest("1", "update", "true", "2", "multiChannelLoans", "1100", "20240315").blockingGetError()
        assertEquals(412, (unsigned as BusinessException).statusCode)

        assertEquals(1, LoanRequestNetworkManager.consentTypeRequest("310", "24000").blockingGet().consentTypeCode)
        ChanaNetworkManager.creditConsents(CreditConsentRequest(null, null, null, null, null, 1, creditProductId = "310")).blockingGet()
        LoanRequestNetworkManager.approveLoanRequest("1", "update", "true", "2", "multiChannelLoans", "1100", "20240315").blockingGet()
        val paidOut = LoanRequestNetworkManager.submitLoanRequest("1", true, "update", "true", "3", "multiChannelLoans", "310").blockingGet()
        assertEquals(24, paidOut.periodInMonths)
        assertEquals("4", LoanRequestNetworkManager.legacyLoanRequest().blockingGet().requestStatusCode)

        // the new loan can be repaid
        val loan = LoanData(creditSerialNumber = paidOut.creditSerialNumber.toString())
        assertEquals("24000.0", LoanRepaymentNetworkManager.repaymentInit(loan).blockingGet().debtAmount)
    }

    @Test
    fun takeALoanFromThePaymentsApp() {
        // the calls the loans screens make, in their order
        val productId = LoanRequestNetworkManagerRest.initBitLoanRequest("req-9", 1).blockingGet().creditProductId.toString()
        assertEquals("0", ChanaNetworkManager.initiation("loans", "8000").blockingGet().credits!![0].creditSystemSubCategoryIndication)
        assertEquals(1, LoanRequestNetworkManagerRest.getConsentType("8000", productId).blockingGet().consentTypeCode)
        ChanaNetworkManager.creditConsents(CreditConsentRequest(null, null, null, null, null, 1, productId, "99")).blockingGet()
        assertEquals("1", ChanaNetworkManager.initiation("loans", "8000").blockingGet().credits!![0].creditSystemSubCategoryIndication)

        LoanRequestNetworkManagerRest.approveLoanRequest("create", "true", "2", "multiChannelLoans", "8000", "12", "4", "0", productId, "20240315").blockingGet()
        LoanRequestNetworkManagerRest.initApprovalRequest("update", "true", "2", "multiChannelLoans", "8000", "20240315").blockingGet()
        val loan = LoanRequestNetworkManagerRest.fastApprovalRequest("update", "true", "3", "multiChannelLoans", productId).blockingGet()
        val serial = loan.creditSerialNumber.toString()
        assertEquals(0, LoanRequestNetworkManagerRest.checkSocialSecurityIncome("40", serial, "0").blockingGet().allowanceExistenceCode)
        LoanRequestNetworkManagerRest.saveSocialSecurityIncome("40", serial, "0").blockingGet()
        assertEquals(1, LoanRequestNetworkManagerRest.checkSocialSecurityIncome("40", serial, "0").blockingGet().allowanceExistenceCode)
    }

    @Test
    fun takeALoanThroughTheNewerApi() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        LoanRequestNetworkManager.isNDLCalc = true
        // the signed-in customer's default account, as the bank login keeps it
        SessionStore.getInstance().setAllAccounts(Gson().fromJson("""{"accountNumber":"123456","bankNumber":"12","branchNumber":"600"}""", AllAccounts::class.java))
        val offer = LoanRequestNetworkManager.initLoanRequest("create", "310", "multiChannelLoans", null, null, 24000, 4, 24000, null, null).blockingGet().creditOfferId!!
        val priced = LoanRequestNetworkManager.calcLoanRequest(offer, "create", "true", "2", "multiChannelLoans", "24000", "24", "4", "car", null, "310", "20240315").blockingGet()
        assertEquals(1110.0, priced.currentPaymentAmount!!, 0.0)
        LoanRequestNetworkManager.approveLoanRequest(offer, "update", "true", "2", "multiChannelLoans", "1110", "20240315").blockingGet()
        val paidOut = LoanRequestNetworkManager.submitLoanRequest(offer, true, "update", "true", "3", "multiChannelLoans", "310").blockingGet()
        assertEquals(24, paidOut.periodInMonths)
    }

    @Test
    fun getOffersThroughTheNewerApi() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        LoanRequestNetworkManager.isNDLStart = true
        val offers = LoanRequestNetworkManager.getSuggestions(25000.0, 4, "bundle-1", "car").blockingGet()
        val list = offers.suggestions.branotecRuleEngineNativLobiKviatMutzarimSuggestionsOutput!!
        assertEquals(listOf(12, 24, 36), list.map { it.maxOfferPeriod })
        // the amount range keeps its ends: 1000 up to the amount asked
        assertEquals(1000, list[0].possibleMinLoanAmount)
        assertEquals(25000, list[0].possibleMaxLoanAmount)
        assertEquals("bundle-1", list[0].sourceTransactionId)
    }

    @Test
    fun resumeAPendingLoanThroughTheNewerApi() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        LoanRequestNetworkManager.isNDLCalc = true
        val sn = server.addPendingRequest("310", 9000.0, 12)
        val pending = LoanRequestNetworkManager.legacyLoanRequest().blockingGet()
        assertEquals("1", pending.establishingSwitch)
        assertEquals(LegacyLoanData(sn, 40, 1), LoansSession.instance.legacyLoanData)
        val performed = LoanRequestNetworkManager.performLoanRequest("perform", "multiChannelLoans").blockingGet()
        assertEquals(9000.0, server.balance(performed.loanSN.toString())!!, 0.0)
    }

    @Test
    fun repayPartOfALoan() {
        val loan = LoanData(creditSerialNumber = "7001", creditCurrencyCode = "1", detailedAccountTypeCode = "3", unitedCreditTypeCode = "40")
        val init = LoanRepaymentNetworkManager.repaymentInit(loan).blockingGet()
        assertEquals("12000.0", init.debtAmount)

        val commission = LoanRepaymentNetworkManager.repaymentCommissionCalc("2000", "7001", 20240315, "calc", "2", "1", "", "").blockingGet()
        assertEquals(20.0, commission.prepaymentCommissionAmt!!, 0.0)

        val approved = LoanRepaymentNetworkManager.repaymentApprove("", PayOffApprovalBody("2000", 2, "1", "20240315")).blockingGet()
        assertEquals("2000.0", approved.paymentAmount)
        val done = LoanRepaymentNetworkManager.repaymentDone("", ExecutePayoffRequestBody()).blockingGet()
        assertEquals(10000.0, done.debtAmount!!, 0.0)
        assertEquals(10000.0, server.balance("7001")!!, 0.0)
        assertEquals("-2000.0", GeneralAccountsNetworkManager.balanceAndCreditLimit().blockingGet().currentBalance)
    }

    @Test
    fun repayThroughTheNewerRepaymentApi() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        LoanRepaymentNetworkManager.useNDL = true
        val loan = LoanData(creditSerialNumber = "7001", creditCurrencyCode = "1", detailedAccountTypeCode = "3", unitedCreditTypeCode = "40")
        val init = LoanRepaymentNetworkManager.repaymentInit(loan).blockingGet()
        assertEquals("12000.0", init.debtAmount)
        val order = init.requestIndicatorId!!
        val approved = LoanRepaymentNetworkManager.repaymentApprove(order, PayOffApprovalBody("3000", 2, "1", "20240315")).blockingGet()
        assertEquals("3000.0", approved.paymentAmount)
        assertEquals("20240315", approved.payoffDate)
        LoanRepaymentNetworkManager.repaymentDone(order, ExecutePayoffRequestBody()).blockingGet()
        assertEquals(9000.0, server.balance("7001")!!, 0.0)
    }

    @Test
    fun payoffErrorsReachTheCallerAsBusinessErrors() {
        // executing with nothing approved, and approving more than is owed, are refused
        val notApproved = LoanRepaymentNetworkManager.repaymentDone("", ExecutePayoffRequestBody()).blockingGetError()
        assertEquals(12, (notApproved as BusinessException).serviceCode)
        val tooMuch = LoanRepaymentNetworkManager.repaymentApprove("", PayOffApprovalBody("50000", 2, "1", "20240315")).blockingGetError()
        assertEquals(412, (tooMuch as BusinessException).statusCode)
        assertEquals(12000.0, server.balance("7001")!!, 0.0)
    }

    @Test
    fun postponeLoanPayments() {
        val offer = PaymentPostponedNetworkManager.initRequestRest("1", "7001", "3", "40").blockingGet()
        assertEquals("667", offer.deferredLoanPaymentAmt)
        assertEquals("2", offer.graceByMonths)
        PaymentPostponedNetworkManager.executePayoffRequestRest("1", "7001", "3", "40").blockingGet()
        assertEquals(2, server.postponedMonths("7001"))
    }

    @Test
    fun askForAGreenLoan() {
        val request = GreenCreditNetworkManager.initLoanRequest("create", "320", "greenLoan", null).blockingGet()
        val priced = GreenCreditNetworkManager.approveQuestionereRequest(request.creditOfferId!!, "create", "true", "2", "greenLoan", "60000", "60", "9", null, "320", "20240315").blockingGet()
        assertEquals(1425.0, priced.currentPaymentAmount!!, 0.0)
        assertEquals("2", GreenCreditNetworkManager.legacyLoanRequest().blockingGet().requestStatusCode)
    }

    @Test
    fun answerTheQuestionnaire() {
        val answer = QuestionnaireNetworkManager.saveQuestionnaireResults("1", 1, "4", 1, 2000, 1, null, 3000, null).blockingGet()
        assertEquals(1, answer.optionTypeCode)
    }

    @Test
    fun buyOnCreditAtAPointOfSale() {
        val offer = PointOfSaleNetworkManager.onStartPosRequest(12, "POS", "330", 12000, 7).blockingGet().data.id!!
        // nothing can be approved before it is priced
        val early = PointOfSaleNetworkManager.onCheckOrApprovePosRequest(PointOfSaleNetworkManager.ACTION_TYPE_APPROVE, offer).blockingGetError()
        assertEquals(412, (early as ApiException).statusCode)
        val priced = PointOfSaleNetworkManager.onCalcPosRequest("12000", offer, "7", "12", "2024-03-15", false, "").blockingGet().data
        assertEquals(1045.0, priced.calculatedLoanDetails!!.periodicPayment!!, 0.0)
        PointOfSaleNetworkManager.onCheckOrApprovePosRequest(PointOfSaleNetworkManager.ACTION_TYPE_APPROVE, offer).blockingGet()
        val loanSN = PointOfSaleNetworkManager.onSubmitPosRequest(offer, false).blockingGet().data.calculatedLoanDetails!!.loanSN!!
        assertEquals(12000.0, server.balance(loanSN.toString())!!, 0.0)
    }

    private fun <T : Any> io.reactivex.Single<T>.blockingGetError(): Throwable =
        try { blockingGet(); throw AssertionError("expected an error") } catch (e: RuntimeException) { e }
}
