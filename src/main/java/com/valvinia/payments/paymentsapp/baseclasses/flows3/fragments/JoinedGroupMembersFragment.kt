package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.adapters.DepositsAdapter
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.entities.server.response.groups.RetrieveEventDetailsAsAdminResponse

/**
 * The admin's view of a group event whose members have answered: its deposits so far. Continue
 * hands EventManageFlow true when there is money to deposit (the deposit and success steps run),
 * false otherwise (the members flow runs instead).
 */
class JoinedGroupMembersFragment : FrameFlowFragment() {

    companion object {
        private const val EVENT_KEY = "event_data"

        fun newInstance(adminData: RetrieveEventDetailsAsAdminResponse?): JoinedGroupMembersFragment =
            JoinedGroupMembersFragment().apply {
                arguments = Bundle().apply { putParcelable(EVENT_KEY, adminData) }
            }
    }

    private val adminData: RetrieveEventDetailsAsAdminResponse?
        get() = arguments?.getParcelable(EVENT_KEY)

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_joined_group_members, container, false)

    override fun onRootViewReady(rootView: View?) {}

    override fun onBindStep(rootView: View?, data: Any?) {
        // The step hands the event it loaded; the arguments hold it only when the caller passed one.
        val event = data as? RetrieveEventDetailsAsAdminResponse ?: adminData
        requireView().findViewById<TextView>(R.id.joined_group_members_title).text = event?.groupDesc
        requireView().findViewById<RecyclerView>(R.id.joined_group_members_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = DepositsAdapter(context, event?.deposits.orEmpty(), true)
        }
        requireView().findViewById<Button>(R.id.joined_group_members_continue).setOnClickListener {
            submitResult(NavigationAction.CONTINUE, (event?.depositAvailableAmt ?: 0.0) > 0.0)
        }
    }

    override fun getDefaultBackground() = R.drawable.activity_home_gradient_alpha
}
