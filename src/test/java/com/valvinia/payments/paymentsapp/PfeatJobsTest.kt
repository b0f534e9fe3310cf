package com.valvinia.payments.paymentsapp

import android.view.View
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.CouponDetailsFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.CouponFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.DeleteBankAccountFlow
import com.valvinia.payments.paymentsapp.addaccount.AccountRepository
import com.valvinia.payments.paymentsapp.addaccount.AddBankAccountViewModel
import com.valvinia.payments.paymentsapp.approval.ApprovalRepository
import com.valvinia.payments.paymentsapp.approval.LoadingViewModel
import com.valvinia.payments.paymentsapp.bankaccounts.flow.BankAccountRepository
import com.valvinia.payments.paymentsapp.bankaccounts.flow.ManageBankAccountsViewModel
import com.valvinia.payments.paymentsapp.bills.decline.DeclinePendingBillsRepository
import com.valvinia.payments.paymentsapp.bitgov.cancel.FragmentRetrievalViewModel
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.ListItem
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.SubscriptionRepository
import com.valvinia.payments.paymentsapp.entities.server.response.bitComAndOrDDMandate.DirectMandateAndOrBitcomResponse
import com.valvinia.payments.paymentsapp.errors.BankAccountErrorType
import com.valvinia.payments.paymentsapp.features.addaccount.searchbank.model.Bank
import com.valvinia.payments.paymentsapp.finalpay.FinalPayRepository
import com.valvinia.payments.paymentsapp.finalpay.FinalPayViewModel
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitBillsResponse
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitgovPayRequest
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitgovRetrievalRequest
import com.valvinia.payments.paymentsapp.modules.ddmondate.DirectDebitMandateAndOrBitcomApprovalRequest
import com.valvinia.payments.paymentsapp.modules.ddmondate.DirectDebitMandateApprovalInnerModelRequest
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingFieldType
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingFormType
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingFormTypeOperationsImp
import com.valvinia.payments.paymentsapp.addresssearch.viewmodel.OnboardingViewModel
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.repository.PaymentDataSource
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.wallet.viewmodel2.PendingBillPaymentViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.BackendStandIn

/**
 * The features' jobs (JOBS.md E and G, and the identity questionnaire) through the app's own view
 * models and repositories, the ones its flow steps create, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPaymentsApp::class)
class PfeatJobsTest : AppJobsTest() {

    private fun OnboardingFormTypeOperationsImp.field(type: OnboardingFieldType) = getItems().first { it.type == type }

    /** Identity questionnaire: answers checked by the forms' own rules, then saved with the PIN. */
    @Test
    fun questionnaireIsAnsweredAndSaved() {
        signUp("5551001", "246810")
        StaticFileStore.setKycRegulation(ApiClientFactory.getStaticFileApi().fetchKycRegulation(1).execute().body())
        StaticFileStore.userDetails = null
        val viewModel = OnboardingViewModel()

        val name = OnboardingFormTypeOperationsImp(OnboardingFormType.Name, viewModel.getKycValidations())
        name.field(OnboardingFieldType.FirstNameEditText).input = "Dana"
        name.field(OnboardingFieldType.LastNameEditText).input = "לוי"
        assertFalse("a name in Latin letters is refused", name.isValidForm())
        name.field(OnboardingFieldType.FirstNameEditText).input = "דנה"
        assertTrue(name.allFieldsAreFilled() && name.isValidForm())
        viewModel.saveFormFields(name)

        val birthday = OnboardingFormTypeOperationsImp(OnboardingFormType.BirthDay, viewModel.getKycValidations())
        birthday.field(OnboardingFieldType.BirthdayLayout).input = "31/02/1990"
        assertFalse("a date that does not exist is refused", birthday.isValidForm())
        birthday.field(OnboardingFieldType.BirthdayLayout).input = "01/05/1990"
        assertTrue(birthday.isValidForm())
        viewModel.saveFormFields(birthday)

        val address = OnboardingFormTypeOperationsImp(OnboardingFormType.Address, viewModel.getKycValidations())
        address.setEditAddressPage()
        address.field(OnboardingFieldType.CityNameEditText).input = "חיפה"
        address.field(OnboardingFieldType.StreetNameEditText).input = "הרצל"
        address.field(OnboardingFieldType.AddressHomeAndZipCode).input = "12/3100000"
        assertTrue(address.allFieldsAreFilled() && address.isValidForm())
        viewModel.saveFormFields(address)

        assertTrue(viewModel.updateUserDetails("246810").await() is ApiResult.Success<*>)
        val saved = ApiClientFactory.getExtendedClient().getUserDetails().execute().body()!!
        assertEquals("דנה", saved.firstName)
        assertEquals("חיפה", saved.address?.city)
        assertEquals("3100000", saved.address?.zip)
        assertTrue(saved.birthdate!!.startsWith("1990-05-01"))

        val refused = OnboardingViewModel().updateUserDetails("000000").await()
        assertEquals(BackendStandIn.WRONG_PASSWORD, (refused as ApiResult.Error<*>).error.messageCode)
    }

    /** G 57: a bank account linked from the add-account screens, then shown in the agreement. */
    @Test
    fun bankAccountIsLinked() {
        signUp("5551002", "135790")
        val viewModel = AddBankAccountViewModel(AccountRepository.RestAccountRepository(), "135790")
        viewModel.bankList.await { list -> list.any { it is Bank } }
        viewModel.selectBank(Bank("בנק לאומי", 10))
        assertTrue(viewModel.validateBranchNumber("123").await() is ApiResult.Success<*>)

        assertTrue(viewModel.addBankAccount(123, 456789).await() is ApiResult.Success<*>)
        assertTrue(viewModel.reloadAgreement().await() is ApiResult.Success<*>)
        val accounts = StaticFileStore.getAgreementDetails().bankAccounts
        assertEquals(1, accounts.size)
        assertTrue(accounts[0].number.contains("789"))

        // The same account again is refused, and the screen shows it as BankAccountErrorType says.
        val again = viewModel.addBankAccount(123, 456789).await() as ApiResult.Error<*>
        assertEquals(BankAccountErrorType.BANK_ACCOUNTS_ALREADY_EXISTS, again.error.displayError)
    }

    /** G 58: the manage screen makes a second account the default one and gives it a nickname. */
    @Test
    fun bankAccountsAreManaged() {
        signUp("5551003", "112233")
        val add = AddBankAccountViewModel(AccountRepository.RestAccountRepository(), "112233")
        add.selectBank(Bank("בנק דיסקונט", 11))
        add.addBankAccount(10, 1111).await()
        add.addBankAccount(20, 2222).await()
        add.reloadAgreement().await()

        val manage = ManageBankAccountsViewModel(BankAccountRepository.RemoteBankAccountRepository())
        val second = StaticFileStore.getAgreementDetails().bankAccounts.first { it.number.contains("222") }
        assertFalse(second.isMainAccount)
        assertTrue(manage.updateDefaultAccount(second).await() is ApiResult.Success<*>)
        // The screen reloads the agreement after each change, as here.
        manage.reloadAgreement().await()
        val renamed = StaticFileStore.getAgreementDetails().bankAccounts.first { it.number.contains("222") }
        renamed.nickname = "משכורת"
        assertTrue(manage.updateAccountNickname(renamed).await() is ApiResult.Success<*>)
        manage.reloadAgreement().await()
        val updated = StaticFileStore.getAgreementDetails().bankAccounts.first { it.number.contains("222") }
        assertTrue(updated.isMainAccount)
        assertEquals("משכורת", updated.nickname)
    }

    /** E 32 and 33: a direct-debit mandate retrieved, approved with the PIN, listed, then cancelled. */
    @Test
    fun mandateIsApprovedListedAndCancelled() {
        val agreement = signUp("5551004", "101010").agreementSerialId
        val order = backend.seedMandate(agreement, "מכון כושר", 300.0)
        val orderId = order.get("orderId").asString

        val retrieval = FragmentRetrievalViewModel(PaymentDataSource.DirectDebitOrderDataSource(orderId, orderId, null))
        val details = retrieval.retrievalLiveData.await() as ApiResult.Success
        val response = details.data.item!!.moduleResponse as DirectMandateAndOrBitcomResponse
        val items = listOf(DirectDebitMandateApprovalInnerModelRequest(response.directDebitMandateDetailsResponse!!.directDebitMandateSerialId!!, "2"))

        val wrongPin = ApprovalRepository.DirectMandateApprovalRepository(orderId, orderId, DirectDebitMandateAndOrBitcomApprovalRequest(items), "999999")
        assertEquals(BackendStandIn.WRONG_PASSWORD, (LoadingViewModel(wrongPin).fetchData().await() as ApiResult.Error<*>).error.messageCode)
        val approval = ApprovalRepository.DirectMandateApprovalRepository(orderId, orderId, DirectDebitMandateAndOrBitcomApprovalRequest(items), "101010")
        assertTrue(LoadingViewModel(approval).fetchData().await() is ApiResult.Success<*>)

        val mandates = SubscriptionRepository.DdMandateSubscriptionRepository()
        val listed = (runBlocking { mandates.fetchSubscriptions() } as ApiResult.Success).data.listViewType
            .filterIsInstance<ListItem.PendingSubscriptionItem>()
        assertEquals(listOf("מכון כושר"), listed.map { it.subscription.title })
        assertTrue(runBlocking { mandates.deleteSubscription(listed[0].subscription.unsubscribeParams) } is ApiResult.Success<*>)
        val after = (runBlocking { mandates.fetchSubscriptions() } as ApiResult.Success).data.listViewType
        assertTrue(after.none { it is ListItem.PendingSubscriptionItem })
    }

    /** E 34 and 35: a government bill paid with sign-up for the payee's next bills, then that subscription removed. */
    @Test
    fun billIsPaidAndItsSubscriptionRemoved() {
        val agreement = signUp("5551005", "202020").agreementSerialId
        val bill = backend.seedBill(agreement, "ארנונה", 180.0)

        val retrieval = FragmentRetrievalViewModel(PaymentDataSource.BitgovBillDataSource(BitgovRetrievalRequest(bill.get("urlAddress").asString, null)))
        val details = retrieval.retrievalLiveData.await() as ApiResult.Success
        val billUuid = (details.data.item!!.moduleResponse as BitBillsResponse).billUuid!!

        val paid = FinalPayViewModel(FinalPayRepository.FinalPayRepositoryImpl(BitgovPayRequest(billUuid, 1), "202020")).fetchData().await()
        assertTrue(paid is ApiResult.Success<*>)
        val again = FinalPayViewModel(FinalPayRepository.FinalPayRepositoryImpl(BitgovPayRequest(billUuid, 1), "202020")).fetchData().await()
        assertTrue("a paid bill can't be paid twice", again is ApiResult.Error<*>)

        val subscriptions = SubscriptionRepository.BitgovSubscriptionRepository()
        val listed = (runBlocking { subscriptions.fetchSubscriptions() } as ApiResult.Success).data.listViewType
            .filterIsInstance<ListItem.PendingSubscriptionItem>()
        assertEquals(1, listed.size)
        assertTrue(runBlocking { subscriptions.deleteSubscription(listed[0].subscription.unsubscribeParams) } is ApiResult.Success<*>)
        assertTrue((runBlocking { subscriptions.fetchSubscriptions() } as ApiResult.Success).data.listViewType.none { it is ListItem.PendingSubscriptionItem })

        // E 36: a second bill declined from its home card can no longer be paid.
        val declined = backend.seedBill(agreement, "מים", 60.0).get("billUUID").asString
        val card = PendingBillPaymentViewModel(DeclinePendingBillsRepository())
        card.removeRegistration(declined)
        assertTrue(card.pendingBills.await() is ApiResult.Success<*>)
        val late = FinalPayViewModel(FinalPayRepository.FinalPayRepositoryImpl(BitgovPayRequest(declined, 0), "202020")).fetchData().await()
        assertTrue(late is ApiResult.Error<*>)
    }

    /** G 60: a bank account removed after the PIN (DELETE_BANK_ACCOUNT); the reloaded agreement no longer holds it. */
    @Test
    fun bankAccountIsRemoved() {
        signUp("5551006", "303030")
        val add = AddBankAccountViewModel(AccountRepository.RestAccountRepository(), "303030")
        add.selectBank(Bank("בנק לאומי", 10))
        add.addBankAccount(30, 3333).await()
        add.reloadAgreement().await()
        val account = StaticFileStore.getAgreementDetails().bankAccounts.single()

        val activity = launch(FlowStep.DELETE_BANK_ACCOUNT, DeleteBankAccountFlow.createArguments(account.id))
        activity.awaitScreen<FragmentPinCode>().submitResult(NavigationAction.CONTINUE, "303030")
        waitFor("the agreement without the account") { StaticFileStore.getAgreementDetails().bankAccounts.isEmpty() }
    }

    /** E 40: a coupon opened from its link (COUPON) is redeemed, and the server marks it used. */
    @Test
    fun couponIsRedeemed() {
        val agreement = signUp("5551007", "404040").agreementSerialId
        val coupon = backend.seedCoupon(agreement, "ספרים בע\"מ", 50.0).get("couponSerialId").asString
        val activity = launch(FlowStep.COUPON, CouponFlow.createArgs(coupon, null))
        activity.awaitScreen<CouponDetailsFragment>().requireView().findViewById<View>(ViewIds.couponUseButton).performClick()
        waitFor("the coupon marked used") {
            ApiClientFactory.getExtendedClient().getCoupon(agreement, StaticFileStore.getAgreementDetails().deviceId, coupon)
                .execute().body()!!.isCouponUsedSwitch
        }
    }
}
