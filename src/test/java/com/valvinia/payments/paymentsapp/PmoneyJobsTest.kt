package com.valvinia.payments.paymentsapp

import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.HomeFragment
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import com.valvinia.payments.contactsloader.ContactsLoaderService
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.FragmentPinCode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.GeneralSuccessFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.RequestWhenFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SendAmountFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SendToFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SendToWhomFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SetGroupDescriptionFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.TransferForWhatFragment
import com.valvinia.payments.paymentsapp.accountselection.BankSelectionFragment
import com.valvinia.payments.paymentsapp.addaccount.AccountRepository
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.CreditReceiveFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.GroupRequestStatusNonAdminFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.JoinedGroupMembersFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.PickGroupMembersFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.WaitingForGroupMembersFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.ReportUnknownRequestFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SelectGroupMembersFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.SettlementRequestFragment
import com.valvinia.payments.paymentsapp.entities.server.request.DummyRequest
import com.valvinia.payments.paymentsapp.entities.server.request.TransactionRequest
import com.valvinia.payments.paymentsapp.entities.server.request.events.AddEventMembersRequest
import com.valvinia.payments.paymentsapp.entities.server.request.events.CreateEventRequest
import com.valvinia.payments.paymentsapp.entities.server.request.events.EventMember
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.MoneyRequest
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.MoneyRequestApproveOrDenyRequest
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.SendeeDataListItem
import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider
import com.valvinia.payments.paymentsapp.entities.staticfile.GroupImageId
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Money between people (JOBS.md C): each job opened from home as the user opens it (a button, a
 * pending card, a history row, a link), its screens driven through their views (typed, on the
 * keypad, clicked, read), against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPaymentsApp::class)
class PmoneyJobsTest : AppJobsTest(20_000, java.time.Duration.ofMillis(100)) {

    private fun history() = ApiClientFactory.getExtendedClient().getCompletedTransactions("", "").execute().body()!!.creditOrDebitList

    /**
     * C15: from home's transfer button, a typed number, an amount typed on the keypad (a digit past what
     * the day's cap leaves is dropped), a reason the server checks (a forbidden word refused), the PIN;
     * the receipt shows, my history holds the transfer, and the receipt's close button leads home.
     */
    @Test
    fun transferIsSent() {
        signUp("5553101", "1357", "Gil")
        signUp("5553102", "2468")
        addCard("2468")
        val flow = openHome()
        tap(current(flow)!!.requireView(), "העברה")
        // the flow's X (its toolbar) leaves it for home
        screen<SendToWhomFragment>(flow)
        touch(view(flow, R.id.transfer_toolbar_close_button))
        waitFor("home again") { current(flow) is HomeFragment }
        tap(current(flow)!!.requireView(), "העברה")

        screen<SendToWhomFragment>(flow)
        // its contacts list: its title and Noa's row, each line with its words, and no dead control
        val contacts = view(flow, R.id.fragment_send_to_whom_contact_recyclerview)
        waitFor("the contacts") { texts(contacts).contains("נועה כהן") }
        assertTrue(texts(contacts).toString(), allViews(contacts).none { it is TextView && it.isShown && it.text.isBlank() })
        showsNoDeadControl(contacts)
        // the title and the typed number's row stand over the list, not under it
        fun top(v: View) = IntArray(2).also { v.getLocationOnScreen(it) }[1]
        for (over in listOf(R.id.fragment_send_to_whom_title, R.id.unknownContact).map { view(flow, it) }) assertTrue("over the contacts", over.isShown && top(over) + over.height <= top(contacts))
        (view(flow, R.id.fragment_sed_to_whom_edit_text) as TextView).text = "0505553101"
        click(flow, R.id.unknownContact)
        screen<SendAmountFragment>(flow)
        // continue with no amount typed is refused with the zero-amount note
        click(flow, R.id.fragment_send_how_much_continue_button)
        val mutual = StaticFileStore.getMutual()
        assertEquals(mutual.getErrorForCode(1).replace("$$$", mutual.getErrorForCode(10)), text(flow, R.id.fragment_transfer_how_much_max_transfer))
        type(flow, "12500")
        assertTrue(text(flow, R.id.fragment_send_how_much_amount), text(flow, R.id.fragment_send_how_much_amount).endsWith("1,250"))
        click(flow, R.id.fragment_send_how_much_continue_button)

        screen<TransferForWhatFragment>(flow)
        // the flow's toolbar shows the amount chosen so far
        val toolbarAmount = view(flow, R.id.transfer_toolbar_amount_text) as TextView
        assertTrue(toolbarAmount.text.toString(), toolbarAmount.isShown && toolbarAmount.text.contains("1,250"))
        // and its back arrow leads back to the amount, which is kept
        touch(view(flow, R.id.transfer_toolbar_back_button))
        screen<SendAmountFragment>(flow)
        click(flow, R.id.fragment_send_how_much_continue_button)
        screen<TransferForWhatFragment>(flow)
        (view(flow, R.id.fragment_send_for_what_edit_text) as TextView).text = "הימור"
        click(flow, R.id.fragment_send_for_what_continue_button)
        waitFor("the refusal") { text(flow, R.id.fragment_transaction_comment).contains("הימור") }
        (view(flow, R.id.fragment_send_for_what_edit_text) as TextView).text = "pizza"
        click(flow, R.id.fragment_send_for_what_continue_button)
        screen<FragmentPinCode>(flow)
        type(flow, "246")
        // the typed digits stand whole side by side on one line, in from the screen's edges
        val typed = listOf(R.id.pin_code_char1, R.id.pin_code_char2, R.id.pin_code_char3).map { view(flow, it) as TextView }
        typed.forEach { assertReads(it, sideRoom = true) }
        val at = typed.map { IntArray(2).also(it::getLocationOnScreen) }
        assertTrue(at.map { it.toList() }.toString(), at.all { it[1] == at[0][1] } && at.map { it[0] }.sorted().zipWithNext().all { (a, b) -> b - a >= typed[0].width })
        type(flow, "8")
        val receipt = screen<GeneralSuccessFragment>(flow)
        waitFor("the receipt") { texts(receipt.requireView()).any { it.contains("pizza") } }
        // the coin comes to rest above the status word, not over it
        val coin = view(flow, R.id.activity_group_create_success_coin)
        waitFor("the coin at rest") { coin.scaleX == 0.75f }
        val status = allViews(receipt.requireView()).first { it is TextView && it.text.toString() == "בוצע" }
        fun shownAt(v: View) = android.graphics.Rect().also { v.getGlobalVisibleRect(it) }
        assertTrue("the coin lies over the status word", !android.graphics.Rect.intersects(shownAt(coin), shownAt(status)))
        // the amount reads on one line, not broken inside its number
        val amount = allViews(receipt.requireView()).first { it is TextView && it.text.contains("1,250") } as TextView
        assertEquals(amount.text.toString(), 1, amount.lineCount)
        assertReadable(receipt.requireView())
        assertReceiptReads(receipt.requireView())

        val sent = history().single()
        assertEquals("pizza", sent.requestSubjectDescription)
        assertEquals(1250.0, sent.requestAmount.toDouble(), 0.001)
        // the receipt's one close button (an entered number's receipt shows it) closes it
        val close = allViews(receipt.requireView()).single { it.id == R.id.close_button }
        waitFor("the close button") { close.isShown }
        touch(close)
        waitFor("home again") { current(flow) is HomeFragment }
    }

    /** C15, a wrong PIN typed on the keypad: the server refuses it, the PIN screen says so and nothing is sent; the right PIN then sends it. */
    @Test
    fun transferWithWrongPinIsRefused() {
        signUp("5553103", PIN, "Gil")
        signUp("5553104", PIN)
        addCard(PIN)
        val flow = openHome()
        transferUpToPin(flow, "0505553103")
        type(flow, "9999")
        waitFor("the refusal") { text(flow, R.id.fragment_pin_about).contains("הקוד הסודי שגוי") }
        assertTrue(history().isEmpty())
        // the digits are cleared and the keys given back once the refusal has shown
        repeat(40) { idle() }
        type(flow, PIN)
        screen<GeneralSuccessFragment>(flow)
        assertEquals("pizza", history().single().requestSubjectDescription)
    }

    /** C16: home's donate button presets its charity: the charity's page, the amount on the keypad, the PIN; the donation is sent to it. */
    @Test
    fun donationIsSent() {
        signUp("5553106", PIN)
        addCard(PIN)
        // the charities' file, as the start loads it
        StaticFileStore.setDonations(ApiClientFactory.getStaticFileApi().fetchDonationsFile(1).execute().body())
        val flow = openHome()
        tapRow(view(flow, ViewIds.dynamicButtonsRecycler) as RecyclerView, "תרומה")
        screen<SendToFragment>(flow)
        waitFor("the charity's page") { text(flow, ViewIds.send_to_button).contains("ידיים עוזרות") }
        click(flow, ViewIds.send_to_button)
        screen<SendAmountFragment>(flow)
        type(flow, "25")
        click(flow, R.id.fragment_send_how_much_continue_button)
        screen<FragmentPinCode>(flow)
        type(flow, PIN)
        waitFor("the receipt") { texts(screen<GeneralSuccessFragment>(flow).requireView()).any { it.contains("ידיים עוזרות") } }
        assertReceiptReads(screen<GeneralSuccessFragment>(flow).requireView())

        val sent = history().single()
        assertEquals("תרומה לארוחות חמות", sent.requestSubjectDescription)
        assertEquals(25.0, sent.requestAmount.toDouble(), 0.001)
        assertEquals("5550100", sent.phoneNumber)
    }

    /**
     * C17: from home's request button: a typed number asked on the screen's number row, the amount typed on the
     * keypad, the reason; the toolbar's X leaves the steps for home, its back arrow and the phone's Back go back a
     * step; the receipt's close leads home again, and the request waits for that number.
     */
    @Test
    fun moneyIsRequested() {
        signUp("5553108", PIN)
        val flow = openHome()
        fun recipient() {
            tapRow(view(flow, ViewIds.dynamicButtonsRecycler) as RecyclerView, "בקשה")
            screen<SendToWhomFragment>(flow)
            typeInto(view(flow, R.id.fragment_sed_to_whom_edit_text) as TextView, "0505553107")
            click(flow, R.id.unknownContact)
            waitFor("the amount screen") { current(flow) is SendAmountFragment }
        }
        recipient()
        touch(view(flow, R.id.closeButton))
        waitFor("home again") { current(flow) is HomeFragment }
        recipient()
        type(flow, "60")
        click(flow, R.id.fragment_send_how_much_continue_button)
        waitFor("the reason screen") { current(flow) is TransferForWhatFragment }
        touch(view(flow, R.id.backButton))
        waitFor("the amount screen again") { current(flow) is SendAmountFragment }
        pressBack(flow)
        waitFor("the recipient screen again") { current(flow) is SendToWhomFragment }
        click(flow, R.id.unknownContact)
        waitFor("the amount screen") { current(flow) is SendAmountFragment }
        click(flow, R.id.fragment_send_how_much_continue_button)
        waitFor("the reason screen") { current(flow) is TransferForWhatFragment }
        pressBack(flow)
        waitFor("the amount screen again") { current(flow) is SendAmountFragment }
        click(flow, R.id.fragment_send_how_much_continue_button)
        waitFor("the reason screen") { current(flow) is TransferForWhatFragment }
        (view(flow, R.id.fragment_send_for_what_edit_text) as TextView).text = "taxi"
        click(flow, R.id.fragment_send_for_what_continue_button)
        // the receipt's close, in its button bar
        fun close() = allViews(current(flow)!!.requireView()).filter { it.id == R.id.activity_group_create_success_button_bar }
            .flatMap { allViews(it) }.firstOrNull { it is TextView && it.hasOnClickListeners() }
        waitFor("the receipt") { current(flow) is GeneralSuccessFragment && close() != null }
        touch(close()!!)
        waitFor("home again") { current(flow) is HomeFragment }

        val request = waitingItems().single()
        assertEquals("taxi", request.requestSubjectDescription)
        assertEquals(60.0, request.requestAmount.toDouble(), 0.001)
        assertEquals("5553107", backendMembers(request.eventSerialId).single())
    }

    /** The phone's Back key, pressed and let go. */
    private fun pressBack(flow: ActivityFlow) =
        listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP).forEach { flow.dispatchKeyEvent(KeyEvent(it, KeyEvent.KEYCODE_BACK)) }

    /** The screen's contact list shows the device's contact; the user taps her. */
    private fun pickContact(flow: ActivityFlow, screen: Class<*>, list: Int) {
        waitFor("the contacts screen") { screen.isInstance(current(flow)) }
        tapRow(view(flow, list) as RecyclerView, "נועה כהן")
    }

    /** The phones of an event's members, as the stand-in holds them. */
    private fun backendMembers(eventSerialId: String): List<String> {
        val agreement = StaticFileStore.getAgreementDetails()
        val details = ApiClientFactory.getExtendedClient().getEventDetailsAsAdmin(agreement.agreementSerialId, agreement.deviceId, eventSerialId).execute().body()!!
        return (details.sendeesNotResponded + details.sendeesPaid).map { it.phoneNumber }
    }

    /** A bank account linked as the add-account screens link it, then the agreement reloaded. */
    private fun linkBankAccount(account: Int = 456789) {
        runBlocking { AccountRepository.RestAccountRepository().addP2PAccount(10, 123, account, PIN) }
        runBlocking { RestDataProvider().getAgreement("050", StaticFileStore.getAgreementDetails().phoneNumber) }
    }

    /** A group collection the signed-in user opens, through the service the group screens call. */
    private fun createGroup(name: String, amount: Double): String {
        val account = StaticFileStore.getAgreementDetails().defaultAccount
        return ApiClientFactory.getExtendedClient().createEvent(CreateEventRequest("20300101", 1, name, GroupImageId(),
            account.paymentMeanSerialId, amount)).execute().body()!!.eventSerialId
    }

    /**
     * C18: from home's group button: the group's name, the amount on the keypad, the day touched on the picker; the group's screen
     * names the account that takes its money; then its two payers picked from the device's contacts, their chips
     * side by side in sight; the server holds the group with them.
     */
    @Test
    fun groupIsCreatedWithItsPayers() {
        signUp("5553110", PIN)
        linkBankAccount()
        val flow = openHome()
        tapRow(view(flow, ViewIds.dynamicButtonsRecycler) as RecyclerView, "קבוצה")
        waitFor("the name screen") { current(flow) is SetGroupDescriptionFragment }
        assertTrue("the flow's toolbar shows", view(flow, ViewIds.toolbarTitle).isShown)
        // its X, which would end the request, shows on the name's ground and on the day's
        assertMarkShows(view(flow, ViewIds.toolbarCloseButton) as ImageView)
        // the name's field tells what to type: its line reads under it before a key is typed
        assertEquals(context.getString(R.string.group_request_reason_subtext), text(flow, R.id.why_extra_message))
        assertReads(view(flow, R.id.why_extra_message), oneLine = false)
        // the group's picture opens the picker; a touch on another picture there picks it, and the name screen shows it
        touch(view(flow, R.id.group_image))
        waitFor("the picker") { topWindow() !== flow.window.decorView }
        val images = topWindow()
        assertEquals(7, allViews(images).count { it.id == R.id.description && it.isShown })
        val birthday = allViews(images).single { it.id == R.id.description && (it as TextView).text == "יום הולדת" }.parent as View
        touch(birthday.findViewById(R.id.image))
        waitFor("the picker gone") { topWindow() === flow.window.decorView }
        val picture = view(flow, R.id.group_image) as ImageView
        assertEquals(context.getDrawable(R.drawable.birthday)!!.constantState, picture.drawable.constantState)
        assertEquals("יום הולדת ", text(flow, R.id.group_name))
        typeInto(view(flow, R.id.group_name) as TextView, "picnic")
        click(flow, R.id.fragment_set_group_name_apply)
        waitFor("the amount screen") { current(flow) is SendAmountFragment }
        type(flow, "30")
        click(flow, R.id.fragment_send_how_much_continue_button)
        waitFor("the day screen") { current(flow) is RequestWhenFragment }
        // the flow's toolbar names the group
        assertTrue(view(flow, R.id.linear_toolbar_text_1).isShown && text(flow, R.id.linear_toolbar_text_1) == "picnic")
        assertMarkShows(view(flow, ViewIds.toolbarCloseButton) as ImageView)
        // the day picker shows five days at once, the chosen one in the middle (15, half way from 1 to 30); 17, touched, comes
        // to the middle (the pager moves on as each frame draws it), whole and on one line
        val picker = view(flow, R.id.fragment_request_when_viewpager)
        fun days() = allViews(picker).filterIsInstance<TextView>().filter { it.text.isNotEmpty() && android.graphics.Rect().let { r -> it.getGlobalVisibleRect(r) } }.sortedBy { it.left }
        assertEquals(listOf("13", "14", "15", "16", "17"), days().map { it.text.toString() })
        tap(picker, "17")
        waitFor("17 in the middle") { picker.computeScroll(); days().map { it.text.toString() } == listOf("15", "16", "17", "18", "19") }
        idle()
        assertReads(days()[2])
        click(flow, R.id.fragment_request_when_continue_button)
        waitFor("the group's screen") { current(flow) is PickGroupMembersFragment && texts(current(flow)!!.requireView()).any { it.contains("picnic") } }
        assertTrue(text(flow, ViewIds.daysLeft), text(flow, ViewIds.daysLeft).startsWith("הכסף יועבר לחשבון789"))
        // its picture is no control; each control it shows does something
        showsNoDeadControl(current(flow)!!.requireView())
        // the phone has a second contact saved meanwhile, which the loader reads anew (on a device its observer of
        // the phone's contacts has it do so; here that observer sits on the process's first test's app); both are picked
        Robolectric.setupContentProvider(DeviceContactsWithGil::class.java, ContactsContract.AUTHORITY)
        ContactsLoaderService.checkForUpdates(context, {}, true)
        click(flow, ViewIds.continueButton)
        pickContact(flow, SelectGroupMembersFragment::class.java, ViewIds.contactsRecyclerView)
        tapRow(view(flow, ViewIds.contactsRecyclerView) as RecyclerView, "גיל לוי")
        // each picked payer's chip, her name and X, shows whole beside the other
        fun chip(name: String) = allViews(view(flow, R.id.selectedContactsRecyclerView))
            .firstOrNull { it.id == R.id.item_contact_name && (it as TextView).text.toString() == name }?.parent as View?
        waitFor("both chips") { chip("נועה כהן") != null && chip("גיל לוי") != null }
        for (name in listOf("נועה כהן", "גיל לוי")) {
            assertTrue("$name's chip shows whole", android.graphics.Rect().let { chip(name)!!.getGlobalVisibleRect(it) && it.width() == chip(name)!!.width })
        }
        // and the two stand apart, a gap between them, so their names do not read as one
        val (noa, gil) = listOf("נועה כהן", "גיל לוי").map { name -> android.graphics.Rect().also { chip(name)!!.getGlobalVisibleRect(it) } }
        assertTrue("the chips $noa and $gil stand apart", noa.right < gil.left || gil.right < noa.left)
        // a picked payer's X takes her off again; then she is picked once more
        touch(chip("נועה כהן")!!.findViewById(R.id.item_remove))
        waitFor("Noa no longer picked") { chip("נועה כהן")?.isShown != true }
        pickContact(flow, SelectGroupMembersFragment::class.java, ViewIds.contactsRecyclerView)
        click(flow, ViewIds.continueButton)
        // once the payers are added the group's screen shows again
        waitFor("the group's screen again") { current(flow) is PickGroupMembersFragment }

        val group = waitingItems().single()
        assertEquals("picnic", group.requestSubjectDescription)
        // open for the 17 days picked, today the first
        assertEquals(java.time.LocalDate.now().plusDays(16).format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE), group.eventExpirationTimestamp)
        assertEquals(listOf("5550123", "5550456"), backendMembers(group.eventSerialId).sorted())
    }

    /** The device's contacts once a second one, Gil Levi, is saved beside StartTest's Noa Cohen. */
    class DeviceContactsWithGil : StartTest.DeviceContacts() {
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor =
            (super.query(uri, projection, selection, args, sortOrder) as MatrixCursor).apply { addRow(arrayOf("052-5550456", "גיל לוי", null)) }
    }

    /**
     * C19: the admin opens the group from its row in home's history: while its member has not paid, it waits for them;
     * once a member has paid into it (the money still to move listed), the admin moves the money to their account; opened
     * again once another member has paid, the group lists the deposit and the money still to move.
     */
    @Test
    fun adminDepositsTheGroupsMoney() {
        signUp("5553111", PIN)
        linkBankAccount()
        val event = createGroup("gift", 50.0)
        addMember(event, "5553112")

        // home, then the group's row in its history
        fun openGroup(): ActivityFlow {
            val flow = openHome()
            val feed = view(flow, ViewIds.historyList) as RecyclerView
            fun row() = allViews(feed).firstOrNull { it.id == ViewIds.frameContainer && texts(it).contains("gift") }
            waitFor("the group's row") { row() != null || false.also { feed.adapter?.let { feed.scrollToPosition(it.itemCount - 1) } } }
            touch(row()!!)
            return flow
        }
        // opened before anyone has paid, the group waits for its members: its picture is no control, each control does something
        val waiting = openGroup()
        waitFor("the waiting screen") { (current(waiting) as? WaitingForGroupMembersFragment)?.view?.let { "gift" in texts(it) } == true }
        showsNoDeadControl(current(waiting)!!.requireView())
        signUp("5553112", PIN, "Gil")
        addCard(PIN)
        payGroup(event)
        signUp("5553111", PIN)
        fun shown(flow: ActivityFlow) = (current(flow) as? JoinedGroupMembersFragment)?.view?.let { texts(it) }.orEmpty()
        val flow = openGroup()
        // the group shows once its details are in, with the money still to move (no reference yet); then the user moves it
        waitFor("the group's details") { "gift" in shown(flow) && shown(flow).any { it.endsWith("₪50.00") } }
        assertTrue(shown(flow).toString(), shown(flow).none { it.endsWith("null") })
        click(flow, R.id.joined_group_members_continue)
        // the receipt names the account that takes the money by its last digits
        assertTrue(texts(screen<GeneralSuccessFragment>(flow).requireView()).any { it.endsWith(" 789") })
        val agreement = StaticFileStore.getAgreementDetails()
        val details = ApiClientFactory.getExtendedClient().getEventDetailsAsAdmin(agreement.agreementSerialId, agreement.deviceId, event).execute().body()!!
        assertEquals(50.0, details.paidAmt, 0.0)
        assertEquals(0.0, details.depositAvailableAmt, 0.0)
        // a second payer's share comes in; opened again from home, the group lists the deposit by its day, with its reference, and the money still to move
        addMember(event, "5553128")
        signUp("5553128", PIN, "Noa")
        addCard(PIN)
        payGroup(event)
        signUp("5553111", PIN)
        val again = openGroup()
        val day = java.time.LocalDate.now().format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yy"))
        waitFor("the deposit and the money still to move") {
            shown(again).any { it.endsWith(day) } && context.getString(R.string.activity_group_status_request_wait) in shown(again)
        }
        assertTrue(shown(again).toString(), shown(again).any { it.endsWith(details.deposits.single().referenceNumber) })
    }

    private fun addMember(event: String, phone: String) {
        val agreement = StaticFileStore.getAgreementDetails()
        ApiClientFactory.getExtendedClient().addEventMembers(agreement.agreementSerialId, agreement.deviceId, event,
            AddEventMembersRequest().apply { payers = listOf(EventMember(phone, "050")) }).execute()
    }

    /** The signed-in member pays the group; the payment's reference. */
    private fun payGroup(event: String): String {
        val item = waitingItems().single { it.eventSerialId == event }
        return ApiClientFactory.getExtendedClient().approveMoneyRequest(MoneyRequestApproveOrDenyRequest(item.requestSerialId, PIN, event), PIN).execute().body()!!.referenceNumber
    }

    /**
     * C20: a member taps the group's card on home, pays it from the group's screen with the PIN, and their share is paid;
     * the receipt reads their own payment's reference, not another payer's.
     */
    @Test
    fun memberPaysTheGroup() {
        signUp("5553113", PIN)
        linkBankAccount()
        val event = createGroup("trip", 40.0)
        addMember(event, "5553114")
        addMember(event, "5553127")
        signUp("5553127", PIN, "Noa")
        val other = payGroup(event)
        signUp("5553114", "2468", "Gil")
        addCard("2468")

        val flow = openHome()
        tapCard(flow, "trip", R.id.pending_card_accept)
        waitFor("the group's screen") { current(flow) is GroupRequestStatusNonAdminFragment }
        waitFor("its pay card") { current(flow)!!.view?.findViewById<View>(R.id.pending_card_accept)?.isShown == true }
        click(flow, R.id.pending_card_accept)
        waitFor("the PIN screen") { current(flow) is FragmentPinCode }
        type(flow, "2468")
        val receipt = screen<GeneralSuccessFragment>(flow).requireView()
        assertTrue(waitingItems().isEmpty())
        val mine = history().single().referenceNumber
        assertTrue(texts(receipt).toString(), mine != other && texts(receipt).any { it.contains(mine) } && texts(receipt).none { it.contains(other) })
    }

    /**
     * C21: the group's invite link, opened in the app (its in-app form, as the decoder reads every link): the join
     * screen names the group's admin, and joining opens the group's status with me in it.
     */
    @Test
    fun groupIsJoinedFromItsLink() {
        signUp("5553115", PIN)
        linkBankAccount()
        val event = createGroup("party", 20.0)
        val agreement = StaticFileStore.getAgreementDetails()
        val link = ApiClientFactory.getExtendedClient().createEventLink(agreement.agreementSerialId, agreement.deviceId, event, DummyRequest()).execute().body()!!.linkAddress
        signUp("5553116", PIN, "Gil")
        // the phone's contacts, which the join flow loads before its screen
        org.robolectric.Shadows.shadowOf(context as android.app.Application).grantPermissions(android.Manifest.permission.READ_CONTACTS)
        org.robolectric.Robolectric.setupContentProvider(StartTest.DeviceContacts::class.java, android.provider.ContactsContract.AUTHORITY)

        val receiver = org.robolectric.Robolectric.buildActivity(com.valvinia.payments.paymentsapp.managers.deeplinks.InternalDeeplinkReceiverActivity::class.java,
            Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link.replace("https://", "bit-internal://")))).setup().get()
        waitFor("the link's flow") { receiver.isFinishing }
        val flow = org.robolectric.Robolectric.buildActivity(ActivityFlow::class.java, org.robolectric.Shadows.shadowOf(receiver).nextStartedActivity).setup().get()
        screen<SettlementRequestFragment>(flow)
        waitFor("the admin's name", 10_000, java.time.Duration.ofMillis(50)) { text(flow, ViewIds.joinGroupFullName).contains("Dana Levi") }
        click(flow, ViewIds.joinGroupContinueButton)
        screen<GroupRequestStatusNonAdminFragment>(flow)
        assertEquals(event, waitingItems().single().eventSerialId)
    }

    /**
     * C22: a request to me from a contact on the device (Noa) is paid from its card on home, with the PIN on the keypad; it
     * leaves my pending list and shows in my history.
     */
    @Test
    fun moneyRequestIsPaid() {
        pendingRequestToMe("5550123", "5553118", myPin = PIN, requesterPrefix = "052")
        addCard(PIN)
        val flow = openHome()
        tapCard(flow, "concert", R.id.pending_card_accept)
        screen<FragmentPinCode>(flow)
        // the flow's toolbar over the PIN shows who asks, in words, and what is paid
        val toolbar = listOf(R.id.pendingRequestName, R.id.pendingRequestNameExtraText, R.id.pendingRequestSubject).map { text(flow, it) }
        assertTrue(toolbar.toString(), toolbar[0] == "נועה כהן" && "%" !in toolbar[1] && toolbar[2].contains("concert"))
        assertTrue(view(flow, R.id.pendingRequestSubject).isShown && view(flow, R.id.pendingRequestNameExtraText).isShown)
        type(flow, PIN)
        waitFor("the receipt") { texts(screen<GeneralSuccessFragment>(flow).requireView()).any { it.contains("concert") } }
        assertTrue(waitingItems().isEmpty())
        assertEquals("concert", history().single().requestSubjectDescription)
    }

    /** C23: an incoming transfer is accepted from its card on home into the one of my two bank accounts I tap; it leaves my pending list. */
    @Test
    fun incomingTransferIsAccepted() {
        signUp("5553119", PIN, "Gil")
        linkBankAccount()
        linkBankAccount(222333)
        signUp("5553120", PIN)
        addCard(PIN)
        val me = StaticFileStore.getAgreementDetails()
        ApiClientFactory.getExtendedClient().createTransaction(me.agreementSerialId, me.deviceId, TransactionRequest(me.agreementSerialId,
            me.deviceId, 35.0, 1, "050", "5553119", "", "", "books", PIN, 0, 1)).execute()
        signUp("5553119", PIN, "Gil")

        val flow = openHome()
        tapCard(flow, "books", R.id.pending_card_accept)
        screen<BankSelectionFragment>(flow)
        // its back and X show with their marks (either touched would leave the flow)
        listOf(ViewIds.backButton, ViewIds.closeHeaderButton).forEach { assertTrue(showsItsMark(view(flow, it))); assertMarkShows(view(flow, it)) }
        // its title shows once: the large one, and the toolbar's once a drag up the list collapses the bar
        fun titles() = allViews(flow.window.decorView).filter { it is TextView && it.text.toString() == flow.getString(R.string.bank_account_selection_title) && it.isShown && it.alpha > 0 }.map { it.id }
        assertEquals(listOf(R.id.expandedTitle), titles())
        val list = view(flow, ViewIds.recyclerview_banks)
        drag(list, 0f, -300f)
        idle()
        assertEquals(listOf(R.id.toolbarTitle), titles())
        tapRow(view(flow, ViewIds.recyclerview_banks) as RecyclerView, "333")
        // its Continue reads whole, with room from the screen's edges
        assertReads(allViews(view(flow, ViewIds.continueButton)).filterIsInstance<TextView>().single(), sideRoom = true)
        click(flow, ViewIds.continueButton)
        waitFor("the receipt") { texts(screen<GeneralSuccessFragment>(flow).requireView()).any { it.contains("books") } }
        assertTrue(waitingItems().isEmpty())
        assertEquals("books", history().single().requestSubjectDescription)
    }

    /** C25: a request I sent is opened from its card on home and cancelled; the server cancels it for both sides. */
    @Test
    fun myPendingRequestIsCancelled() {
        signUp("5553121", PIN, "Gil")
        signUp("5553122", PIN)
        ApiClientFactory.getExtendedClient().createMoneyRequest(MoneyRequest(1,
            listOf(SendeeDataListItem("5553121", "050")), false, 15.0, "coffee", null, null)).execute()

        val flow = openHome()
        tapCard(flow, "coffee", R.id.pending_card_accept)
        assertTrue(texts(screen<CreditReceiveFragment>(flow).requireView()).any { it.contains("coffee") })
        click(flow, R.id.activity_credit_ref_btn)
        waitFor("home again") { current(flow) is HomeFragment }
        assertTrue(waitingItems().isEmpty())
        signUp("5553121", PIN, "Gil")
        assertTrue(waitingItems().isEmpty())
    }

    /**
     * C26: a request from an unknown requester is reported from its card on home (a long press on its subject) with
     * a description; it leaves my pending list.
     */
    @Test
    fun unknownRequestIsReported() {
        pendingRequestToMe("5553123", "5553124")
        val flow = openHome()
        val feed = view(flow, ViewIds.historyList) as RecyclerView
        fun subject() = allViews(feed).firstOrNull { it.id == R.id.pending_card_subject && it.isShown && (it as TextView).text == "concert" }
        waitFor("the card") { subject() != null }
        subject()!!.performLongClick()
        screen<ReportUnknownRequestFragment>(flow)
        // Continue answers once the flow has found the request (the screen binds after that job).
        waitFor("Continue to answer") { view(flow, ViewIds.report_continue_button).hasOnClickListeners() }
        (view(flow, ViewIds.request_description_input) as TextView).text = "I don't know her"
        click(flow, ViewIds.report_continue_button)
        waitFor("the report sent") { waitingItems().isEmpty() }
        waitFor("home again") { current(flow) is HomeFragment }
    }

    /** C27: a member leaves a group from its card's decline on home; home's feed drops the card, the server drops the member. */
    @Test
    fun closedGroupIsDeclined() {
        signUp("5553125", PIN)
        linkBankAccount()
        val event = createGroup("dinner", 10.0)
        addMember(event, "5553126")
        signUp("5553126", PIN, "Gil")

        val flow = openHome()
        tapCard(flow, "dinner", R.id.pending_card_decline)
        waitFor("the group left") { waitingItems().isEmpty() }
        // home, still on screen, lays its feed out again without the card
        val feed = view(flow, ViewIds.historyList) as RecyclerView
        waitFor("the feed without the card") { feed.childCount > 0 && allViews(feed).none { it.id == R.id.pending_card && it.isShown } }
        signUp("5553125", PIN)
        assertTrue(backendMembers(event).isEmpty())
    }

    private companion object {
        const val PIN = "1357"
    }
}

/** From home's transfer button up to the PIN: the number typed as a new recipient, 40 on the keypad, the reason. */
fun AppJobsTest.transferUpToPin(flow: ActivityFlow, number: String) {
    tap(current(flow)!!.requireView(), "העברה")
    screen<SendToWhomFragment>(flow)
    (view(flow, R.id.fragment_sed_to_whom_edit_text) as TextView).text = number
    click(flow, R.id.unknownContact)
    amountAndReason(flow, "40", "pizza")
    screen<FragmentPinCode>(flow)
}

/** The amount on the keypad, then the reason typed. */
fun AppJobsTest.amountAndReason(flow: ActivityFlow, amount: String, reason: String) {
    screen<SendAmountFragment>(flow)
    type(flow, amount)
    click(flow, R.id.fragment_send_how_much_continue_button)
    screen<TransferForWhatFragment>(flow)
    (view(flow, R.id.fragment_send_for_what_edit_text) as TextView).text = reason
    click(flow, R.id.fragment_send_for_what_continue_button)
}
