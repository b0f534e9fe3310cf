package com.valvinia.payments.paymentsapp.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.base.ui.faq.FaqAdapter
import com.valvinia.payments.base.ui.models.FaqItem
import com.valvinia.payments.base.ui.models.NestedSet
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.BaseFragment
import com.valvinia.payments.paymentsapp.session.StaticFileStore

/**
 * The questions and answers of the FAQ static file as ActivitySettingsWrapper hosts them; an item
 * that opens is scrolled to the top.
 */
class FaqFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_settings_faq, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recyclerView = view.findViewById<RecyclerView>(ViewIds.faqRecyclerView)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = FaqAdapter(NestedSet<FaqItem>().populateFromObjectsTree(StaticFileStore.getFaq()),
            FaqAdapter.ExpandListener { layoutManager.scrollToPositionWithOffset(it, 0) })
    }
}
