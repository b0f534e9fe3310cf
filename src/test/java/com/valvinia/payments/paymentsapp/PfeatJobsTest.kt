package com.valvinia.payments.paymentsapp

import android.Manifest
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bit.bitui.component.BnhpButton
import com.valvinia.payments.paymentsapp.addaccount.screen.AddBankAccountFragment
import com.valvinia.payments.paymentsapp.addresssearch.viewmodel.OnboardingViewModel
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.BaseFragmentStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.CouponDetailsFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.HomeFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.PaymentResultFragment
import com.valvinia.payments.paymentsapp.bitgov.cancel.GenericRetrievalFragment
import com.valvinia.payments.paymentsapp.bitgov.promotional.PromotionalScreenFragment
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.ListItem
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.SubscriptionRepository
import com.valvinia.payments.paymentsapp.bitgov.subscriptions.SubscriptionsFragment
import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider
import com.valvinia.payments.paymentsapp.dialogs.AdapterBottomSheet
import com.valvinia.payments.paymentsapp.finalpay.FinalPayFragment
import com.valvinia.payments.paymentsapp.finalpay.FinalPayRepository
import com.valvinia.payments.paymentsapp.finalpay.FinalPayViewModel
import com.valvinia.payments.paymentsapp.manageaccounts.ManageBankAccountsFragment
import com.valvinia.payments.paymentsapp.modules.bitgov.dataModels.BitgovPayRequest
import com.valvinia.payments.paymentsapp.modules.editBankAccount.EditBankAccountBottomSheet
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingFieldType
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingFormType
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingFormTypeOperationsImp
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendStandIn

/**
 * The features' jobs (JOBS.md E and G, and the identity questionnaire) against the backend stand-in:
 * bank accounts, mandates, bills and the coupon driven through their screens as a user goes (from
 * home, the profile or a link: taps, the keypad, the texts shown); the questionnaire's rules through
 * its view model (StartTest walks its screens).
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
        assertFalse("an address with no house number and zip yet is refused", address.isValidForm())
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

    /** G 57: from home, the profile's empty bank-account row, the PIN, a bank searched and picked (back to the search and picked again), its branch and account typed: the account is linked. */
    @Test
    fun bankAccountIsLinked() {
        signUp("5551002", "2040")
        val flow = openProfile()
        val add = (view(flow, ViewIds.bankAccountViewLinear) as ViewGroup).getChildAt(0).findViewById<ImageView>(R.id.empty_bank_account_icon)
        assertTrue("the row shows its add mark", showsItsMark(add))
        touch(add)
        waitFor("the PIN") { current(flow) is FragmentPinCode }
        type(flow, "2040")
        waitFor("the bank search") { current(flow) is AddBankAccountFragment }
        show(flow, "banks")
        typeInto(view(flow, ViewIds.searchBankView) as TextView, "לאומי")
        val banks = view(flow, ViewIds.searchBankRecyclerView) as RecyclerView
        waitFor("the bank's row") { banks.findViewHolderForAdapterPosition(0) != null }
        touch(banks.findViewHolderForAdapterPosition(0)!!.itemView)
        // the details' back arrow returns to the search, where the bank is picked again
        waitFor("the back arrow") { view(flow, ViewIds.backButton).let { it.isShown && it.isClickable } }
        click(flow, ViewIds.backButton)
        waitFor("the search again") { (view(flow, ViewIds.viewPager) as ViewPager2).currentItem == 0 }
        touch(banks.findViewHolderForAdapterPosition(0)!!.itemView)
        // the details page opens the keyboard on the branch number half a second after the bank is picked: typed once it has, as a user waits for it
        val settled = SystemClock.uptimeMillis() + 600
        waitFor("the keyboard on the branch number") { SystemClock.uptimeMillis() >= settled }
        show(flow, "details")
        fun field(id: Int) = view(flow, id).findViewById<TextView>(R.id.textInputEditText)
        typeInto(field(R.id.branchNumber), "123")
        typeInto(field(R.id.accountNumber), "456789")
        waitFor("the branch checked") { view(flow, R.id.continueButton).isEnabled }
        click(flow, R.id.continueButton)
        // the new account listed where the flow ends, the accounts screen
        waitFor("the accounts screen") { current(flow) is ManageBankAccountsFragment }
        waitFor("the account listed") { texts(current(flow)!!.requireView()).any { it.contains("789") } }
        assertEquals(1, StaticFileStore.getAgreementDetails().bankAccounts.size)
    }

    /** G 57: the bank list the server fails to send: its error shows on the bank search's own window, closed by its button. */
    @Test
    fun bankListErrorShows() {
        signUp("5551012", "2040")
        StaticFileStore.getBankNumberStringMap().clear()
        testBackend.server.dispatcher = object : okhttp3.mockwebserver.Dispatcher() {
            override fun dispatch(request: okhttp3.mockwebserver.RecordedRequest) =
                if (request.path!!.contains("common-services/banks")) okhttp3.mockwebserver.MockResponse().setResponseCode(500) else backend.dispatch(request)
        }
        val flow = openProfile()
        touch((view(flow, ViewIds.bankAccountViewLinear) as ViewGroup).getChildAt(0).findViewById<ImageView>(R.id.empty_bank_account_icon))
        waitFor("the PIN") { current(flow) is FragmentPinCode }
        type(flow, "2040")
        waitFor("the bank search") { current(flow) is AddBankAccountFragment }
        val button = context.getString(R.string.bitgov_qr_error_popup_btn_text)
        waitFor("the error") { ShadowDialog.getShownDialogs().any { it.isShowing && texts(it.window!!.decorView).contains(button) } }
        // a device shows a dialog only on a screen's window (its token); one without it is refused and the app ends
        assertEquals(flow.window.attributes.token, ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.attributes.token)
        tapInDialog(button)
        assertTrue(current(flow) is AddBankAccountFragment)
    }

    /** G 58: from the profile's account row to the accounts screen; a second account's options make it the default, then give it a nickname. */
    @Test
    fun bankAccountsAreManaged() {
        signUp("5551003", "1122")
        addBankAccount("1122", 10, 1111)
        addBankAccount("1122", 20, 2222)
        val flow = openAccounts()
        accountOptions(flow, "222", context.getString(R.string.set_account_as_default))
        // the options stay up until the list is reloaded with the new default, as the user waits for it
        waitFor("the new default") { StaticFileStore.getAgreementDetails().bankAccounts.first { it.number.contains("222") }.isMainAccount
            && fragments(flow.supportFragmentManager).none { it is AdapterBottomSheet && it.isAdded } }

        accountOptions(flow, "222", context.getString(R.string.add_bank_account_nickname))
        val edit = fragments(flow.supportFragmentManager).filterIsInstance<EditBankAccountBottomSheet>().single().requireView()
        waitFor("the nickname field") { allViews(edit).any { it is EditText } }
        typeInto(allViews(edit).filterIsInstance<EditText>().first(), "משכורת")
        touch(edit.findViewById<View>(ViewIds.saveButton))
        waitFor("the nickname saved") { StaticFileStore.getAgreementDetails().bankAccounts.first { it.number.contains("222") }.nickname == "משכורת" }
        waitFor("the nickname listed") { texts(current(flow)!!.requireView()).any { it.contains("משכורת") } }
    }

    /** The profile (the agreement loaded as the start loads it), then its bank-account row: the accounts screen. */
    private fun openAccounts(): ActivityFlow {
        runBlocking { RestDataProvider().getAgreement("050", StaticFileStore.getAgreementDetails().phoneNumber) }
        val flow = openProfile()
        val arrow = (view(flow, ViewIds.bankAccountViewLinear) as ViewGroup).getChildAt(0).findViewById<ImageView>(R.id.imageButton4)
        assertTrue("the row shows its arrow", showsItsMark(arrow))
        touch(arrow)
        waitFor("the accounts screen") { current(flow) is ManageBankAccountsFragment }
        show(flow, "accounts")
        return flow
    }

    /** Opens the options of the account whose row shows the number (its last digits), each picture there with its art, and taps the option. */
    private fun accountOptions(flow: ActivityFlow, number: String, option: String) {
        val list = view(flow, ViewIds.recyclerView) as RecyclerView
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).any { t -> t.contains(number) } }
        touch(allViews(row).first { it is ImageButton })
        fun sheet() = fragments(flow.supportFragmentManager).filterIsInstance<AdapterBottomSheet>().firstOrNull { it.view != null }?.requireView()
        waitFor("the options") { sheet()?.let { texts(it).contains(option) } == true }
        // no picture without its art takes room on the sheet (a blank band)
        assertTrue("each picture on the sheet has its art", allViews(sheet()!!).filterIsInstance<ImageView>().filter { it.isShown && it.height > 0 }.all { it.drawable != null })
        var button: View? = allViews(sheet()!!).first { it is TextView && it.text.toString() == option }
        while (!button!!.hasOnClickListeners()) button = button.parent as View
        touch(button)
    }

    /** E 32 and 33: a direct-debit mandate opened from another app's link and approved with the PIN, then cancelled from the profile's mandates. */
    @Test
    fun mandateIsApprovedFromItsLinkAndCancelled() {
        val agreement = signUp("5551004", "1010").agreementSerialId
        addCard("1010")
        val order = backend.seedMandate(agreement, "מכון כושר", 300.0)
        val orderId = order.get("orderId").asString
        val flow = openLink("bitcom-info?i=$orderId&j=$orderId")
        waitFor("the mandate") { current(flow) is GenericRetrievalFragment && view(flow, R.id.generic_approve_button).isShown }
        show(flow, "mandate")
        click(flow, R.id.generic_approve_button)
        waitFor("the PIN") { current(flow) is FragmentPinCode }
        // the flow's toolbar names the business; its back arrow returns to the mandate
        assertEquals(context.getString(R.string.direct_debit_mandate_passowrd_title, "מכון כושר"), text(flow, R.id.flow_toolbar_header))
        click(flow, R.id.flow_toolbar_back_button)
        waitFor("the mandate again") { current(flow) is GenericRetrievalFragment && view(flow, R.id.generic_approve_button).isShown }
        click(flow, R.id.generic_approve_button)
        waitFor("the PIN") { current(flow) is FragmentPinCode }
        type(flow, "1010")
        waitFor("the result") { current(flow) is PaymentResultFragment }
        show(flow, "approved")

        val profile = openProfile()
        // the profile's card shows its last digits
        val digits = StaticFileStore.getAgreementDetails().creditCards[0].suffixPlasticCardNumber
        assertTrue(texts(current(profile)!!.requireView()).contains(context.getString(R.string.credit_card_number_4_text).replace("xxxx", digits)))
        click(profile, ViewIds.directDebitButton)
        unsubscribe(profile, "מכון כושר")
        waitFor("no mandate left") { subscriptions(SubscriptionRepository.DdMandateSubscriptionRepository()).isEmpty() }
    }

    /** E 32: a mandate opened from its link is refused through its screen's X and the dialog's yes; the server holds it refused. */
    @Test
    fun mandateIsRefusedThroughItsX() {
        val order = backend.seedMandate(signUp("5551009", "1010").agreementSerialId, "מכון כושר", 300.0)
        val orderId = order.get("orderId").asString
        val flow = openLink("bitcom-info?i=$orderId&j=$orderId")
        waitFor("the mandate") { current(flow) is GenericRetrievalFragment && view(flow, R.id.generic_approve_button).isShown }
        assertTrue("the X shows its mark", showsItsMark(view(flow, ViewIds.closeButton)))
        click(flow, ViewIds.closeButton)
        tapInDialog(context.getString(R.string.direct_debit_mandate_yes_cancel))
        waitFor("the mandate refused") {
            order.getAsJsonObject("directDebitMandateDetails").get("directDebitMandateStatusCode").asInt == BackendStandIn.REFUSED
        }
    }

    /**
     * E 34 and 35: the profile's bill subscriptions with none yet (the promotional screen); a government
     * bill paid from its home card (which names its last day to pay), signing up for the payee's next bills;
     * that subscription removed from the profile.
     */
    @Test
    fun billIsPaidFromItsCardAndItsSubscriptionRemoved() {
        val agreement = signUp("5551005", "2020").agreementSerialId
        addCard("2020")
        backend.seedBill(agreement, "ארנונה", 180.0).apply {
            addProperty("pendingPaymentRegistrationSwitch", 1) // the payee offers sign-up for its next bills
        }
        val profile = openProfile()
        click(profile, ViewIds.bitGovPaymentsButton)
        waitFor("the promotional screen") { current(profile) is PromotionalScreenFragment }
        show(profile, "no subscriptions")
        // its texts and back arrow read on its ground; the arrow and its exit each go back to the profile
        click(profile, R.id.back_button)
        waitFor("the profile") { current(profile) is BaseFragmentStep }
        click(profile, ViewIds.bitGovPaymentsButton)
        waitFor("the promotional screen") { current(profile) is PromotionalScreenFragment }
        click(profile, ViewIds.promotionalExitButton)
        waitFor("the profile") { current(profile) is BaseFragmentStep }

        val home = openHome()
        waitFor("the bill's card") { allViews(current(home)!!.requireView()).any { it.id == R.id.payBill && it.isShown } }
        val due = java.time.LocalDate.now().plusDays(14).format(java.time.format.DateTimeFormatter.ofPattern("dd.MM"))
        assertTrue(allViews(current(home)!!.requireView()).any { it.id == R.id.expired_date && it.isShown
            && (it as TextView).text.toString() == context.getString(R.string.bitgov_card_expired_payment_date, due) })
        touch(allViews(current(home)!!.requireView()).first { it.id == R.id.payBill && it.isShown })
        waitFor("the bill") { current(home) is GenericRetrievalFragment && view(home, R.id.generic_approve_button).isShown }
        show(home, "bill")
        click(home, R.id.generic_approve_button)
        waitFor("the PIN") { current(home) is FragmentPinCode }
        type(home, "2020")
        waitFor("the payment") { current(home) is FinalPayFragment }
        // the layout's back arrow and X, which the end screen doesn't handle, don't show
        assertTrue(!view(home, R.id.toolbarContainer).isShown)
        show(home, "paid")

        val again = openProfile()
        click(again, ViewIds.bitGovPaymentsButton)
        unsubscribe(again, "רשות מקומית")
        waitFor("no subscription left") { subscriptions(SubscriptionRepository.BitgovSubscriptionRepository()).isEmpty() }
    }

    /** E 36: a bill declined from its home card, through the card's dialog; it can no longer be paid. */
    @Test
    fun billIsDeclinedFromItsHomeCard() {
        val agreement = signUp("5551008", "4040").agreementSerialId
        val bill = backend.seedBill(agreement, "מים", 60.0).get("billUUID").asString
        val home = openHome()
        waitFor("the bill's card") { allViews(current(home)!!.requireView()).any { it.id == R.id.pendingPaymentDecline && it.isShown } }
        touch(allViews(current(home)!!.requireView()).first { it.id == R.id.pendingPaymentDecline && it.isShown })
        tapInDialog(context.getString(R.string.bitgov_card_decline_dialog_btn_grey))
        waitFor("home without the card") { current(home) is HomeFragment && allViews(current(home)!!.requireView()).none { it.id == R.id.pendingPaymentDecline && it.isShown } }
        val late = FinalPayViewModel(FinalPayRepository.FinalPayRepositoryImpl(BitgovPayRequest(bill, 0), "4040")).fetchData().await()
        assertTrue("a declined bill can't be paid", late is ApiResult.Error<*>)
    }

    /** On the subscriptions screen, taps the cancel of the row naming the payee, and confirms in its dialog. */
    private fun unsubscribe(flow: ActivityFlow, payee: String) {
        waitFor("the subscriptions") { current(flow) is SubscriptionsFragment && texts(current(flow)!!.requireView()).any { it.contains(payee) } }
        show(flow, "subscriptions")
        val list = view(flow, ViewIds.subscriptionsList) as RecyclerView
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).any { t -> t.contains(payee) } }
        touch(allViews(row).first { it is BnhpButton })
        val dialog = ShadowDialog.getLatestDialog()
        // the confirmation shows its title and message (bit_new_dialog) above its button
        assertTrue(dialog.findViewById<TextView>(R.id.title).isShown && dialog.findViewById<TextView>(R.id.message).text.isNotEmpty())
        touch(dialog.findViewById<ViewGroup>(R.id.buttons_container).getChildAt(0))
    }

    private fun subscriptions(repository: SubscriptionRepository) =
        (runBlocking { repository.fetchSubscriptions() } as ApiResult.Success).data.listViewType.filterIsInstance<ListItem.PendingSubscriptionItem>()

    /**
     * G 60: the default account removed from its options on the accounts screen, after the PIN; the other one is
     * the default then, which the profile's bank row shows and opens; removed there too, the screen tells that none is
     * left (its words on their ground), and its add button leads to the PIN.
     */
    @Test
    fun bankAccountIsRemoved() {
        signUp("5551006", "3030")
        addBankAccount("3030", 30, 3333)
        addBankAccount("3030", 30, 4444)
        val flow = openAccounts()
        accountOptions(flow, "333", context.getString(R.string.delete_bank_account))
        waitFor("the PIN") { current(flow) is FragmentPinCode }
        // the removal's toolbar shows its title; its X leaves the removal
        assertTrue(view(flow, R.id.toolbar_header).isShown && text(flow, R.id.toolbar_header) == context.getString(R.string.delete_bank_account_title))
        click(flow, R.id.cancel_button)
        waitFor("the accounts screen") { current(flow) is ManageBankAccountsFragment }
        accountOptions(flow, "333", context.getString(R.string.delete_bank_account))
        waitFor("the PIN") { current(flow) is FragmentPinCode }
        type(flow, "3030")
        waitFor("the agreement without the account") { StaticFileStore.getAgreementDetails().bankAccounts.size == 1 }
        val profile = openProfile()
        val row = (view(profile, ViewIds.bankAccountViewLinear) as ViewGroup).getChildAt(0)
        assertTrue(texts(row).toString(), row.isShown && texts(row).contains(context.getString(R.string.settings_bank_acount_number, 30, "444")))
        touch(row)
        waitFor("the accounts screen") { current(profile) is ManageBankAccountsFragment }
        accountOptions(profile, "444", context.getString(R.string.delete_bank_account))
        waitFor("the PIN") { current(profile) is FragmentPinCode }
        type(profile, "3030")
        waitFor("the agreement without accounts") { StaticFileStore.getAgreementDetails().bankAccounts.isEmpty() }
        // no account left: the empty state, whose add button a user touches
        val empty = context.getString(R.string.empty_state_bank_accounts_subtitle)
        waitFor("the empty state") { current(profile) is ManageBankAccountsFragment && texts(current(profile)!!.requireView()).contains(empty) }
        tap(current(profile)!!.requireView(), context.getString(R.string.to_add_bank_account))
        waitFor("the PIN") { current(profile) is FragmentPinCode }
    }

    /** E 40: the coupon's card in home's history shows its terms and opens its details; its use button redeems it, the server marks it used and the screen says so. */
    @Test
    fun couponIsRedeemed() {
        val agreement = signUp("5551007", "404040").agreementSerialId
        val coupon = backend.seedCoupon(agreement, "ספרים בע\"מ", 50.0).get("couponSerialId").asString
        val home = openHome()
        val until = java.time.LocalDate.now().plusDays(90).format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yy"))
        waitFor("the coupon's terms") { texts(view(home, ViewIds.historyList)).contains(context.getString(R.string.coupon_terms, until)) }
        tapRow(view(home, ViewIds.historyList) as RecyclerView, "ספרים בע\"מ")
        screen<CouponDetailsFragment>(home)
        click(home, ViewIds.couponUseButton)
        waitFor("the coupon marked used") {
            ApiClientFactory.getExtendedClient().getCoupon(agreement, StaticFileStore.getAgreementDetails().deviceId, coupon)
                .execute().body()!!.isCouponUsedSwitch
        }
        // the use button turns into the used banner, whose words read whole on its ground
        val banner = view(home, ViewIds.couponUsedLayout)
        waitFor("the used banner") { banner.isShown && banner.alpha == 1f }
        val words = allViews(banner).filter { it is TextView && it.isShown && it.text.isNotBlank() }
        assertTrue("the banner says so", words.isNotEmpty())
        words.forEach { assertReads(it) }
        assertContrast(banner.rootView)
    }
}
