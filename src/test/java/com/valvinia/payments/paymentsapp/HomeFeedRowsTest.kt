package com.valvinia.payments.paymentsapp

import android.Manifest
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.valvinia.payments.paymentsapp.adapters.HomeScreenAdapter
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.JoinedGroupMembersFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.HomeFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.viewmodels.HomeViewModel
import com.valvinia.payments.paymentsapp.dataproviders.RestDataProvider
import com.valvinia.payments.paymentsapp.entities.app.model.HomeScreenAdapterCollection.ItemType
import com.valvinia.payments.paymentsapp.entities.server.request.TransactionRequest
import com.valvinia.payments.paymentsapp.entities.server.request.events.AddEventMembersRequest
import com.valvinia.payments.paymentsapp.entities.server.request.events.CreateEventRequest
import com.valvinia.payments.paymentsapp.entities.server.request.events.EventMember
import com.valvinia.payments.paymentsapp.entities.server.request.moneyrequest.MoneyRequestApproveOrDenyRequest
import com.valvinia.payments.paymentsapp.entities.staticfile.GroupImageId
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.SocketPolicy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * B11: the home feed as HomeFragment fills it from the backend (HomeViewModel's loads, HomeScreenAdapter's
 * rows): the pending cards (a request to me, my open group, the loan offer, a bill), the history header,
 * then newest first a coupon, transfers and a group I collect for that is still open (the pending group
 * row, re-constrained when its name hides), each row scrolled to and bound on screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestPaymentsApp::class)
class HomeFeedRowsTest : AppJobsTest(20_000, Duration.ofMillis(100)) {

    @Test
    fun feedShowsEachKindOfRow() {
        pendingRequestToMe("5557001", "5557002")
        val me = StaticFileStore.getAgreementDetails()
        addBankAccount("135790", 10, 7002)
        runBlocking { RestDataProvider().getAgreement("050", "5557002") }
        val client = ApiClientFactory.getExtendedClient()
        val groupId = client.createEvent(CreateEventRequest("20300101", 1, "picnic", GroupImageId(),
            StaticFileStore.getAgreementDetails().defaultAccount.paymentMeanSerialId, 30.0)).execute().body()!!.eventSerialId
        client.addEventMembers(me.agreementSerialId, me.deviceId, groupId, AddEventMembersRequest().apply { payers = listOf(EventMember("5557001", "050")) }).execute()
        // the payer pays their share into my group with a card
        actAs("5557001")
        addCard("135790", "5557001")
        val share = waitingItems().single { it.eventSerialId == groupId }
        ApiClientFactory.getExtendedClient().approveMoneyRequest(MoneyRequestApproveOrDenyRequest(share.requestSerialId, "135790", groupId), "135790").execute()
        actAs("5557002")
        repeat(7) { client.createTransaction(me.agreementSerialId, me.deviceId,
            TransactionRequest(me.agreementSerialId, me.deviceId, 120.0, 1, "050", "5557001", "Gil", "Levi", "pizza", "135790", 1, 1)).execute() }
        HomeViewModel().getEntitlementLoanOrder().await()
        backend.seedBill(me.agreementSerialId, "ארנונה", 180.0).addProperty("eventExpirationTimestamp", "2030-01-31 00:00:00")
        backend.seedCoupon(me.agreementSerialId, "ספרים", 50.0).addProperty("couponExpirationTimestamp", "2030-01-31 00:00:00")

        val flow = openHome()
        val home = homeOf(flow)!!
        // home greets me by the hour of the day, before my name
        val greeting = home.requireView().findViewById<TextView>(R.id.userNameTextView)
        assertTrue(greeting.text.toString(), greeting.isShown && listOf("לילה טוב", "בוקר טוב", "צהריים טובים", "ערב טוב").any { greeting.text.toString() == "$it Gil Levi" })
        assertReads(greeting)
        // under it home's buttons row, as high as its buttons: no blank band under them, nor an empty picture
        assertEquals(View.GONE, home.requireView().findViewById<View>(R.id.image).visibility)
        val buttons = home.requireView().findViewById<RecyclerView>(ViewIds.dynamicButtonsRecycler)
        waitFor("the buttons") { buttons.childCount > 0 }
        assertEquals(buttons.contentBottom(), buttons.height)
        val list = home.requireView().findViewById<RecyclerView>(ViewIds.historyList)
        waitFor("the feed") { list.adapter is HomeScreenAdapter && list.adapter!!.itemCount > 0 }

        /** The row at this position, scrolled to and laid out as the user would see it. */
        fun row(position: Int): View {
            list.scrollToPosition(position)
            waitFor("row $position") { list.findViewHolderForAdapterPosition(position) != null }
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }
        val types = (0 until list.adapter!!.itemCount).map { ItemType.typeOf(list.adapter!!.getItemViewType(it)) }
        // the history newest first: the coupon, the transfers, then the group (last changed when its payer paid)
        assertEquals(listOf(ItemType.WAITING_TRANSACTION, ItemType.TRANSACTION_HEADER, ItemType.COUPON)
            + List(7) { ItemType.COMPLETED_TRANSACTION_INDIVIDUAL } + ItemType.COMPLETED_TRANSACTION_GROUP, types)

        // the pending cards: the request to me, my open group, the loan offer and the bill (due 31.01), each on its card
        val pager = row(0).findViewById<ViewPager>(ViewIds.pendingCardsViewPager)
        waitFor("the cards") { pager.adapter?.count == 4 && listOf("concert", "picnic", "50,000", "ארנונה", "31.01").all { text -> texts(pager).any { it.contains(text) } } }
        // the cards' pager as high as its tallest card: no blank band under them
        assertEquals((0 until pager.childCount).maxOf { (pager.getChildAt(it) as ViewGroup).contentBottom() }, pager.height)
        // under them their dots at a size, one a card, each seen on its ground, the shown card's in a colour of its own: the last card's, as
        // the pager opens on it; a drag to the right brings the card before it in, and its dot is marked
        val dots = row(0).findViewById<View>(ViewIds.pageIndicator)
        assertReads(dots)
        assertTrue(dots.top >= pager.bottom)
        fun marked(): List<Int> {
            val shot = drawn(dots.rootView)
            val at = android.graphics.Rect().also { dots.getGlobalVisibleRect(it) }
            val line = (at.left until at.right).map { shot.getPixel(it, at.centerY()) }
            val centres = line.indices.filter { line[it] != line[0] && line[it - 1] == line[0] }.map { it + line.drop(it).takeWhile { c -> c != line[0] }.size / 2 }
            assertEquals(4, centres.size)
            centres.forEach { assertTrue("a dot reads at ${contrast(line[it], line[0])}:1 on its ground", contrast(line[it], line[0]) >= 3) }
            return centres.indices.filter { i -> centres.count { line[it] == line[centres[i]] } == 1 }
        }
        assertEquals(listOf(3), marked())
        drag(pager, pager.width / 2f, 0f)
        waitFor("the card before") { pager.currentItem == 2 }
        assertEquals(listOf(2), marked())

        // my open group, pending: no name, its subject stretched up to the amount it holds to deposit
        val group = row(10)
        assertEquals(View.GONE, group.findViewById<View>(ViewIds.transactionName).visibility)
        assertEquals("picnic", group.findViewById<TextView>(ViewIds.txtSubject).text.toString())
        assertEquals(R.id.txtAmount, (group.findViewById<View>(ViewIds.txtSubject).layoutParams as ConstraintLayout.LayoutParams).endToStart)
        assertEquals(context.getString(R.string.nis_symbol) + "30.00", group.findViewById<TextView>(ViewIds.txtAmount).text.toString())

        val transfer = row(3)
        assertEquals("pizza", transfer.findViewById<TextView>(ViewIds.txtSubject).text.toString())
        assertEquals("050-5557001", transfer.findViewById<TextView>(ViewIds.transactionName).text.toString())
        assertTrue(transfer.findViewById<TextView>(ViewIds.txtAmount).text.contains("120"))

        val coupon = row(2)
        assertEquals("ספרים", coupon.findViewById<TextView>(ViewIds.couponTitle).text.toString())
        assertTrue(coupon.findViewById<TextView>(ViewIds.couponTerms).text.contains("31.01.30"))
        // down the feed, its back-to-top shows its word at a size; a touch on it brings the feed back to its top
        row(10)
        val backToTop = home.requireView().findViewById<android.view.ViewGroup>(R.id.backToTopLayout)
        waitFor("the back-to-top") { backToTop.isShown && backToTop.alpha == 1f }
        assertReads(backToTop.getChildAt(0))
        // it floats over the feed's top (it takes no room above home's buttons when it hides)
        val (feed, over) = listOf(list, backToTop).map { android.graphics.Rect().also { r -> it.getGlobalVisibleRect(r) } }
        assertTrue("the back-to-top $over lies over the feed $feed", feed.contains(over))
        touch(backToTop.getChildAt(0))
        waitFor("the feed at its top") { !list.canScrollVertically(-1) }

        // a tap on my open group fetches it for its admin and opens it there (REQUEST_STATUS_AS_ADMIN): a payer has paid, so its payers and the deposit
        touch(row(10).findViewById<View>(ViewIds.frameContainer))
        waitFor("the group's screen") { all(flow.supportFragmentManager).any { it is JoinedGroupMembersFragment && it.view != null } }
    }

    /** B11: when the pending items can't be loaded the feed offers a retry in their place; the retry, answered, shows them. */
    @Test
    fun feedRetriesItsPendingItems() {
        pendingRequestToMe("5557003", "5557004")
        shadowOf(context as android.app.Application).grantPermissions(Manifest.permission.READ_CONTACTS)
        StaticFileStore.setDisplayButtons(ApiClientFactory.getDefaultClient().fetchRoutingData(1, null).execute().body()!!.displayButtons)
        // the pending items' server can't be reached; the rest answers
        testBackend.server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path!!.contains("v7/transactions?")) MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START)
                else backend.dispatch(request)
        })

        val flow = launch(FlowStep.HOME_FLOW)
        waitFor("home") { homeOf(flow) != null }
        val list = homeOf(flow)!!.requireView().findViewById<RecyclerView>(ViewIds.historyList)
        waitFor("the feed") { list.adapter is HomeScreenAdapter && list.adapter!!.itemCount > 0 }
        assertEquals(ItemType.WAITING_TRANSACTION_ERROR, ItemType.typeOf(list.adapter!!.getItemViewType(0)))
        waitFor("the retry row") { list.findViewHolderForAdapterPosition(0) != null }
        val retry = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(View.VISIBLE, retry.findViewById<View>(R.id.refresh).visibility)

        testBackend.server.setDispatcher(backend)
        touch(retry.findViewById<View>(R.id.refresh))
        assertEquals(View.VISIBLE, retry.findViewById<View>(R.id.progressBar).visibility)
        waitFor("the pending request") { list.adapter!!.itemCount > 0 && ItemType.typeOf(list.adapter!!.getItemViewType(0)) == ItemType.WAITING_TRANSACTION }
        waitFor("its card") { list.findViewHolderForAdapterPosition(0)?.itemView?.let { row -> texts(row).any { it.contains("concert") } } == true }
    }

    /** The app acts as this signed-up user again. */
    private fun actAs(phone: String) {
        runBlocking { RestDataProvider().getAgreement("050", phone) }
        PaymentsApp.getInstance().onResult(StaticFileStore.getAgreementDetails().deviceId)
    }

    private fun all(m: FragmentManager): List<Fragment> = m.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    private fun homeOf(flow: ActivityFlow): HomeFragment? =
        all(flow.supportFragmentManager).filterIsInstance<HomeFragment>().firstOrNull { it.view != null }
}
