package com.valvinia.payments.paymentsapp

import android.view.View
import android.Manifest
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import com.valvinia.payments.paymentsapp.dialogs.AdapterBottomSheet
import com.valvinia.payments.paymentsapp.manageaccounts.ManageBankAccountsFragment
import com.valvinia.payments.paymentsapp.modules.editBankAccount.EditBankAccountBottomSheet
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.paymentsapp.addaccount.screen.AddBankAccountFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BaseFragmentStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.HomeFragment
import org.robolectric.Shadows.shadowOf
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
import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider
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
class PfeatJobsTest : AppJobsTest(15_000, java.time.Duration.ofMillis(100)) {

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

    /** G 57: from home, the profile's empty bank-account row, the PIN, a bank searched and picked, its branch and account typed: the account is linked. */
    @Test
    fun bankAccountIsLinked() {
        signUp("5551002", "2040")
        val flow = openProfile()
        (view(flow, ViewIds.bankAccountViewLinear) as ViewGroup).getChildAt(0).performClick(); idle()
        waitFor("the PIN") { current(flow) is FragmentPinCode }
        type(flow, "2040")
        waitFor("the bank search") { current(flow) is AddBankAccountFragment }
        show(flow, "banks")
        (view(flow, ViewIds.searchBankView) as TextView).text = "לאומי"
        val banks = view(flow, ViewIds.searchBankRecyclerView) as RecyclerView
        waitFor("the bank's row") { banks.findViewHolderForAdapterPosition(0) != null }
        banks.findViewHolderForAdapterPosition(0)!!.itemView.performClick(); idle()
        show(flow, "details")
        fun field(id: Int) = view(flow, id).findViewById<TextView>(R.id.textInputEditText)
        field(R.id.branchNumber).text = "123"
        field(R.id.accountNumber).text = "456789"
        waitFor("the branch checked") { view(flow, R.id.continueButton).isEnabled }
        click(flow, R.id.continueButton)
        // the new account listed where the flow ends, the accounts screen
        waitFor("the accounts screen") { current(flow) is ManageBankAccountsFragment }
        waitFor("the account listed") { texts(current(flow)!!.requireView()).any { it.contains("789") } }
        assertEquals(1, StaticFileStore.getAgreementDetails().bankAccounts.size)
    }

    /** Home for the signed-up user, as the start leaves it (contacts granted, routing and permissions loaded), then the profile through its button. */
    private fun openProfile(): ActivityFlow {
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.READ_CONTACTS)
        StaticFileStore.setUserPermissions(ApiClientFactory.getExtendedClient().getUserPermissions().execute().body()!!.presentationPermissions)
        StaticFileStore.setDisplayButtons(ApiClientFactory.getDefaultClient().fetchRoutingData(1, null).execute().body()!!.displayButtons)
        val flow = launch(FlowStep.HOME_FLOW)
        waitFor("home") { current(flow) is HomeFragment }
        click(flow, R.id.userProfileMenuBtn)
        waitFor("the profile") { current(flow) is BaseFragmentStep }
        show(flow, "profile")
        return flow
    }

    /** G 58: from the profile's account row to the accounts screen; a second account's options make it the default, then give it a nickname. */
    @Test
    fun bankAccountsAreManaged() {
        signUp("5551003", "1122")
        addBankAccount("1122", 10, 1111)
        addBankAccount("1122", 20, 2222)
        val flow = openAccounts()
        accountOptions(flow, "222", context.getString(R.string.set_account_as_default))
        waitFor("the new default") { StaticFileStore.getAgreementDetails().bankAccounts.first { it.number.contains("222") }.isMainAccount }

        accountOptions(flow, "222", context.getString(R.string.add_bank_account_nickname))
        val edit = fragments(flow.supportFragmentManager).filterIsInstance<EditBankAccountBottomSheet>().single().requireView()
        waitFor("the nickname field") { allViews(edit).any { it is EditText } }
        allViews(edit).filterIsInstance<EditText>().first().setText("משכורת")
        edit.findViewById<View>(ViewIds.saveButton).performClick()
        waitFor("the nickname saved") { StaticFileStore.getAgreementDetails().bankAccounts.first { it.number.contains("222") }.nickname == "משכורת" }
        waitFor("the nickname listed") { texts(current(flow)!!.requireView()).any { it.contains("משכורת") } }
    }

    /** The profile (the agreement loaded as the start loads it), then its bank-account row: the accounts screen. */
    private fun openAccounts(): ActivityFlow {
        runBlocking { RestDataProvider().getAgreement("050", StaticFileStore.getAgreementDetails().phoneNumber) }
        val flow = openProfile()
        (view(flow, ViewIds.bankAccountViewLinear) as ViewGroup).getChildAt(0).performClick(); idle()
        waitFor("the accounts screen") { current(flow) is ManageBankAccountsFragment }
        show(flow, "accounts")
        return flow
    }

    /** Opens the options of the account whose row shows the number (its last digits), and taps the option. */
    private fun accountOptions(flow: ActivityFlow, number: String, option: String) {
        val list = view(flow, ViewIds.recyclerView) as RecyclerView
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).any { t -> t.contains(number) } }
        allViews(row).first { it is ImageButton }.performClick(); idle()
        fun sheet() = fragments(flow.supportFragmentManager).filterIsInstance<AdapterBottomSheet>().firstOrNull { it.view != null }?.requireView()
        waitFor("the options") { sheet()?.let { texts(it).contains(option) } == true }
        var button: View? = allViews(sheet()!!).first { it is TextView && it.text.toString() == option }
        while (!button!!.hasOnClickListeners()) button = button.parent as View
        button.performClick(); idle()
    }

    /** E 32 and 33: a direct-debit mandate retrieved, approved with the PIN, listed, then cancelled. */
    @Test
    fun mandateIsApprovedListedAndCancelled() {
        val agreement = signUp("5551004", "101010").agreementSerialId
        val order = backend.seedMandate(agreement, "מכון כושר", 300.0)
        order.getAsJsonObject("directDebitMandateDetails").addProperty("imageUrl", "https://cdn.example/gym.png")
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
        bill.addProperty("entityTypeDesc", "עירייה")
        bill.addProperty("imageUrl", "https://cdn.example/city.png")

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

    /** G 60: an account removed from its options on the accounts screen, after the PIN. */
    @Test
    fun bankAccountIsRemoved() {
        signUp("5551006", "3030")
        addBankAccount("3030", 30, 3333)
        val flow = openAccounts()
        accountOptions(flow, "333", context.getString(R.string.delete_bank_account))
        waitFor("the PIN") { current(flow) is FragmentPinCode }
        type(flow, "3030")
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
