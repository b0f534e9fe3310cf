/*
 * Hosts the add-bank-account screen: a header over a two-page ViewPager2, driven by the view
 * model's selectedBank. A non-null bank moves the pager to the details page and shows the
 * selected-bank header, and null returns to the search page and the default header. Instances must
 * come from create, so that repository and password are set before onContentViewReady builds the
 * view model, starts observing and wires the views. The fragment also shrinks the app bar while
 * the keyboard is open and logs close, back and screen-view events.
 */
package com.valvinia.payments.paymentsapp.addaccount.screen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import androidx.viewpager2.widget.ViewPager2
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.binding.SelectedBankHeaderBinding
import com.valvinia.payments.paymentsapp.addaccount.AccountRepository
import com.valvinia.payments.paymentsapp.addaccount.AddBankAccountViewModel
import com.valvinia.payments.paymentsapp.addaccount.AddBankAccountViewModelFactory
import com.valvinia.payments.paymentsapp.features.addaccount.searchbank.model.Bank
import com.valvinia.payments.paymentsapp.addaccount.pager.AddAccountPagerAdapter
import com.valvinia.payments.paymentsapp.utils.KeyboardStateManager
import com.valvinia.payments.paymentsapp.utils.view.dismissKeyboardWhenClicked
import com.valvinia.payments.paymentsapp.utils.view.fadeIn
import com.valvinia.payments.paymentsapp.utils.view.fadeOutGone
import com.valvinia.payments.paymentsapp.utils.view.observeKeyboardState
import com.valvinia.payments.paymentsapp.utils.view.setHeight
import com.google.android.material.appbar.AppBarLayout

class AddBankAccountFragment private constructor() : FrameFlowFragment(), KeyboardStateManager.KeyboardStateListener {

    companion object {
        /**
         * The private constructor makes this the only way in code to get an instance. Without it,
         * the lateinit fields would throw when onContentViewReady first reads them.
         */
        fun create(repository: AccountRepository, password: String): AddBankAccountFragment {
            return AddBankAccountFragment().also {
                it.repository = repository
                it.password = password
            }
        }
    }

    private lateinit var viewModel: AddBankAccountViewModel
    private lateinit var password: String
    private lateinit var repository: AccountRepository
    override fun onRootViewReady(rootView: View?) {}

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Only the root is used, and every view is later found by id.
        val binding = DataBindingUtil.inflate<SelectedBankHeaderBinding>(inflater, R.layout.fragment_add_bank_account, container, false)
        return binding.root
    }

    private fun setupViews() {
        rootView.dismissKeyboardWhenClicked()
        announceToolbar()
        requireView().findViewById<FrameLayout>(ViewIds.flow_toolbar).findViewById<ImageButton>(ViewIds.closeButton).setOnClickListener { exitFlow(it) }
        requireView().findViewById<FrameLayout>(ViewIds.flow_toolbar).findViewById<ImageButton>(ViewIds.backButton).setOnClickListener { goBack(it) }
        requireView().findViewById<ViewPager2>(ViewIds.viewPager).apply {
            adapter = AddAccountPagerAdapter(this@AddBankAccountFragment, viewModel)
            // With only two pages, a limit of one keeps both pages created at once.
            offscreenPageLimit = 1
            // Swiping is disabled, so the page changes only when updateHeader sets currentItem.
            isUserInputEnabled = false
            // The transformer ignores position. Each call resets the page to transparent and fades
            // it back in over 100 ms.
            setPageTransformer { page: View, position: Float ->
                fadeInPage(page, position)
            }

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // The search (page 0) shows close, which leaves the flow; the details (page 1)
                    // show back, which returns to the search.
                    if (position == 1) {
                        requireView().findViewById<FrameLayout>(ViewIds.flow_toolbar).findViewById<ImageButton>(ViewIds.backButton).fadeIn()
                        requireView().findViewById<FrameLayout>(ViewIds.flow_toolbar).findViewById<ImageButton>(ViewIds.closeButton).fadeOutGone()
                    }
                    else {
                        requireView().findViewById<FrameLayout>(ViewIds.flow_toolbar).findViewById<ImageButton>(ViewIds.backButton).fadeOutGone()
                        requireView().findViewById<FrameLayout>(ViewIds.flow_toolbar).findViewById<ImageButton>(ViewIds.closeButton).fadeIn()
                    }
                }
            })
        }
    }


    override fun onContentViewReady(contentView: View?) {
        super.onContentViewReady(contentView)
        // Requires repository and password to be set already, which create guarantees.
        viewModel = AddBankAccountViewModelFactory(repository, password, requireActivity())
            .create(AddBankAccountViewModel::class.java)
        observeViewModel()
        setupViews()
        // Keyboard observation starts only while the fragment is attached to an activity.
        activity?.let {
            observeKeyboardState(this)
        }
    }

    private fun exitFlow(view: View) {
        // Sends EXIT with no result, and the host's account step answers it by resetting its step
        // guard.
        submitResult(NavigationAction.EXIT, null)

        viewModel.logUserEvent(PaymentsApp.getInstance().getString(R.string.add_account), PaymentsApp.getInstance().getString(R.string.close_x))
    }

    private fun goBack(view: View) {
        // The re-layout is posted 250 ms later, so it runs after this handler has returned and the
        // selection below has been cleared.
        rootView?.postDelayed({ refreshLayout() }, 250)
        viewModel.selectBank(null)
        viewModel.logEvent(PaymentsApp.getInstance().getString(R.string.add_account), PaymentsApp.getInstance().getString(R.string.report_back))
    }

    private fun refreshLayout() {
        view?.requestLayout()
    }

    private fun fadeInPage(page: View, position: Float) {
        page.alpha = 0f
        page.visibility = View.VISIBLE
        page.animate().alpha(1f).duration = 100
    }

    private fun observeViewModel() {
        viewModel.selectedBank.observe(viewLifecycleOwner) {
            updateHeader(it)
        }
    }

    private fun updateHeader(bank: Bank?) {
        // Example: with a bank selected, the pager goes to page 1, the default header is hidden
        // and the selected-bank layout is shown. With null, the pager returns to page 0, the
        // default header returns and the name text is set to null.
        requireView().findViewById<ViewPager2>(ViewIds.viewPager).currentItem = if (bank != null) 1 else 0
        requireView().findViewById<LinearLayout>(ViewIds.defaultHeaderLayout).setVisibility(if (bank != null) View.GONE else View.VISIBLE)
        requireView().findViewById<LinearLayout>(ViewIds.selectedBankLayout).setVisibility(if (bank != null) View.VISIBLE else View.GONE)
        requireView().findViewById<BnhpTextView>(ViewIds.selectedBankName).text = bank?.name
        // The icon is only updated for a non-null bank, so on null the previous icon stays in the
        // hidden layout.
        bank?.let { requireView().findViewById<ImageView>(ViewIds.selectedBankIcon).setImageResource(it.iconRes) }
    }

    override fun getDefaultBackground(): Int {
        return R.color.white
    }

    override fun onBindStep(view: View?, bundle: Any?) {
    }

    private fun announceToolbar() {
        // Announces the close button's label and the current title text for accessibility
        // services.
        requireView().findViewById<FrameLayout>(ViewIds.flow_toolbar).findViewById<ImageButton>(ViewIds.closeButton).announceForAccessibility(context?.getString(R.string.closure))
        requireView().findViewById<BnhpTextView>(ViewIds.titleText).announceForAccessibility(requireView().findViewById<BnhpTextView>(ViewIds.titleText).text)
    }

    // Full app bar height, recorded once the app bar has been laid out
    private var appBarHeight: Int? = null
    override fun onKeyboardStateChanged(isOpen: Boolean) {
        // The height is recorded on the first call that sees a non-zero height. If the app bar is
        // not found, the safe call yields null, which is not 0, so null is stored and the check
        // runs again on the next call.
        if (appBarHeight == null && view?.findViewById<AppBarLayout>(ViewIds.appBar)?.height != 0) appBarHeight = view?.findViewById<AppBarLayout>(ViewIds.appBar)?.height
        appBarHeight?.let { initialAppBarHeight ->
            val appBarLayout = view?.findViewById<AppBarLayout>(ViewIds.appBar) ?: return@let
            // On close, the height recorded earlier is restored.
            appBarLayout.setHeight(
                if (isOpen) { //keyboard is open
                    val collapsedHeight = appBarLayout.height
                    // The part of headerContent that is taller than container is cut from the
                    // current height. For example, a current height of 300, a header of 200 and a
                    // container of 80 give 300 - 120 = 180.
                    val hiddenHeight = requireView().findViewById<View>(ViewIds.headerContent).height - container.height
                    collapsedHeight - hiddenHeight
                } else initialAppBarHeight,
                true
            )
        }

        // Focus is cleared only when the keyboard closes.
        if (!isOpen) rootView.clearFocus()
    }

    override fun onStart() {
        super.onStart()
        val screenName: String = getString(R.string.add_account)
        // This relies on onContentViewReady having already run, because viewModel is lateinit and
        // would throw otherwise.
        viewModel.trackScreenView(screenName, activityFlow)
    }
}
