package com.valvinia.payments.paymentsapp.features.bankaccounts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.binding.ListScreenBinding
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.modules.manageBankAccounts.model.BankAccount
import com.valvinia.payments.paymentsapp.onboarding.flow.OnBoardingFlow.OnBoardingResult
import com.valvinia.payments.paymentsapp.session.StaticFileStore

/**
 * Onboarding step for a user whose bank accounts are all unverified: lists those accounts, and
 * offers to add a verified account (AddBankAccountResult) or to go on without one (UpSell).
 */
class AddBankAccountFragment : FrameFlowFragment() {

    private lateinit var binding: ListScreenBinding

    companion object {
        fun newDefaultInstance() = AddBankAccountFragment()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_unverified_bank_accounts, container, false)
        return binding.root
    }

    override fun onRootViewReady(rootView: View) {}

    override fun onBindStep(rootView: View, data: Any?) {}

    override fun onContentViewReady(view: View) {
        super.onContentViewReady(view)
        val unverified = StaticFileStore.getAgreementDetails().bankAccounts
            .filter { it.state.isAccountDisabled() }
            .onEach { it.displayType = BankAccount.DisplayType.DETAILED }
        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.adapter = GenericAdapter(unverified)
        binding.header.root.setOnClickListener {
            submitResult(NavigationAction.CONTINUE, OnBoardingResult.AddBankAccountResult)
        }
        binding.actionButton.setOnClickListener {
            submitResult(NavigationAction.CONTINUE, OnBoardingResult.UpSell())
        }
    }

    override fun getDefaultBackground(): Int = R.color.white
}
