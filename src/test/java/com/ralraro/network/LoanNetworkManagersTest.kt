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
import com.ralraro.network.general.GeneralNetworkManager
import com.ralraro.network.leagalInforamtionLoan.ChanaNetworkManager
import com.ralraro.network.loan.GreenCreditNetworkManager
import com.ralraro.network.pointOfSale.PointOfSaleNetworkManager
import com.ralraro.network.questionnaire.QuestionnaireNetworkManager
import com.ralraro.network.posponed.PaymentPostponedNetworkManager
import com.ralraro.network.repayment.LoanRepaymentNetworkManager
import com.ralraro.network.request.LoanRequestNetworkManager
import com.ralraro.network.request.LoanRequestNetworkManagerRest
import com.ralraro.requests.leagalInforamtionLoan.CreditConsentRequest
import com.ralraro.requests.loan.data.Owners
import com.ralraro.requests.loan.wso2.ProviderInfo
import com.ralraro.network.loan.GreenCreditNetworkManagerRest
import com.ralraro.requests.general.Attachments
import com.ralraro.requests.general.DwhObject
import com.ralraro.response.loan.GreenCreditAttachmentsRequest
import com.ralraro.requests.repayment.ExecutePayoffRequestBody
import com.ralraro.requests.repayment.PayOffApprovalBody
import com.ralraro.response.repayment.LoanData
import com.ralraro.response.loan.CheckLoanResponse
import com.ralraro.response.loan.ImplementLoanResponse
import com.ralraro.response.loan.wso2.LoanApproveResponseModelWSO2NewLobby
import com.ralraro.response.loan.wso2.LoanCalcAndCheckResponseModelWSO2
import com.ralraro.response.loan.wso2.LoanDefinitionResponseModelWSO2
import app.network.api.model.ResponseWrapper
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
        QuestionnaireNetworkManager.useNDLForQuestionnaire = false
        GreenCreditNetworkManager.setUseNDL(false)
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

        // 2: the credit agreement is to be shown and signed first
        assertEquals(2, LoanRequestNetworkManager.consentTypeRequest("310", "24000").blockingGet().consentTypeCode)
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
        val form = LoanRequestNetworkManagerRest.initLoanRequest("create", productId, "multiChannelLoans", null, null, 0).blockingGet()
        // what may be asked: 88000 is left beside the loan of 12000 held, for at least the three purposes the screen shows
        assertEquals(88000, form.possibleMaxLoanAmount)
        assertTrue(form.loanPurpose!!.values!!.size >= 3)
        assertEquals("0", ChanaNetworkManager.initiation("loans", "8000").blockingGet().credits!![0].creditSystemSubCategoryIndication)
        assertEquals(2, LoanRequestNetworkManagerRest.getConsentType("8000", productId).blockingGet().consentTypeCode)
        ChanaNetworkManager.creditConsents(CreditConsentRequest(null, null, null, null, null, 1, productId, "99")).blockingGet()
        assertEquals(1, LoanRequestNetworkManagerRest.getConsentType("8000", productId).blockingGet().consentTypeCode)
        assertEquals("1", ChanaNetworkManager.initiation("loans", "8000").blockingGet().credits!![0].creditSystemSubCategoryIndication)

        val checked = LoanRequestNetworkManagerRest.approveLoanRequest("create", "true", "2", "multiChannelLoans", "8000", "12", "4", "0", productId, "20240315").blockingGet()
        val implement = LoanRequestNetworkManagerRest.initApprovalRequest("update", "true", "2", "multiChannelLoans", "8000", "20240315").blockingGet()
        // the agreement to sign, fetched as the loans screens fetch it (LoanFlowFacade.fetchPdf), carries the terms as priced
        val agreement = pdfText(LoanRequestNetworkManagerRest.getPdf(implement.metadata!!.attributes!!.pdfRestUrlMetadata!!.url!!.drop(16)).blockingGet().data)
        assertTrue(agreement, agreement.contains("Months: 12") && agreement.contains("Monthly payment: 696.67"))
        val loan = LoanRequestNetworkManagerRest.fastApprovalRequest("update", "true", "3", "multiChannelLoans", productId).blockingGet()
        // the loan keeps the number it was given when priced, which the screens read for the allowance
        assertEquals(checked.creditSerialNumber, loan.creditSerialNumber)
        val serial = checked.creditSerialNumber.toString()
        assertEquals(0, LoanRequestNetworkManagerRest.checkSocialSecurityIncome("40", serial, "0").blockingGet().allowanceExistenceCode)
        LoanRequestNetworkManagerRest.saveSocialSecurityIncome("40", serial, "0").blockingGet()
        assertEquals(1, LoanRequestNetworkManagerRest.checkSocialSecurityIncome("40", serial, "0").blockingGet().allowanceExistenceCode)
    }

    @Test
    fun takeALoanThroughTheNewerApi() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        LoanRequestNetworkManager.isNDLCalc = true
        signIn()
        val offer = LoanRequestNetworkManager.initLoanRequest("create", "310", "multiChannelLoans", null, null, 24000, 4, 24000, null, null).within().creditOfferId!!
        val priced = LoanRequestNetworkManager.calcLoanRequest(offer, "create", "true", "2", "multiChannelLoans", "24000", "24", "4", "car", null, "310", "20240315").within()
        assertEquals(1110.0, priced.currentPaymentAmount!!, 0.0)
        LoanRequestNetworkManager.approveLoanRequest(offer, "update", "true", "2", "multiChannelLoans", "1110", "20240315").blockingGet()
        val paidOut = LoanRequestNetworkManager.submitLoanRequest(offer, true, "update", "true", "3", "multiChannelLoans", "310").blockingGet()
        assertEquals(24, paidOut.periodInMonths)
    }

    @Test
    fun seeWhatCanBeBorrowedThroughTheNewerApi() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        LoanRequestNetworkManager.isNDLStart = true
        val lobby = LoanRequestNetworkManager.lobbyRangesAndGoals().within()
        // the credit left beside the loan of 12000 already held, and the purposes to choose from
        assertEquals(88000.0, lobby.rangesWso2Output!!.maxAmount!!, 0.0)
        assertTrue(lobby.rangesWso2Output!!.goals!!.branotecRuleEngineNativLobiProductGoals!!.any { it.loanPurpose == 4 })
        assertEquals(0, lobby.creditRequestExistenceSwitch)
        assertEquals(2, LoanRequestNetworkManager.consentTypeRequest("310", "25000").within().consentTypeCode)
        server.addPendingRequest("310", 9000.0, 12)
        assertEquals(1, LoanRequestNetworkManager.lobbyRangesAndGoals().within().creditRequestExistenceSwitch)
    }

    @Test
    fun sendALoanRequestToABranchThroughTheNewerApi() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        LoanRequestNetworkManager.isNDLCalc = true
        signIn()
        val offer = LoanRequestNetworkManager.initLoanRequest("create", "310", "multiChannelLoans", null, null, 30000, 4, 30000, null, null).within().creditOfferId!!
        LoanRequestNetworkManager.calcLoanRequest(offer, "create", "true", "2", "multiChannelLoans", "30000", "36", "4", "car", null, "310", "20240315").within()
        val sent = LoanRequestNetworkManager.submitBranchLoanRequest(offer, true, "update", "true", "3", "multiChannelLoans", true, "5551234", "054", "1", "310").within()
        assertEquals(30000, sent.requestedLoanAmount)
        // the branch decides: nothing is paid out yet
        assertEquals("0.0", GeneralAccountsNetworkManager.balanceAndCreditLimit().blockingGet().currentBalance)
    }

    @Test
    fun takeAMomentLoanThroughTheNewerApi() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        LoanRequestNetworkManager.isNDLCalc = true
        signIn()
        val start = LoanRequestNetworkManager.initMomentLoanRequest("340", "6000", 6000, 4, 6000, null).within()
        val offer = start.creditOfferId!!
        assertEquals(6000, start.possibleMaxLoanAmount)
        val priced = LoanRequestNetworkManager.calcMomentLoanRequest("true", "2", "6000", "340", offer, "4", "loan", "12", "20240315").within()
        assertEquals(522.5, priced.currentPaymentAmount!!, 0.0)
        LoanRequestNetworkManager.checkMomentLoanRequest("true", "2", offer, "340", "4", "loan", "6000", "12", "20240315").within()
        // the agreement shown before submitting carries the terms as priced
        val agreement = pdfText(LoanRequestNetworkManager.approveMomentLoanAndGetDoc(null, offer).within().data)
        assertTrue(agreement, agreement.contains("Amount: 6000") && agreement.contains("First payment: 2024-03-15"))
        val loan = LoanRequestNetworkManager.submitMomentLoanRequest(offer, true, "true", "3", "340", "4", "6000", "loan", "12", "20240315").within()
        assertEquals(6000, loan.requestedLoanAmount)
        assertEquals("6000.0", GeneralAccountsNetworkManager.balanceAndCreditLimit().blockingGet().currentBalance)
    }

    @Test
    fun takeAMomentLoan() {
        val offer = LoanRequestNetworkManager.initMomentLoanRequest("340", "6000", 6000, 4, 6000, null).blockingGet()
        assertEquals(1000, offer.possibleMinLoanAmount)
        val priced = LoanRequestNetworkManager.calcMomentLoanRequest("true", "2", "6000", "340", offer.creditOfferId!!, "4", "loan", "12", "20240315").blockingGet()
        assertEquals(522.5, priced.currentPaymentAmount!!, 0.0)
        val loan = LoanRequestNetworkManager.submitMomentLoanRequest(offer.creditOfferId!!, true, "true", "3", "340", "4", "6000", "loan", "12", "20240315").blockingGet()
        assertEquals(6000.0, server.balance(loan.creditSerialNumber.toString())!!, 0.0)
    }

    @Test
    fun financeACarThroughAnAgency() {
        server.addCarAgency(51, "North Motors", 6, 80000)
        assertEquals(listOf(51), LoanRequestNetworkManager.getCarAgenciesInfo(6, 1).blockingGet().agencies.map { it.valueCode })
        val offers = LoanRequestNetworkManager.getCarSuggestions(6, 51, 120000.0, "", "car").blockingGet().loanOptions!!
        assertEquals(listOf(80000, 80000, 80000), offers.map { it.possibleMaxLoanAmount })
    }

    @Test
    fun financeACarThroughAnAgencyWithTheNewerApi() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        LoanRequestNetworkManager.isNDLStart = true
        LoanRequestNetworkManager.isNDLCalc = true
        signIn()
        server.addCarAgency(51, "North Motors", 6, 80000)
        server.addCarAgency(52, "Harbour Boats", 7, 90000)
        assertEquals(listOf(51), LoanRequestNetworkManager.getCarAgenciesInfo(6, 1).within().agencies.map { it.valueCode })
        // the agency's offers go no higher than it finances
        val offers = LoanRequestNetworkManager.getCarSuggestions(6, 51, 120000.0, "bundle-2", "car").within().loanOptions!!
        assertEquals(listOf(80000, 80000, 80000), offers.map { it.possibleMaxLoanAmount })
        val offer = LoanRequestNetworkManager.initLoanRequestForCar("create", "330", "multiChannelLoans", null, null, 6, 80000, 6, 80000, 51, offers[1].creditProposalId).within().creditOfferId!!
        val tooMuch = LoanRequestNetworkManager.calcLoanRequest(offer, "create", "true", "2", "multiChannelLoans", "90000", "24", "6", "car", null, "330", "20240315").blockingGetError()
        assertEquals(203, (tooMuch as BusinessException).statusCode)
        val priced = LoanRequestNetworkManager.calcLoanRequest(offer, "create", "true", "2", "multiChannelLoans", "80000", "24", "6", "car", null, "330", "20240315").within()
        assertEquals(3700.0, priced.currentPaymentAmount!!, 0.0)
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
    fun aCustomerWithNoPendingRequestHasNoneToResumeThroughTheNewerApi() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        LoanRequestNetworkManager.isNDLCalc = true
        // the bank lists no legacy requests for this customer
        web.setDispatcher(object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) =
                okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "application/json").setBody("""{"data":[]}""")
        })
        assertEquals(null, LoanRequestNetworkManager.legacyLoanRequest().within().requestStatusCode)
    }

    @Test
    fun cancelAPendingLoanThroughTheNewerApi() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        GreenCreditNetworkManager.setUseNDL(true)
        server.addPendingRequest("320", 40000.0, 48)
        GreenCreditNetworkManager.legacyLoanRequest().within()
        GreenCreditNetworkManager.cancelLoanRequest("cancel", "greenLoan").within()
        assertEquals("6", LoanRequestNetworkManager.legacyLoanRequest().blockingGet().requestStatusCode)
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
        val document = pdfText(LoanRepaymentNetworkManager.getPdf("", order).within().data)
        assertTrue(document, document.contains("Amount repaid: 3000.0"))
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
    fun chooseTheApiByProductGroup() {
        server.useNewerApiFor("40")
        assertEquals(true, LoanRequestNetworkManager.checkCoExistence("40").blockingGet().newVersionSwitch)
        assertEquals(false, LoanRepaymentNetworkManager.checkCoexistence("50").blockingGet().newVersionSwitch)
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
    fun postponeLoanPaymentsThroughTheNewerApi() {
        val order = PaymentPostponedNetworkManager.initRequestWSO2("40", "3", "40", "1", "7001", "3").blockingGet().data.deferredPaymentInit!!
        assertEquals("1000", order.deferredLoanPaymentAmount)
        val id = order.deferredPaymentRequestIndicatorId!!
        val document = pdfText(PaymentPostponedNetworkManager.getPdfWSO2(id).blockingGet().data)
        assertTrue(document, document.contains("Months of grace: 3"))
        PaymentPostponedNetworkManager.submitPostponedRequestWSO2(id, "3").blockingGet()
        assertEquals(3, server.postponedMonths("7001"))
    }

    @Test
    fun askForAGreenLoan() {
        val request = GreenCreditNetworkManager.initLoanRequest("create", "320", "greenLoan", null).blockingGet()
        val priced = GreenCreditNetworkManager.approveQuestionereRequest(request.creditOfferId!!, "create", "true", "2", "greenLoan", "60000", "60", "9", null, "320", "20240315").blockingGet()
        assertEquals(1425.0, priced.currentPaymentAmount!!, 0.0)
        assertEquals("2", GreenCreditNetworkManager.legacyLoanRequest().blockingGet().requestStatusCode)
        // the documents the customer will bring for it
        val process = GreenCreditNetworkManagerRest.sendAttachments(GreenCreditAttachmentsRequest("1", Attachments(3))).blockingGet()
        assertEquals(request.creditOfferId, process.id)
        assertEquals(3, server.attachmentsPromised(request.creditOfferId!!))
    }

    @Test
    fun askForAGreenLoanThroughTheNewerApi() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        LoanRequestNetworkManager.isNDLCalc = true
        GreenCreditNetworkManager.setUseNDL(true)
        signIn()
        val offer = LoanRequestNetworkManager.initLoanRequest("create", "320", "greenLoan", null, null, 60000, 9, 60000, null, null).within().creditOfferId!!
        assertEquals(2, GreenCreditNetworkManager.getLoanConsentType("60000", "320", null, offer, "9", "green", "60", "20240315").within().consentTypeCode)
        // the first agreement of the flow is fetched through the approve call
        val agreement = pdfText(GreenCreditNetworkManager.approveLoanAndGetDoc(null, offer).within().data)
        assertTrue(agreement, agreement.contains("Amount: 60000") && agreement.contains("Months: 60"))
    }

    @Test
    fun readNewerApiAnswersThatCarryHeaders() {
        val answer = ResponseWrapper<Any>().apply { headers = mapOf("x-request-id" to "1") }
        val approved = CheckLoanResponse()
        LoanApproveResponseModelWSO2NewLobby(approvalMethod = LoanApproveResponseModelWSO2NewLobby.eApprovalMethod.BRANCH).getApproveRestResponse(answer, approved)
        assertEquals(3, approved.optionTypeCode)
        val priced = ImplementLoanResponse()
        LoanCalcAndCheckResponseModelWSO2(loanDefinition = LoanDefinitionResponseModelWSO2(periodInMonth = 24)).getRestResponse(answer, priced)
        assertEquals(24, priced.requestedLoanPeriod)
    }

    @Test
    fun answerTheQuestionnaire() {
        server.addAccountOwner(301, "Dana", "Dana Levi")
        val form = QuestionnaireNetworkManager.getQuestionnaireConstruction().blockingGet()
        assertEquals("Dana Levi", form.owners!![0].partyFullName)
        assertEquals(listOf(1, 2, 3), form.owners!![0].workSeniorityCode!!.values!!.map { it.valueCode })
        val answer = QuestionnaireNetworkManager.saveQuestionnaireResults("1", 1, "4", 1, 2000, 1, null, 3000, null).blockingGet()
        assertEquals(1, answer.optionTypeCode)
        QuestionnaireNetworkManager.additionalQuestions(answer.questionnaireId!!, 1, "1", "2000", "500").blockingGet()
    }

    @Test
    fun answerTheQuestionnaireThroughTheNewerApi() {
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        QuestionnaireNetworkManager.useNDLForQuestionnaire = true
        server.addAccountOwner(301, "Dana", "Dana Levi")
        server.addAccountOwner(302, "Omer", "Omer Levi")
        val form = QuestionnaireNetworkManager.getQuestionnaireConstruction().within()
        assertEquals(listOf("Dana", "Omer"), form.owners!!.map { it.partyFirstName })
        assertEquals(listOf(1, 2, 3), form.owners!![1].incomeSourceCode!!.values!!.map { it.valueCode })
        // low-risk answers are decided at once; a salaried owner and a self-employed one renting at 9000 need more questions
        val settled = arrayListOf(Owners(1, 1, 1, 1, 1, "301"), Owners(1, 1, 1, 1, 1, "302"))
        assertEquals(1, QuestionnaireNetworkManager.saveQuestionnaireResults("offer-1", 1, "4", 1, 0, 1, null, 3000, settled).within().questionnaireType)
        val renting = arrayListOf(Owners(2, 1, 2, 2, 1, "301"), Owners(2, 2, 2, 3, 2, "302"))
        val more = QuestionnaireNetworkManager.saveQuestionnaireResults("offer-1", 1, "4", 1, 0, 1, null, 9000, renting).within()
        assertEquals(2, more.questionnaireType)
        QuestionnaireNetworkManager.additionalQuestions(more.questionnaireId!!, 2, "offer-1", "4000", "1500").within()
        // answers to a questionnaire never given are refused, and the caller hears of it at once
        val refused = QuestionnaireNetworkManager.additionalQuestions(999, 2, "offer-1", "4000", "1500").timeout(10, java.util.concurrent.TimeUnit.SECONDS).blockingGetError()
        assertTrue(refused.toString(), refused.cause !is java.util.concurrent.TimeoutException)
    }

    @Test
    fun buyOnCreditAtAPointOfSale() {
        // the shop's financing for the deal, at most what is left to borrow beside the loan of 12000
        val bundle = PointOfSaleNetworkManager.createProposalForProvider("SHOP", 95000.0, ProviderInfo(555, 95000.0, "order-1")).blockingGet().data[0]
        assertEquals(88000L, bundle.proposalList!![0].calculatedProposalDetails!!.proposalAmount)
        val offer = PointOfSaleNetworkManager.onStartPosRequest(12, "POS", "330", 12000, 7).blockingGet().data.id!!
        // nothing can be approved before it is priced
        val early = PointOfSaleNetworkManager.onCheckOrApprovePosRequest(PointOfSaleNetworkManager.ACTION_TYPE_APPROVE, offer).blockingGetError()
        assertEquals(412, (early as ApiException).statusCode)
        val priced = PointOfSaleNetworkManager.onCalcPosRequest("12000", offer, "7", "12", "2024-03-15", false, "").blockingGet().data
        assertEquals(1045.0, priced.calculatedLoanDetails!!.periodicPayment!!, 0.0)
        val approved = PointOfSaleNetworkManager.onCheckOrApprovePosRequest(PointOfSaleNetworkManager.ACTION_TYPE_APPROVE, offer).blockingGet().data
        val agreement = pdfText(PointOfSaleNetworkManager.getDocRequest(approved.legalDocURL!!).blockingGet().data!!.docStream)
        assertTrue(agreement, agreement.contains("Amount: 12000"))
        val loanSN = PointOfSaleNetworkManager.onSubmitPosRequest(offer, false).blockingGet().data.calculatedLoanDetails!!.loanSN!!
        assertEquals(12000.0, server.balance(loanSN.toString())!!, 0.0)
    }

    @Test
    fun aBankThatAsksForAOneTimeCodeFirstIsHeardAsThatStep() {
        // the bank answers the start of a deal with a step-up: the caller hears it as the one-time-code step
        web.setDispatcher(object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) =
                okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "application/json").setBody("""{"stepUp":true}""")
        })
        val stepUp = PointOfSaleNetworkManager.onStartPosRequest(12, "POS", "330", 12000, 7).blockingGetError()
        assertEquals(11, (stepUp as ApiException).serviceCode)
    }

    @Test
    fun aRefusalThatCarriesItsMetaIsHeardAsABusinessBlock() {
        // the bank refuses the start of a deal (203) with an answer that carries its meta
        web.setDispatcher(object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) =
                okhttp3.mockwebserver.MockResponse().setResponseCode(203).setHeader("Content-Type", "application/json").setBody("""{"meta":{},"data":null}""")
        })
        val refused = PointOfSaleNetworkManager.onStartPosRequest(12, "POS", "330", 12000, 7).blockingGetError()
        assertEquals(13, (refused as ApiException).serviceCode)
        assertEquals(203, refused.statusCode)
    }

    @Test
    fun anAnswerCutOffWhileReadIsHeardAsAFailure() {
        // the connection drops while the bank's answer to the start of a deal is read
        web.setDispatcher(object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) =
                okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "application/json").setBody("""{"data":{"creditRequestId":"1"}}""")
                    .setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY)
        })
        val cut = PointOfSaleNetworkManager.onStartPosRequest(12, "POS", "330", 12000, 7).blockingGetError()
        assertTrue(cut.toString(), cut.cause is java.io.IOException)
    }

    @Test
    fun openALoanRequestWithoutAPurpose() {
        // a caller without car loan data names no purpose; the request still goes out
        val noPurpose: Int? = null
        val form = LoanRequestNetworkManagerRest.initLoanRequest("create", "310", "multiChannelLoans", null, null, noPurpose).blockingGet()
        assertEquals(88000, form.possibleMaxLoanAmount)
    }

    @Test
    fun reportAStepToTheWarehouse() {
        // the report is taken and answered with no body: the call completes
        GeneralNetworkManager.postToDWH("123456", DwhObject().apply { currentStep = 2; steps = 4 }).blockingAwait()
    }

    private fun signIn() {
        // the signed-in customer's default account, as the bank login keeps it
        SessionStore.getInstance().setAllAccounts(Gson().fromJson("""{"accountNumber":"123456","bankNumber":"12","branchNumber":"600"}""", AllAccounts::class.java))
    }

    /** The managers' newer-API calls emit only on success: a failure shows as a time-out. */
    private fun <T : Any> io.reactivex.Single<T>.within(): T = timeout(10, java.util.concurrent.TimeUnit.SECONDS).blockingGet()

    private fun pdfText(base64: String?): String = String(java.util.Base64.getDecoder().decode(base64), Charsets.ISO_8859_1)

    private fun <T : Any> io.reactivex.Single<T>.blockingGetError(): Throwable =
        try { blockingGet(); throw AssertionError("expected an error") } catch (e: RuntimeException) { e }
}
