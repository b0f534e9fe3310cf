/*
 * Supplies the add-account pager's two fixed pages: bank search at position 0 and bank details
 * entry at position 1. Both pages share the view model given to the adapter.
 */
package com.valvinia.payments.paymentsapp.addaccount.pager

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.valvinia.payments.paymentsapp.addaccount.AddBankAccountViewModel
import com.valvinia.payments.paymentsapp.addaccount.screen.EnterBankDetailsFragment
import com.valvinia.payments.paymentsapp.addaccount.screen.SearchBankFragment

class AddAccountPagerAdapter(
    fragment: Fragment,
    viewModel: AddBankAccountViewModel
) : FragmentStateAdapter(fragment) {

    /**
     * Both fragments are built once with the adapter, and createFragment hands back these same
     * instances rather than creating new ones.
     */
    private val fragments = arrayListOf<Fragment>(
        SearchBankFragment.create(viewModel),
        EnterBankDetailsFragment.createInstance(viewModel)
    )

    override fun getItemCount() = fragments.size

    override fun createFragment(position: Int) = fragments[position]
}
