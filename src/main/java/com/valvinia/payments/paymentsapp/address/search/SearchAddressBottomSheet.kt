/*
 * Bottom sheet that searches addresses and hands the chosen one back to the shared
 * OnboardingViewModel. Typed text goes through a text watcher that rejects Latin letters and shows
 * shimmer placeholders once more than two characters are entered. After 500 ms with unchanged
 * text, it launches a search on the IO dispatcher, and results return on the UI thread to
 * handleResponse. One adapter serves every state: empty, not found, error, invalid input,
 * placeholders and results are swapped in with submitList. Picking a row or the empty-state action
 * posts to the view model, then dismisses, and dismissing hides the keyboard first.
 */
package com.valvinia.payments.paymentsapp.address.search

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvinia.payments.base.utils.FocusUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.binding.DialogSearchAddressBinding
import com.valvinia.payments.paymentsapp.binding.EmptyStateItem
import com.valvinia.payments.paymentsapp.dialogs.BottomSheetBase
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.faq.ShimmerType
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.AddressListResponse
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.AddressResponse
import com.valvinia.payments.paymentsapp.addresssearch.viewmodel.OnboardingViewModel
import com.valvinia.payments.paymentsapp.addresssearch.viewmodel.SearchAddressViewModel
import com.valvinia.payments.paymentsapp.utils.view.ViewAnimations
import com.valvinia.payments.paymentsapp.utils.view.containsLatinLetters
import com.valvinia.payments.paymentsapp.utils.view.hideKeyboardForFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SearchAddressBottomSheet private constructor(private val viewModel: OnboardingViewModel) :
    BottomSheetBase<DialogSearchAddressBinding>(),
    AddressResponse.ActionListener, EmptyStateItem.EmptyStateAction {

    /**
     * Created by this sheet itself and not shared; it supplies the fixed item lists for each state
     * and the loading-state LiveData observed in bindListeners.
     */
    private val addressRepository: SearchAddressViewModel = SearchAddressViewModel()
    /**
     * Built lazily on first use, starting with the empty-state items, and given this sheet as its
     * second argument.
     */
    private val adapter: GenericAdapter by lazy { GenericAdapter(addressRepository.emptyItems, this) }
    override fun usesContentHeight(): Boolean = true
    override val backgroundResId = R.color.white
    val cancelable: Boolean = false
    val draggable: Boolean = false

    companion object Factory {
        fun newInstance(viewModel: OnboardingViewModel): SearchAddressBottomSheet {
            return SearchAddressBottomSheet(
                viewModel
            )
        }
    }

    override fun createBinding(container: ViewGroup?): DialogSearchAddressBinding =
        DialogSearchAddressBinding.inflate(layoutInflater, container, false)

    /**
     * The address reaches the onboarding view model before the sheet closes, so whoever observes
     * that view model receives the selection.
     */
    override fun onAddressSelected(address: AddressResponse) {
        viewModel.postAddressResponse(address)
        dismiss()
    }

    /**
     * The request runs on the IO dispatcher, and the response is moved to the UI thread before
     * touching views; if the sheet is no longer attached, activity is null and the response is
     * dropped.
     */
    private fun searchAddress(query: String) {
        GlobalScope.launch(Dispatchers.IO) {

            addressRepository.getAddressListBySearch(query) { response ->

                activity?.runOnUiThread { handleResponse(response) }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupResultsList()

        bindListeners()
    }

    private fun bindListeners() {
        // The observed value is used as an error flag: only true switches the list to the error
        // items, while false and null leave it unchanged.
        addressRepository.getLoadingState().observe(viewLifecycleOwner) { isError ->
            handleErrorState(isError)
        }

        addSearchTextWatcher()
        binding.backButton.setOnClickListener { clearSearchText() }
        binding.clearButton.setOnClickListener { closeSheet() }
    }

    /**
     * Empty results show the not-found items whatever query produced them. Non-empty results are
     * shown only if their addressInput equals the current text, so a late response for "Tel" is
     * dropped once the field reads "Tel A". Shown results are announced with their count for
     * accessibility, and the search icon fades back in.
     */
    private fun handleResponse(response: AddressListResponse) {
        if (response.items.isEmpty()) {
            adapter.submitList(addressRepository.notFoundItems)
            binding.searchIcon.visibility = View.INVISIBLE
        } else {
            // Ignore results for a query that no longer matches the typed text
            if (response.addressInput == binding.searchInput.text.toString()) {
                adapter.submitList(response.items)

                binding.resultsList.announceForAccessibility(
                    context?.getString(
                        R.string.accessibility_address_search_result,
                        response.items.size
                    )
                )
                ViewAnimations.fadeIn(binding.searchIcon)
            }
        }
    }

    private fun handleErrorState(isError: Boolean?) {
        if (isError == true) {
            adapter.submitList(addressRepository.errorItems)
            binding.searchIcon.visibility = View.INVISIBLE
        }
    }

    /**
     * Setting empty text fires afterTextChanged, which hides the back button and, after the delay,
     * restores the empty items.
     */
    private fun clearSearchText() {
        binding.searchInput.setText("")
    }

    /**
     * dismiss already hides the keyboard through FocusUtils; hideKeyboardForFragment runs in
     * addition, after dismissal.
     */
    private fun closeSheet() {
        dismiss()
        this@SearchAddressBottomSheet.hideKeyboardForFragment()
    }

    private fun addSearchTextWatcher() {
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Latin input short-circuits: it shows the invalid-input items and schedules no
                // search.
                if (editable?.toString()?.containsLatinLetters() == true) {
                    binding.searchIcon.visibility = View.INVISIBLE
                    adapter.submitList(addressRepository.invalidInputItems)
                    return
                } else if (editable != null) {

                    val length = editable.length
                    val query = editable.toString()


                    // Placeholders are submitted only when the first row is not already an address
                    // shimmer, so consecutive keystrokes do not resubmit them.
                    if (length > 2 && adapter.getItemViewType(0) != ShimmerType.Address.getViewType()) {
                        adapter.submitList(ShimmerType.Address.createPlaceholders())
                    }

                    binding.searchIcon.visibility = View.INVISIBLE
                    binding.backButton.visibility = if (length > 0) View.VISIBLE else View.INVISIBLE

                    // Search only once the text has stayed unchanged for the delay
                    Handler(Looper.getMainLooper()).postDelayed({
                        // The Editable is live, so comparing the captured query with its current
                        // text shows whether typing continued during the 500 ms. For example,
                        // typing "Hai" and then "Haif" within the delay makes the first callback
                        // return, and only "Haif" is searched.
                        if (query != editable.toString()) {
                            return@postDelayed
                        }

                        // length was captured at the keystroke: three or more characters start a
                        // search, while zero to two restore the empty items, also replacing any
                        // placeholders.
                        if (length > 2) {
                            searchAddress(query)
                        } else {
                            adapter.submitList(addressRepository.emptyItems)
                        }
                    }, 500)
                }
            }
        })
    }

    /**
     * Focus is requested at once, but the keyboard is shown only after a 500 ms post, and only
     * when a context is present.
     */
    private fun setupResultsList() {
        with(binding.resultsList) {
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = this@SearchAddressBottomSheet.adapter
        }
        binding.searchInput.requestFocus()
        context?.run {
            binding.searchInput?.postDelayed(Runnable { showKeyboard() }, 500)
        }
    }

    private fun showKeyboard() {
        FocusUtils.showKeyboard(context, binding.searchInput)
    }

    /**
     * Every dismiss path, including selection and the empty-state action, hides the keyboard for
     * searchInput before the base dismiss runs.
     */
    override fun dismiss() {
        FocusUtils.hideKeyboard(context, binding.searchInput)
        super.dismiss()
    }

    /**
     * The empty-state action posts a default AddressResponse() rather than a searched one, then
     * closes the sheet.
     */
    override fun onClick() {
        viewModel.postAddressResponse(AddressResponse())
        dismiss()
    }
}
