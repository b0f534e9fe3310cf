/*
 * Shows one onboarding form as a `RecyclerView` built from `formImp` items through
 * `GenericAdapter`, with this fragment as the listener for each field's actions. Instances come
 * from `create`, which injects the view model, the form operations and an optional
 * `FormActionListener`, and asks the view model to populate the fields. Field callbacks write the
 * user's choices into `viewModel.userDetails` and report edit starts, validity and FAQ requests
 * back to the listener. Keyboard open and close events resize the list's bottom padding.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.updatePadding
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.base.utils.FocusUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.binding.ListBinding
import com.valvinia.payments.paymentsapp.onboarding2.Skippable
import com.valvinia.payments.paymentsapp.address.search.SearchAddressBottomSheet
import com.valvinia.payments.paymentsapp.addresssearch.viewmodel.OnboardingViewModel
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingField
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingFormType
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingFormTypeOperationsImp
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingViewHolderFactory
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserDetailsResponse
import com.valvinia.payments.paymentsapp.analytics.ActionEvents
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.utils.KeyboardStateManager
import com.valvinia.payments.paymentsapp.utils.view.hideKeyboardOnTouch
import com.valvinia.payments.paymentsapp.utils.view.observeKeyboardHeight
import com.valvinia.payments.paymentsapp.utils.view.observeKeyboardState

class OnboardingFormFragment :
    Fragment(),
    OnboardingField.ActionListener,
    KeyboardStateManager.KeyboardStateListener, Skippable {
    lateinit var formImp: OnboardingFormTypeOperationsImp
    private var adapter: GenericAdapter? = null
    lateinit var viewModel: OnboardingViewModel
    /**
     * Every call goes through `?.`, so with a null listener the events are simply dropped.
     */
    private var listener: FormActionListener? = null

    /**
     * This is computed once, on first read, which happens from `onViewCreated`. For example, if
     * `dpToPxSystem(100)` gives 200 and the screen height is 2000, the value is 200 + 600 = 800
     * px.
     */
    private val listHeight: Int by lazy {
        DisplayUtils.dpToPxSystem(100) +
            (DisplayUtils.getScreenHeight(context) * 0.3f).toInt() // 30% of the screen height
    }

    companion object {
        /**
         * `viewModel` must be assigned before `formImp` is built, since the constructor reads
         * `getKycValidations()`. `populateFormFields` then receives the finished `formImp`.
         */
        fun create(
            formType: OnboardingFormType,
            listener: FormActionListener?,
            _viewModel: OnboardingViewModel,
        ): OnboardingFormFragment {
            val fragment = OnboardingFormFragment()
            fragment.viewModel = _viewModel
            fragment.formImp =
                OnboardingFormTypeOperationsImp(
                    formType,
                    fragment.viewModel.getKycValidations(),
                )
            fragment.listener = listener
            fragment.viewModel.populateFormFields(
                false,
                fragment.formImp,
            )
            return fragment
        }
    }

    private fun setupRecyclerView() {
        // Only the `Address` type is changed here: a known city selects the edit layout, and
        // otherwise the plain address layout is used.
        if (viewModel.userDetails.value?.address?.city != null && formImp.fieldType == OnboardingFormType.Address) {
            formImp.setEditAddressPage()
        } else if (formImp.fieldType == OnboardingFormType.Address) {
            formImp.setAddressPage()
        }
        view?.findViewById<RecyclerView>(ViewIds.onboardingFormList)?.hideKeyboardOnTouch()
        view?.findViewById<RecyclerView>(ViewIds.onboardingFormList)?.itemAnimator = null
        // `onKeyboardStateChanged` restores this same padding when the keyboard closes.
        view?.findViewById<RecyclerView>(ViewIds.onboardingFormList)?.updatePadding(bottom = listHeight)
        view?.findViewById<RecyclerView>(ViewIds.onboardingFormList)?.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            // The adapter is also kept in the fragment field so that `submitFields` can reach it
            // later.
            this@OnboardingFormFragment.adapter = GenericAdapter(
                formImp.getItems(),
                this@OnboardingFormFragment,
                OnboardingViewHolderFactory(),
                { _, _ ->
                    // Hide the keyboard and drop focus from the list
                    FocusUtils.hideKeyboard(
                        context,
                        this@OnboardingFormFragment.view?.findViewById<View>(ViewIds.onboardingFormList),
                    )
                    // `!!` throws if the view is gone when this lambda runs.
                    this@OnboardingFormFragment.view?.findViewById<RecyclerView>(ViewIds.onboardingFormList)!!.clearFocus()
                },
            )
            adapter = this@OnboardingFormFragment.adapter
        }
    }

    override fun onKeyboardStateChanged(isOpen: Boolean) {
        if (isOpen) {
            activity?.let {
                // While the keyboard is open, the padding tracks its height plus 100 dp. For
                // example, a 600 px keyboard with 100 dp at 200 px gives 800 px.
                it.observeKeyboardHeight {
                    view?.findViewById<RecyclerView>(ViewIds.onboardingFormList)?.updatePadding(bottom = it + DisplayUtils.dpToPxSystem(100))
                }
            }
        } else {
            view?.findViewById<RecyclerView>(ViewIds.onboardingFormList)?.clearFocus()
            view?.findViewById<RecyclerView>(ViewIds.onboardingFormList)?.updatePadding(bottom = listHeight)
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.let {
            ScreenAnalytics.trackScreen(viewModel.getFormTitle(formImp.fieldType), it)
        }
        // Keyboard observation is registered again on every resume.
        observeKeyboardState(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The list setup needs the inflated view, so it runs here and not in `create`.
        setupRecyclerView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        DataBindingUtil.inflate<ListBinding>(
            inflater,
            R.layout.fragment_onboarding_form,
            container,
            false,
        ).root

    override fun onAppUsageSelected(view: View, applicationUsage: UserDetailsResponse.ApplicationUsage) {
        listener?.onFieldEditStarted()
        // This writes onto the current `userDetails` object. If that object is null, nothing is
        // stored, but the toast is still shown.
        viewModel.userDetails.value?.applicationUsage = applicationUsage
        viewModel.showFillDetailsToast(formImp.fieldType)
    }

    override fun onCheckedChanged(field: OnboardingField) {
        // The field's own flag is flipped first, and the new value is then pushed to the view
        // model.
        field.isAgreedToMarketingContent = !field.isAgreedToMarketingContent
        viewModel.updateMarketingSubscription(field.isAgreedToMarketingContent)
        context?.getString(R.string.fill_details_email_checkbox)?.let { ActionEvents.trackFillDetailsAction(it) }
    }

    override fun onFormFilled() {
        // Validity needs both all fields filled and the form valid.
        listener?.onValidityChanged(formImp.allFieldsAreFilled() && formImp.isValidForm())
    }

    override fun onGenderSelected(view: View, gender: UserDetailsResponse.GenderParty) {
        listener?.onFieldEditStarted()
        viewModel.userDetails.value?.gender = gender
        viewModel.showFillDetailsToast(formImp.fieldType)
    }

    override fun onWhyWeAskItClicked() {
        listener?.onFaqRequested(formImp.fieldType.getFaqType())
    }

    override fun openSearchAddressScreen() {
        ScreenAnalytics.trackActionEvent(context?.getString(R.string.fill_details_address_action), context?.getString(R.string.address_new_search))
        val searchAddressBottomSheet =
            SearchAddressBottomSheet
                .newInstance(viewModel)
                .withDismissAction {
                    // The listener hears about a dismissal only if an address response exists by
                    // then.
                    if (viewModel.addressResponse.value != null) {
                        listener?.setSearchAddressVisible(true)
                    }
                }
        searchAddressBottomSheet.show(parentFragmentManager, "SearchAddressBottomSheet")
    }

    fun submitFields(list: ArrayList<OnboardingField>) {
        // Fields can arrive before the view exists. In that case `setupRecyclerView` finds no
        // list, `adapter` stays null, and this submit is skipped.
        if (adapter == null) setupRecyclerView()
        adapter?.submitList(list)
        // This forces a full rebind on top of `submitList`.
        adapter?.notifyDataSetChanged()
    }

    /**
     * Unlike `onFormFilled`, skippability checks only `isValidForm`, not whether all fields are
     * filled.
     */
    override val isSkippable: Boolean get() = formImp.isValidForm()

    interface FormActionListener {
        fun onValidityChanged(isValid: Boolean)

        fun onFieldEditStarted()

        fun setSearchAddressVisible(shouldShow: Boolean)

        fun onFaqRequested(faqType: Int)
    }
}
