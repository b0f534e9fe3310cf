package com.valvinia.payments.paymentsapp

import android.Manifest
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.paymentsapp.adapters.HomeScreenAdapter
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments.HomeFragment
import com.valvinia.payments.paymentsapp.entities.app.model.HomeScreenAdapterCollection.ItemType
import com.valvinia.payments.paymentsapp.network.ApiClientFactory
import com.valvinia.payments.paymentsapp.referencex.ReferenceXFragment
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(application = TestPaymentsApp::class)
class HomePendingCardsTest : AppJobsTest(20_000, Duration.ofMillis(100)) {

    /**
     * B11: a business's payment request waiting for me is no pending card (no card starts BIT_COM: the
     * business's link does, with its app's id); home lists it in the history, pending, and its row opens its reference.
     */
    @Test
    fun waitingBusinessRequestIsInTheHistory() {
        val dana = signUp("5556114", "246810")
        backend.seedBusinessRequest(dana.agreementSerialId, "חנות הספרים", 64.0, "הזמנה 18").addProperty("imageUrl", "https://cdn.example/books.png")

        val flow = openHome()
        val list = homeOf(flow)!!.requireView().findViewById<RecyclerView>(ViewIds.historyList)
        waitFor("the feed") { list.adapter is HomeScreenAdapter && list.adapter!!.itemCount > 0 }
        assertEquals(listOf(ItemType.TRANSACTION_HEADER, ItemType.BITCOM_TRANSACTION),
            (0 until list.adapter!!.itemCount).map { ItemType.typeOf(list.adapter!!.getItemViewType(it)) })
        waitFor("its row") { list.findViewHolderForAdapterPosition(1) != null }
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertTrue(listOf("חנות הספרים", "הזמנה 18", "64").all { text -> texts(row).any { it.contains(text) } })

        touch(row.findViewById<View>(ViewIds.frameContainer))
        waitFor("its reference") { all(flow.supportFragmentManager).any { it is ReferenceXFragment && it.view != null && texts(it.requireView()).any { t -> t.contains("הזמנה 18") } } }
    }

    private fun all(m: FragmentManager): List<Fragment> = m.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }

    private fun homeOf(flow: ActivityFlow): HomeFragment? =
        all(flow.supportFragmentManager).filterIsInstance<HomeFragment>().firstOrNull { it.view != null }
}
