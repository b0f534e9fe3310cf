/*
 * Lets the user search a bank list by typing and pick a bank from the results. Each text edit
 * sends the full query to the shared AddBankAccountViewModel. The view model publishes the
 * filtered bankList, which this fragment observes and pushes into a GenericAdapter. After each
 * update the list scrolls to the top and the result count is announced for accessibility. The view
 * model is not created here; it must be supplied through create before the view is built.
 */
package com.valvinia.payments.paymentsapp.addaccount.screen

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.binding.BankSearchBinding
import com.valvinia.payments.paymentsapp.addaccount.AddBankAccountViewModel
import com.valvinia.payments.paymentsapp.features.addaccount.searchbank.model.Bank
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter

class SearchBankFragment : Fragment() , Bank.BankSelectionListener {
    /**
     * This is assigned only by create. onViewCreated reads it, so a fragment built any other way
     * fails when its view is created.
     */
    private lateinit var viewModel: AddBankAccountViewModel

    /**
     * This is assigned in setupViews and read by the bankList observer.
     */
    private lateinit var adapter: GenericAdapter


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding: BankSearchBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_search_bank, container, false)

        return binding.getRoot();
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // observeViewModel runs before setupViews, but a LiveData observer tied to the view
        // lifecycle only receives values once that lifecycle has started. By then, setupViews has
        // already assigned the adapter.
        observeViewModel()


        setupViews()
    }

    override fun onBankSelected(bank: Bank) {
        // The chosen bank is forwarded to the view model, which holds the selection.
        viewModel.selectBank(bank)
    }

    /**
     * Update current bank list, then scroll to first item (first is top on the screen)
     * and announce the number of results
     */
    private fun observeViewModel() {
        viewModel.bankList.observe(viewLifecycleOwner) {banks->
            adapter.submitList(banks) {
                // This runs in submitList's commit callback, after the new list has been applied.
                // Scrolling to position 0 therefore shows the top of the new results.
                requireView().findViewById<RecyclerView>(ViewIds.searchBankRecyclerView).scrollToPosition(0)
                // The count comes from the view model's current bankList value, not from the banks
                // parameter of this callback.
                requireView().findViewById<FrameLayout>(ViewIds.searchResultsLayout).announceForAccessibility(context?.getString(R.string.show_x_results, viewModel.bankList.value?.size))
            }
        }
    }

    /**
     * This sets up the divider, the adapter and the text listener once per view creation.
     */
    private fun setupViews() {
        // Add devider line
        requireView().findViewById<RecyclerView>(ViewIds.searchBankRecyclerView).addItemDecoration(DividerItemDecoration(context,
            DividerItemDecoration.VERTICAL
        ))

        //Initialize adapter and list
        adapter = GenericAdapter(
            items = arrayListOf(),
        payload = this
        )
        // The adapter starts with an empty list and gets the fragment as its payload. Rows appear
        // only when the observer submits a list.
        requireView().findViewById<RecyclerView>(ViewIds.searchBankRecyclerView).adapter = adapter

        // Text watcher
        requireView().findViewById<TextView>(ViewIds.searchBankView).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Do nothing
            }
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Do nothing
            }
            override fun afterTextChanged(s: Editable?) {
                // Every change sends the entire current text, not just the edited part, so the
                // view model filters against the full query each time.
                viewModel.filterBanks(s.toString())
            }
        })
    }

    // Static variable and method
    // Use it for getting instance
    companion object Factory {
        /**
         * Create the fragment
         * @param viewModel view model used by the fragment
         */
        fun create(viewModel: AddBankAccountViewModel): SearchBankFragment{
            // The fragment is built with the no-argument constructor, and the view model is set
            // directly on the new instance.
            val fragment = SearchBankFragment()
            fragment.viewModel = viewModel
            return fragment
        }
    }

}
