/*
 * Runs the home screen of a flow-based payments app. createView and onContentViewReady set up the
 * header, the dynamic button row, pull-to-refresh and the history list, then register LiveData
 * observers on HomeViewModel. Loading runs as a chain: onBindStep asks for contacts (skipped
 * without permission), contacts lead to loadInitialData, and that requests banks, waiting
 * transactions, the wallet and the transfer limit. Each observer sets one of five load gates, and
 * showContentIfReady binds HomeScreenAdapter only when all five are true; after that, new history
 * or waiting items go through updateHistory. Other steps start through submitResult with a
 * StartFlowDataModel, and loan buttons branch on the loan type the server returns.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.content.ActivityNotFoundException
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.transition.Slide
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvinia.payments.appupdate.FragmentUpdatePopupMessage
import com.valvinia.payments.base.ui.PlaceholderRecyclerView
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.base.ui.swipereveallayout.CustomSwipeToRefresh
import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.base.utils.Permission
import com.valvinia.payments.base.utils.PermissionUtils
import com.valvinia.payments.base.utils.PreferenceStore
import com.valvinia.payments.contactsloader.ContactsLoaderService
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.flows.TransitionUtils
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.adapters.HomeScreenAdapter
import com.valvinia.payments.paymentsapp.adapters.RefreshListener
import com.valvinia.payments.paymentsapp.adapters.WaitingTransactionListener
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FlowNavigator
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment.FrameMode
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory.FlowStep
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.StartFlowDataModel
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.RequestLoanFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.viewmodels.HistoryFeedState
import com.valvinia.payments.paymentsapp.baseclasses.flows3.viewmodels.HomeViewModel
import com.valvinia.payments.paymentsapp.baseclasses.flows3.viewmodels.HomeViewModel.HomeAction
import com.valvinia.payments.paymentsapp.card.model.CardInfo
import com.valvinia.payments.paymentsapp.card.model.CardTransactionInfo
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.errors.PopupType
import com.valvinia.payments.paymentsapp.dialogs.RecyclerPopupDialog
import com.valvinia.payments.paymentsapp.entities.server.request.ContactsQuantityRequest
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.DisplayButton
import com.valvinia.payments.paymentsapp.entities.server.response.TransferLimit
import com.valvinia.payments.paymentsapp.entities.server.response.login.AgreementDetailsResponse
import com.valvinia.payments.paymentsapp.entities.server.response.paymentshistory.WaitingTransactionListItem
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.errors2.PushNotificationToggler
import com.valvinia.payments.paymentsapp.foreignloan.ForeignLoanFlow
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.genericAdapter.GenericAdapter
import com.valvinia.payments.paymentsapp.faq.ButtonItem
import com.valvinia.payments.paymentsapp.faq.DynamicButton
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.response.LoanEntitlementOrderResponse
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.response.LoanType
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserPermissionsType
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.analytics.AbandonmentEvents
import com.valvinia.payments.paymentsapp.analytics.ActionEvents
import com.valvinia.payments.paymentsapp.analytics.LoanTrackingEvents
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.ui.AppBarStateListener
import com.valvinia.payments.paymentsapp.ui.behaviors.AppBarLayoutScrollIfNotEmptyBehavior
import com.valvinia.payments.paymentsapp.utils.DeviceIdUtils
import com.valvinia.payments.paymentsapp.utils.view.openLink
import com.valvinia.payments.paymentsapp.utils.view.requestContactsPermission
import com.valvinia.payments.paymentsapp.utils.view.setScrollBehavior
import com.valvinia.payments.paymentsapp.utils.view.showRecyclerPopup
import com.soltefen.mobile.Glassbox
import com.google.android.material.appbar.AppBarLayout

/**
 * Passes itself to HomeScreenAdapter three times, as FlowNavigator, RefreshListener and
 * WaitingTransactionListener, so adapter callbacks come back to navigateTo, onRefresh, showDialog,
 * dismissDialog and onWaitingTransactionSelected. The KYC decision in onContentViewReady reads the
 * FLOW_MAIN_KEY argument set by newInstance.
 */
class HomeFragment @JvmOverloads constructor(private var fromMain: Boolean = false) : FrameFlowFragment(), FlowNavigator, RefreshListener, WaitingTransactionListener {

    companion object {
        /**
         * Builds the fragment with the default constructor and stores the flag under
         * FLOW_MAIN_KEY. A null flag is stored as false, so onContentViewReady then starts no KYC
         * step.
         */
        fun newInstance(fromMain: Boolean?): HomeFragment {
            val fragment = HomeFragment()
            fragment.arguments = Bundle().apply {
                putBoolean("FLOW_MAIN_KEY", fromMain ?: false)
            }
            return fragment
        }
    }

    /**
     * Lazy, so activityFlow is read on first use, when a dynamic button is clicked, and not when
     * the fragment is constructed.
     */
    private val helper by lazy { DisplayButtonHandler(this, activityFlow) }

    /**
     * Scoped to this fragment, so the view model and its LiveData outlive view recreation but not
     * the fragment.
     */
    private val viewModel by viewModels<HomeViewModel>()

    /**
     * Built once with the two header strings and the launcher icon; the non-null assertion throws
     * if newInstance returns null. bindHeader calls setLifecycle on it, which creates it during
     * the first header bind.
     */
    private val updatePopup by lazy {
        FragmentUpdatePopupMessage.newInstance(getString(R.string.main_header), getString(R.string.second_header), R.mipmap.ic_launcher)!!
    }

    /**
     * Latest state from homeStateLive. It stays null until the first history arrives, and
     * onBindStep reads null as "initial data not yet loaded".
     */
    private var paymentHistory: HistoryFeedState? = null

    /**
     * Created once in bindAdapterIfNeeded. While it is null, each observer sets its load gate;
     * once it exists, the observers send their data through updateHistory.
     */
    private var adapter: HomeScreenAdapter? = null

    /**
     * Banner card from cardDetailsLive. It is passed to the adapter when the adapter is created
     * and again through setHceListener on each history update.
     */
    private var promotion: CardInfo? = null

    /**
     * Waiting items from cardsLive, passed with each history update so the adapter gets both lists
     * together.
     */
    private var waitingItems: List<CardTransactionInfo>? = null

    // Load gates: the content is shown once all of them are set
    private var contactsLoaded = false

    /**
     * Set by onTransferLimitLoaded, onPaymentHistoryLoaded, onWaitingListLoaded (or a Dismiss
     * action) and onBannerLoaded. Only contactsLoaded and transferLimitLoaded are set back to
     * false here; the other three stay true once set.
     */
    private var transferLimitLoaded = false
    private var historyLoaded = false
    private var waitingLoaded = false
    private var bannerLoaded = false

    // Refresh and scroll state
    private var refreshing = false
    /**
     * Read by the history scroll listener; while it is true, the back-to-top button is not
     * animated.
     */
    private var scrolledToTop = false
    /**
     * Starts true, so the first scroll event at row 0 (wanted state false) differs from it and
     * runs the hide animation once.
     */
    private var backToTopVisible = true

    /**
     * Set to true each time bindAdapterIfNeeded runs, including calls where the adapter already
     * existed.
     */
    private var adapterReady = false

    /**
     * Copy of the FLOW_MAIN_KEY argument. It is cleared together with the argument once the KYC
     * step has been submitted.
     */
    private var showKycFlow = false

    /**
     * Makes the update check run on the first full content bind only; onAgreementLoaded also
     * clears it.
     */
    private var showUpdatePopup = true

    /**
     * Runs only when the features map enables app updates. It routes both popup buttons to
     * dismissUpdatePopup and asks the popup to check for an update, and the result comes back
     * through the listener.
     */
    private fun showUpdatePopupIfNeeded() {
        if (StaticFileStore.getFeaturesMap().showAppUpdate()) {
            updatePopup.setLaterClickListener { onUpdateCloseClick(it) }
            updatePopup.updateClickListener = View.OnClickListener { onUpdateCancelClick(it) }
            updatePopup.checkForUpdate(requireContext(), object : FragmentUpdatePopupMessage.UpdateAvailableListener {
                override fun onUpdateResult(updateResult: Int, isUpdateAvailable: Boolean) {
                    // Adds the popup only while the fragment is attached and its state is not
                    // saved, because a plain commit after onSaveInstanceState throws.
                    if (isUpdateAvailable && isAdded && !isStateSaved) {
                        val transaction = fragmentManager!!.beginTransaction()
                        updatePopup.setEnterTransition(Slide(Gravity.TOP))
                        transaction.add(R.id.update_message_container, updatePopup, "updatePopUp")
                        transaction.commit()
                        val handler = Handler()
                        // Handler() uses the looper of the calling thread, and after 7000 ms it
                        // removes the popup whether or not the user has acted.
                        handler.postDelayed(Runnable { dismissUpdatePopup() }, 7000)
                    }
                }
            })
        }
    }

    /**
     * Finds the popup by the tag "updatePopUp" and slides it out downward. It does nothing if the
     * fragment manager or the popup is absent, so a call from the timer after a button has already
     * dismissed the popup has no effect.
     */
    private fun dismissUpdatePopup() {
        val fragmentManager = fragmentManager
        if (fragmentManager != null) {
            val fragment = fragmentManager.findFragmentByTag("updatePopUp")

            if (null != fragment) {
                val transaction = fragmentManager.beginTransaction()
                fragment.setExitTransition(Slide(Gravity.BOTTOM))
                transaction.remove(fragment)
                // commitAllowingStateLoss is used because the 7000 ms timer can fire after the
                // state has been saved, when a plain commit would throw.
                transaction.commitAllowingStateLoss()
            }
        }
    }

    // Binds the adapter once all loads have completed
    private fun showContentIfReady() {
        // All five gates must be true. The call that completes the set binds the adapter; later
        // calls pass through populateAdapter again, which creates the adapter only once.
        if (historyLoaded && transferLimitLoaded && contactsLoaded && waitingLoaded && bannerLoaded) {
            populateAdapter()

            // Cleared before the check, so the update popup is offered at most once per fragment
            // instance however often content becomes ready.
            if (showUpdatePopup) {
                showUpdatePopup = false
                showUpdatePopupIfNeeded()
            }
        }
    }

    private fun markSensitiveViews() {
        val imageView = view?.findViewById<View>(ViewIds.sensitiveView)
        Glassbox.setViewAsSensitive(imageView)
    }

    /**
     * Switches the placeholder state of the history list; the assertion throws if this runs while
     * the fragment has no view.
     */
    private fun setLoading(isLoading: Boolean) {
        view?.findViewById<PlaceholderRecyclerView>(ViewIds.historyList)!!.setLoading(isLoading)
    }

    /**
     * Fills the button row from viewModel.buildHomeButtons; the bind callback sends each non-null
     * clicked item to onTransactionClicked.
     */
    private fun setupDynamicButtons(fragmentView: View) {
        fragmentView.findViewById<RecyclerView>(R.id.dynamicButtonsRecycler)
            .setAdapter(
                GenericAdapter(
                    viewModel.buildHomeButtons(activityFlow),
                    null,
                    bindCallback = { clicked, _ -> clicked?.let { onTransactionClicked(it) } }
                )
            )
    }

    private fun setupHistoryList(fragmentView: View) {
        fragmentView.findViewById<RecyclerView>(R.id.historyRecyclerView).apply {
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The button is wanted once the first visible row is past index 0. For
                    // example, when row 3 is the first visible row, the value is true; back at row
                    // 0 it is false.
                    val shouldShowMyButton = (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() > 0
                    // Animates only when the wanted state changes, so repeated scroll events with
                    // the same result do nothing.
                    if (!scrolledToTop && shouldShowMyButton != backToTopVisible) {
                        val backToTopLayout = fragmentView.findViewById<FrameLayout>(R.id.backToTopLayout)
                        // In the else branch the hide animation runs for 500 ms and moves the
                        // layout up by twice its height. For the first 10% of the run, alpha is 1
                        // - fraction*4 (1.0 down to 0.6), and after that the layout is invisible.
                        if (shouldShowMyButton) {
                            backToTopLayout.visibility = View.VISIBLE
                            // The show animation slides the layout back to translationY 0 over 900
                            // ms. The layout stays invisible until 80% of the run, then alpha is
                            // fraction*2-1, so it fades from 0.6 at 0.8 to 1.0 at the end.
                            backToTopLayout.animate().setDuration(900).translationY(0f).setUpdateListener { animator ->
                                if (animator.animatedFraction < .8f) backToTopLayout.setContentAlphaAndVisibilityInvisible()
                                else backToTopLayout.setContentAlphaAndVisibilityVisible(animator.animatedFraction * 2f - 1f)
                            }.start()
                        } else backToTopLayout.animate().setDuration(500)
                            .translationY(-(backToTopLayout.height * 2f)).setUpdateListener { animator ->
                                if (animator.animatedFraction < .1f) backToTopLayout.setContentAlphaAndVisibilityVisible(1 - animator.animatedFraction * 4f)
                                else backToTopLayout.setContentAlphaAndVisibilityInvisible()
                            }.start()
                        // Stored after the animation starts, so the next scroll event compares
                        // against the new state.
                        backToTopVisible = shouldShowMyButton
                    }
                }
            })
            // A tap expands the app bar and smooth-scrolls the list to row 0; the scroll listener
            // above then hides the button as the first visible row reaches 0.
            fragmentView.findViewById<FrameLayout>(R.id.backToTopLayout).setOnClickListener {
                scrollHistoryToTop(fragmentView, this, it)
            }
        }
    }

    /**
     * Uses zero alpha with INVISIBLE, which keeps the layout's space, so the translation
     * animations still have a measured height to work with.
     */
    private fun FrameLayout.setContentAlphaAndVisibilityInvisible() {
        this.alpha = 0f
        this.visibility = View.INVISIBLE
    }

    /**
     * Callers pass alphas between 0.6 and 1.0, from the fade formulas in setupHistoryList.
     */
    private fun FrameLayout.setContentAlphaAndVisibilityVisible(alpha: Float) {
        this.alpha = alpha
        this.visibility = View.VISIBLE
    }

    private fun scrollHistoryToTop(fragmentView: View, historyList: RecyclerView, it: View) {
        // The app bar expands first, so the header is fully shown when the list reaches its first
        // row.
        fragmentView.findViewById<AppBarLayout>(R.id.appBarLayout).setExpanded(true, true)
        historyList.smoothScrollToPosition(0)
    }

    private fun setupRefresh(fragmentView: View) {
        fragmentView.findViewById<CustomSwipeToRefresh>(R.id.swipeToRefreshLayout).apply {
            fragmentView.findViewById<AppBarLayout>(R.id.appBarLayout).let { appBar ->
                val profileLayout = fragmentView.findViewById<ConstraintLayout>(R.id.profileLayout)
                // The app bar's scroll behavior is built around the history list, so how the bar
                // scrolls depends on that list.
                appBar.setScrollBehavior(AppBarLayoutScrollIfNotEmptyBehavior(fragmentView.findViewById<RecyclerView>(R.id.historyRecyclerView)))
                appBar.setExpanded(true, false)
                // On each offset change, the profile layout's alpha follows fraction, and the
                // elevation is 1 - fraction dp converted to pixels: fraction 1 gives no elevation
                // and fraction 0 gives 1 dp.
                appBar.addOnOffsetChangedListener(object : AppBarStateListener() {
                    override fun onStateProgress(appBarLayout: AppBarLayout, fraction: Float) {
                        super.onStateProgress(appBarLayout, fraction)
                        profileLayout.alpha = fraction
                        appBarLayout.elevation = DisplayUtils.dpToPx(1 - fraction, requireContext())
                    }
                })
            }
            // A pull calls onRefreshRequested with this layout, so the handler can stop or keep
            // the spinner.
            setOnRefreshListener { onRefreshRequested(this) }
            isEnabled = true
            isHorizontalScrollBarEnabled = true
            // The spinner moves between offsets 20 and 200 without scaling.
            setProgressViewOffset(false, 20, 200)
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebinds on every resume, with null args, so coming back from another step moves the load
        // chain forward or refreshes it.
        onBindStep(view, null)
    }

    /**
     * Picks one stage. Contacts come first, then initial data while there is no history, and
     * otherwise the agreement reloads, but only when the adapter exists and its refresh timer is
     * off. With a null adapter the comparison is null == false, which is false, so nothing
     * reloads.
     */
    override fun onBindStep(fragmentView: View?, args: Any?) {
        if (!contactsLoaded) {
            requestContactsLoad()
        } else if (paymentHistory == null) {
            loadInitialData()
        } else if (adapter?.isRefreshTimerRunning() == false) {
            loadUserProfile()
        }

        context?.let {
            viewModel.onScreenShown(it)
        }
        // Reports the phone prefix joined to the number as a Glassbox custom event on every bind.
        Glassbox.reportCustomEvent("phoneNumber", StaticFileStore.getAgreementDetails().phoneNumberPrefix + StaticFileStore.getAgreementDetails().phoneNumber)
    }

    override fun onWaitingTransactionSelected(item: WaitingTransactionListItem) {
        // The pending item and the context go straight to the view model, which handles what
        // follows.
        viewModel.onPendingLoanClicked(context, item)
    }

    private fun bindHeader(fragmentView: View) {
        val userNameTv = fragmentView.findViewById<TextView>(R.id.userNameTextView)
        val profileBtn = fragmentView.findViewById<FrameLayout>(R.id.userProfileMenuBtn)
        val topBar = fragmentView.findViewById<View>(R.id.topBar)
        val rootView = fragmentView.findViewById<View>(R.id.activity_home_root_view)
        val imgView = fragmentView.findViewById<View>(R.id.image) // for android header only
        when {
            StaticFileStore.getAgreementDetails() != null -> {
                // The text is three space-separated parts: the greeting from formatGreeting over
                // the welcome messages, then the first name and the last name. contentDescription
                // copies it, so accessibility services read the same greeting.
                userNameTv.text = String.format("%s %s %s", DateFormatter.formatGreeting(StaticFileStore.getMutual().welcomeMessages), StaticFileStore.getAgreementDetails().partyFirstName, StaticFileStore.getAgreementDetails().partyLastName)
                userNameTv.contentDescription = userNameTv.text
            }
        }

        profileBtn.setOnClickListener { onProfileClicked(it) }
        // Ties the update popup to this fragment's lifecycle; this is also the point where the
        // lazy popup is created.
        updatePopup.setLifecycle(lifecycle)
        // Team access switches the top bar, the root view, the back-to-top background and the
        // header image to their dark resources; the header image is styled only when the layout
        // has it.
        if (hasTeamAccess) {
            topBar.setBackgroundResource(R.color.dark_blue)
            rootView.setBackgroundResource(R.drawable.ic_androidbg) // set bg to android

            view?.findViewById<LinearLayout>(ViewIds.backToTopBackground)!!.setBackgroundResource(R.drawable.back_to_top_frgament_home_dark)

            // make visible image header for android only
            if (imgView != null) {
                imgView.setBackgroundResource(R.drawable.ic_android_header)
                imgView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Banks are requested only when the cached bank map is null or empty. The call then starts
     * waiting transactions, wallet observation and the transfer limit. It runs from the contacts
     * path and from onAgreementLoaded, so each refresh repeats all of these requests.
     */
    private fun loadInitialData() {
        val stringCache = StaticFileStore.getBankNumberStringMap()
        if (stringCache == null || stringCache.isEmpty())
            viewModel.loadBanks()

        refreshData()

        loadPaymentHistory()
    }

    /**
     * True only when the feature is enabled and the agreement marks the user as a team member;
     * bindHeader and getDefaultBackground both read it.
     */
    private val hasTeamAccess: Boolean
        get() = StaticFileStore.getFeaturesMap().isTeamMemberAllowed && StaticFileStore.getAgreementDetails().isTeamMember

    private fun requestContactsLoad() {
        // Without the contacts permission the contacts step is skipped and the initial data is loaded directly.
        if (!PermissionUtils.isPermissionGranted(context, Permission.CONTACTS)) {
            contactsLoaded = true
            loadInitialData()
            return
        }
        // Shows the placeholder only while there is no history yet, so a later contacts check does
        // not hide a list that is already shown.
        setLoading(paymentHistory == null)
        // Reset so that a resume before the snapshot arrives lands here again.
        contactsLoaded = false
        // The observer receives the snapshot and continues in onContactsLoaded.
        ContactsLoaderService.checkForUpdates(context, Observer<ContactsLoaderService.ContactsSnapshot> { contactsSnapshot ->
            onContactsLoaded(contactsSnapshot)
        })
    }

    /**
     * Clears only the transfer-limit gate and requests the limit; onTransferLimitLoaded sets the
     * gate again.
     */
    private fun loadPaymentHistory() {
        transferLimitLoaded = false
        viewModel.loadTransferLimit()
    }

    private fun handlePushPermission() {
        // Applies a stored push choice once. When the key exists, notifications are enabled or
        // disabled to match its value, and then the key is removed.
        if (PreferenceStore.hasKey(context, "push_notifications_allowed")) {
            val isPushNotificationsAllowed = PreferenceStore.getBoolean("push_notifications_allowed", false)
            if (isPushNotificationsAllowed) {
                PushNotificationToggler.enableNotifications(activityFlow)
            } else {
                PushNotificationToggler.disableNotifications(activityFlow)
            }
            PreferenceStore.removeKey2("push_notifications_allowed")
        }
    }

    /**
     * Sets the contacts gate and starts initial data before syncing the count.
     */
    private fun onContactsLoaded(contactsSnapshot: ContactsLoaderService.ContactsSnapshot?) {
        contactsLoaded = true
        loadInitialData()
        // When both agreement switches are on and the stored count equals the filtered snapshot
        // size (for example 42 and 42), the sync is skipped. Otherwise the filtered size and the
        // device id are sent.
        if (StaticFileStore.getAgreementDetails().isContactsQuantityExistenceSwitch && StaticFileStore.getAgreementDetails().isSupportedEntityIdExistenceSwitch) {
            if (StaticFileStore.getAgreementDetails().contactsQuantity == contactsSnapshot!!.filterContacts().size)
                return
        }
        viewModel.updateContactsQuantity(ContactsQuantityRequest(contactsSnapshot!!.filterContacts().size, DeviceIdUtils.getDeviceId(context)))
    }

    /**
     * Used for the initial load, for the adapter's refresh callback and for HOME_FLOW navigation;
     * the wallet is observed with this fragment as owner.
     */
    private fun refreshData() {
        viewModel.loadWaitingTransactions()
        viewModel.observeWallet(this)
    }

    private fun clearSession() {
        viewModel.clearSession()
    }

    private fun openProfile() {
        // Starts the PROFILE step in framed mode, with shared elements from rootView for the
        // transition.
        navigateTo(StartFlowDataModel(FlowStep.PROFILE, Bundle.EMPTY, TransitionUtils.getSharedElements(rootView), FrameMode.FRAME))
    }

    override fun getDefaultBackground(): Int {
        // Team members get the dark background; other users get the gradient.
        return if (hasTeamAccess) R.drawable.ic_androidbg else R.drawable.activity_home_gradient_alpha
    }

    /**
     * Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed.
     * onContentViewReady registers them once for each view.
     */
    private fun observeViewModel() {
        viewModel.agreementLive.observe(viewLifecycleOwner,
            Observer(::onAgreementLoaded))

        viewModel.homeStateLive.observe(viewLifecycleOwner,
            Observer(::onPaymentHistoryLoaded))

        viewModel.cardDetailsLive.observe(viewLifecycleOwner,
            Observer {
                onBannerLoaded(it)
            })

        viewModel.cardsLive.observe(viewLifecycleOwner,
            Observer {
                onWaitingListLoaded(it)
            })

        viewModel.transferLimitLive.observe(viewLifecycleOwner,
            Observer(::onTransferLimitLoaded))

        viewModel.actionLive.observe(viewLifecycleOwner,
            Observer {
                onViewStateChanged(it)
            })
    }

    override fun onRootViewReady(rootView: View) {
        // Shows the list placeholder as soon as the root view exists, before any data has been
        // requested.
        setLoading(true)
    }

    override fun onContentViewReady(fragmentView: View) {
        // bindHeader runs first, and through setLifecycle it also creates the update popup. The
        // observers are registered before the session is cleared and the view model is reset.
        bindHeader(fragmentView)
        observeViewModel()
        clearSession()
        resetViewModel()

        handlePushPermission()

        markSensitiveViews()

        // The screen is tracked only when the fragment has an activity, and the notification state
        // only when it has a context.
        activity?.let { ScreenAnalytics.trackScreen(getString(R.string.home_screen), it) }

        context?.let {
            val isEnabled = NotificationManagerCompat.from(it).areNotificationsEnabled()

            // Track the notification state
            ScreenAnalytics.trackNotificationState(isEnabled)
        }

        // Reads the flag from the arguments, so it also comes through when the fragment is
        // recreated from its saved arguments.
        showKycFlow = arguments?.getBoolean("FLOW_MAIN_KEY", false) == true

        // KYC is submitted when onboarding is due and the flag is set, and clearing the argument
        // stops a recreated view from submitting it again. A missing contacts permission leads to
        // the permission handling. Otherwise HOME_FLOW is submitted.
        if (viewModel.shouldShowOnboarding() && showKycFlow) {
            arguments?.putBoolean("FLOW_MAIN_KEY", false)
            showKycFlow = false
            submitResult(NavigationAction.CONTINUE, StartFlowDataModel(FlowStep.KYC_REGULATION, Bundle.EMPTY, FrameMode.NO_FRAME))
        } else if (!PermissionUtils.isPermissionGranted(context, Permission.CONTACTS)) {
            checkContactsPermission()
        } else {
            submitResult(NavigationAction.CONTINUE, StartFlowDataModel(FlowStep.HOME_FLOW, Bundle.EMPTY, FrameMode.NO_FRAME))
        }
    }

    private fun checkContactsPermission() {
        // Until seen_permissions_contacts is stored as true, the PERMISSIONS step is shown. After
        // that the system request is made here directly, and onPermissionResult continues.
        if (!PreferenceStore.getBoolean(activityFlow, "seen_permissions_contacts", false)) {
            val data = Bundle.EMPTY
            submitResult(NavigationAction.CONTINUE, StartFlowDataModel(FlowStep.PERMISSIONS, data, FrameMode.NO_FRAME))
        } else {
            activity?.let {
                it.requestContactsPermission(activityFlow) { granted -> onPermissionResult(granted) }
            }
        }
    }

    /**
     * Submits HOME_FLOW for both outcomes; requestContactsLoad checks the permission again later
     * and skips contacts if it was not granted.
     */
    private fun onPermissionResult(granted: Boolean) {
        val data = Bundle.EMPTY
        submitResult(NavigationAction.CONTINUE, StartFlowDataModel(FlowStep.HOME_FLOW, data, FrameMode.NO_FRAME))
    }

    private fun resetViewModel() {
        viewModel.reset()
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only view wiring happens here; the data comes later, through onContentViewReady and the
        // observers.
        val fragmentView = inflater.inflate(R.layout.fragment_home, container, false)
        setupDynamicButtons(fragmentView)
        setupRefresh(fragmentView)
        setupHistoryList(fragmentView)
        return fragmentView
    }

    /**
     * Only DynamicButton items act. A loan button with CREATE_LOAN permission shows progress,
     * tracks the click and observes the entitlement order; without the permission the more-details
     * popup opens. The helper receives the click afterwards in every case, as long as a context
     * exists.
     */
    private fun onTransactionClicked(clicked: AdapterItem) {
        (clicked as? DynamicButton)?.let {
            if (it.displayButton.processDirectionCode == DisplayButton.ProcessDirectionCode.LOAN.value) {
                if (viewModel.hasPermission(UserPermissionsType.CREATE_LOAN)) {
                    activityFlow.showProgress()
                    val popupText: String = getString(R.string.hp_source)
                    LoanTrackingEvents.trackLoanRequestClick(popupText)
                    // Each click adds a new observer to the LiveData returned by
                    // getEntitlementLoanOrder.
                    viewModel.getEntitlementLoanOrder().observe(viewLifecycleOwner,
                        Observer { result ->
                            onLoanEntitlementResult(result)
                        })
                } else {
                    showMoreDetailsPopup()
                }
            }

            context?.let { context -> helper.onButtonClicked(context, it.displayButton) }
        }
    }

    private fun onLoanEntitlementResult(result: ApiResult<*>) {
        // Progress is hidden before any branch, so every result, including an unmatched loan type,
        // ends the spinner.
        activityFlow.onFlowDone()
        if (result is ApiResult.Success<*>) {
            // Each loan type needs its own payload: CAL needs a foreign loan, BRANOTEC needs a
            // non-empty request id, and any other payload shows the generic error.
            when ((result.data as LoanEntitlementOrderResponse).loanType) {
                // For CAL, the foreign-loan payload is passed to ForeignLoanFlow.createArgs, and
                // the popup text is set before the step is submitted.
                LoanType.CAL.code ->
                    run {
                        if ((result.data as LoanEntitlementOrderResponse).foreignLoan != null) {
                            val text = getString(R.string.popup_shivuky_loan_offer_foreign_members)
                            viewModel.setLoanPopupText(text)
                            submitResult(NavigationAction.CONTINUE, StartFlowDataModel(FlowStep.FOREIGN_LOAN, ForeignLoanFlow.createArgs((result.data as LoanEntitlementOrderResponse).foreignLoan), FrameMode.NO_FRAME))
                        } else {
                            ErrorHandler.showError(context, DefaultRestError(), NamedRunnable { })
                        }
                    }
                LoanType.BRANOTEC.code ->
                    run {
                        // isNullOrEmpty is also true when branotecLoan itself is null, so the
                        // non-null assertion on the request id below always holds.
                        if ((result.data as LoanEntitlementOrderResponse).branotecLoan?.loanRequestId.isNullOrEmpty()) {
                            ErrorHandler.showError(context, DefaultRestError(), NamedRunnable { })
                        } else {
                            val text = getString(R.string.popup_shivuky_loan_offer_branotec_members)
                            viewModel.setLoanPopupText(text)
                            submitResult(NavigationAction.CONTINUE, StartFlowDataModel(FlowStep.TRIBE_LOAN_FLOW, RequestLoanFlow.createArgs((result.data as LoanEntitlementOrderResponse).branotecLoan?.loanRequestId!!), FrameMode.NO_FRAME))
                        }
                    }
                // Opens the popup that leads to the loan app. A loan type code that matches no
                // branch does nothing after progress is hidden.
                LoanType.BRANOTEC_NOT_ALLOWED.code -> openLoanApp()
            }
        } else if (result is ApiResult.Error) {
            // An error result shows the server's error, while an empty result shows a default
            // error; both dismiss actions do nothing.
            ErrorHandler.showError(context, result.error, NamedRunnable { })
        } else if (result is ApiResult.EmptyState) {
            ErrorHandler.showError(context, DefaultRestError(), NamedRunnable { })
        }
    }


    private fun openLoanApp() {
        activity?.let {
            // The popup's action launches the package named by branotec_package_id with loansUrl
            // as its data when that package has a launch intent. Otherwise it opens loansUrl
            // through openLink and prints the stack trace of ActivityNotFoundException when
            // nothing handles the link.
            it.showRecyclerPopup(PopupType.LOAN_TYPE_BRANOTEC_NOT_VALID_POPUP.buildItems(), true) {
                val launchIntent = activity
                    ?.packageManager
                    ?.getLaunchIntentForPackage(activityFlow.getString(R.string.branotec_package_id))
                if (launchIntent == null) {
                    try {
                        activity?.let { hostActivity ->
                            hostActivity.openLink(
                                StaticFileStore.getMutual().externalLinks.loansUrl
                            )
                        }
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                } else {
                    launchIntent.data = Uri.parse(StaticFileStore.getMutual().externalLinks.loansUrl)
                    startActivity(launchIntent)
                }
            }
        }
    }

    override fun dismissDialog() {
        // These FlowNavigator callbacks map to the activity's progress: dismissDialog hides it and
        // showDialog shows it.
        activityFlow.onFlowDone()
    }

    override fun showDialog() {
        activityFlow.showProgress()
    }

    /**
     * Pauses the adapter's refresh first. HOME_FLOW keeps this screen and only runs refreshData;
     * any other step is submitted as a continuation.
     */
    override fun navigateTo(startFlowData: StartFlowDataModel) {
        adapter?.markRefreshPaused()
        if (startFlowData.flow == FlowStep.HOME_FLOW) {
            refreshData()
        } else submitResult(NavigationAction.CONTINUE, startFlowData)
    }

    private fun onExitRequested() {
        // Used as the dismissal action of agreement errors, so closing that error leaves the flow.
        submitResult(NavigationAction.EXIT, null)
    }

    private fun loadUserProfile() {
        // requireContext throws when the fragment is detached; onBindStep calls this only while
        // resumed.
        viewModel.loadAgreement(requireContext())
    }

    /**
     * Rebinds the header with the new names, runs loadInitialData again, and clears
     * showUpdatePopup so that later rebinds do not run the update check.
     */
    private fun onAgreementLoaded(agreement: AgreementDetailsResponse) {
        bindHeader(rootView)
        loadInitialData()
        showUpdatePopup = false
    }

    private fun bindAdapterIfNeeded() {
        if (adapter == null) {
            // paymentHistory is asserted non-null here. On the first bind the history gate
            // guarantees it, since onPaymentHistoryLoaded stores the state before setting the
            // gate.
            adapter = HomeScreenAdapter(context ?: activityFlow, fragmentManager ?: activityFlow.supportFragmentManager, paymentHistory!!, waitingItems, promotion, this, this, this)
            view?.findViewById<PlaceholderRecyclerView>(ViewIds.historyList)!!.setAdapter(adapter)
        }

        adapterReady = true
    }

    /**
     * Stops the swipe spinner in both branches. Before the adapter exists it sets the history
     * gate; after that it sends the new state through updateHistory.
     */
    private fun onPaymentHistoryLoaded(it: HistoryFeedState) {
        paymentHistory = it
        view?.findViewById<CustomSwipeToRefresh>(ViewIds.swipeRefresh)!!.setRefreshing(false)

        if (adapter == null) {
            historyLoaded = true
            showContentIfReady()
        } else {
            updateHistory(it)
        }
    }

    private fun updateHistory(it: HistoryFeedState) {
        adapter?.let { adapter ->
            adapter.setHceListener(promotion)

            // updateHistory reports whether anything changed; with no change the list is left
            // untouched and keeps its scroll position.
            if (adapter.updateHistory(it, waitingItems)) {
                // At scroll offset 0 the pending change is applied at once and the list is pinned
                // to row 0.
                if (view?.findViewById<PlaceholderRecyclerView>(ViewIds.historyList)!!.computeVerticalScrollOffset() == 0) {
                    adapter.applyPendingCollection()
                    view?.findViewById<PlaceholderRecyclerView>(ViewIds.historyList)!!.scrollToPosition(0)
                } else {
                    // Apply the update once the list has scrolled back to the top
                    view?.findViewById<PlaceholderRecyclerView>(ViewIds.historyList)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                if (view?.findViewById<PlaceholderRecyclerView>(ViewIds.historyList)!!.computeVerticalScrollOffset() == 0) {
                                    adapter.applyPendingCollection()
                                    view?.findViewById<PlaceholderRecyclerView>(ViewIds.historyList)!!.removeOnScrollListener(this)
                                    view?.findViewById<PlaceholderRecyclerView>(ViewIds.historyList)!!.scrollToPosition(0)
                                }
                            }
                        }
                    })
                    // Starts the scroll to the top that the listener waits for.
                    view?.findViewById<PlaceholderRecyclerView>(ViewIds.historyList)!!.smoothScrollToPosition(0)
                }
            }
        }
    }

    private fun onBannerLoaded(detailList: CardInfo?) {
        promotion = detailList

        // A null banner also counts as loaded, so the first content bind does not wait for a
        // non-null CardInfo.
        bannerLoaded = true
        showContentIfReady()
    }

    /**
     * Before the adapter exists it sets the waiting gate. After that it reapplies the current
     * history together with the new waiting items through updateHistory.
     */
    private fun onWaitingListLoaded(it: List<CardTransactionInfo>?) {
        waitingItems = it

        if (adapter == null) {
            waitingLoaded = true
            showContentIfReady()
        } else {
            updateHistory(paymentHistory!!)
        }
    }

    private fun onTransferLimitLoaded(it: TransferLimit) {
        // Only the arrival matters here; the limit value itself is not kept in this class.
        transferLimitLoaded = true
        showContentIfReady()
    }

    private fun onViewStateChanged(it: HomeAction) {
        // ShowAgreementError hides progress, stops the spinner and shows the error, and dismissing
        // it exits the flow. ShowTransferError does nothing here. Dismiss sets the waiting gate
        // before the adapter exists, so the first bind does not wait for a waiting list.
        when (it) {
            is HomeAction.ShowAgreementError -> {
                activityFlow.onFlowDone()
                view?.findViewById<CustomSwipeToRefresh>(ViewIds.swipeRefresh)!!.setRefreshing(false)
                ErrorHandler.showError(context, it.errorData, NamedRunnable { onExitRequested() })
            }

            is HomeAction.ShowTransferError -> { }
            is HomeAction.Dismiss -> {
                if (adapter == null) {
                    waitingLoaded = true
                    showContentIfReady()
                }
            }
        }
    }

    /**
     * Hides the placeholder and clears refreshing. When an adapter exists and its timer is off,
     * its refresh button is hidden. Then the adapter is bound if needed.
     */
    private fun populateAdapter() {
        setLoading(false)

        refreshing = false
        adapter?.let {
            if (!it.isRefreshTimerRunning())
                it.setRefreshButtonShown(false)
        }
        bindAdapterIfNeeded()
    }

    /**
     * Nothing happens before the adapter exists. With the refresh button shown, a running timer
     * makes the pull end its spinner without reloading; otherwise the agreement reloads and the
     * timer starts. Without the button, every pull reloads the agreement, which leads through
     * onAgreementLoaded to loadInitialData.
     */
    private fun onRefreshRequested(srl: CustomSwipeToRefresh) {
        adapter?.let { adapter ->

            if (adapter.isRefreshButtonShown()) {
                refreshing = !adapter.isRefreshTimerRunning()
                srl.setRefreshing(!adapter.isRefreshTimerRunning())
                if (!adapter.isRefreshTimerRunning()) {
                    context?.let {
                        viewModel.loadAgreement(it)
                    }
                    adapter.setRefreshTimerRunning(true)
                }
            } else {
                refreshing = true
                context?.let {
                    viewModel.loadAgreement(it)
                }
            }
        }
    }

    /**
     * Adapter callback through RefreshListener; it repeats only the waiting-transaction and wallet
     * requests, not the agreement.
     */
    override fun onRefresh() {
        refreshData()
    }

    private fun onProfileClicked(it: View) {
        openProfile()
    }

    private fun onUpdateCancelClick(it: View) {
        dismissUpdatePopup()
    }

    private fun onUpdateCloseClick(it: View) {
        dismissUpdatePopup()
    }

    /**
     * Overridden with an empty body, so this screen adds no status bar padding here.
     */
    override fun applyStatusBarPadding() {
    }

    private fun closePopup() {
        // Tracks the abandonment with the close label and the popup name, then dismisses the
        // popup.
        AbandonmentEvents.trackAbandonment(
            context?.getString(R.string.close_x),
            context?.getString(R.string.pop_up_complete_more_details)
        )

        RecyclerPopupDialog.dismissIn(activityFlow.supportFragmentManager)
    }

    // For Nabat 411
    private fun showMoreDetailsPopup() {
        // The popup button tracks the action, submits KYC_REGULATION and dismisses the popup;
        // cancelling goes through closePopup instead.
        val popupDialog = RecyclerPopupDialog.create(
            PopupType.PERMISSIONS_POPUP.buildItems(),
            object : ButtonItem.ButtonListener {
                override fun onClick(type: ButtonItem.ButtonType2) {
                    val closeButton = context?.getString(R.string.pop_up_complete_more_details_button)

                    ActionEvents.trackPopUpAction(closeButton)

                    submitResult(
                        NavigationAction.CONTINUE, StartFlowDataModel(
                            FlowStep.KYC_REGULATION,
                            Bundle.EMPTY,
                            FrameMode.NO_FRAME
                        )
                    )
                    // The KYC step is started before dismissIn is called for the popup.
                    RecyclerPopupDialog.dismissIn(activityFlow.supportFragmentManager)
                }
            }
        ).withCancelAction { closePopup() }
        // Shown under the tag BaseRecyclerPopupDialog on the activity's fragment manager, the same
        // manager that dismissIn is given.
        popupDialog.show(activityFlow.supportFragmentManager, "BaseRecyclerPopupDialog")

        // The popup is tracked as a screen view, using its name string, once it has been shown.
        context?.getString(R.string.pop_up_complete_more_details)?.let { // Nabat 411 event pop up
            ScreenAnalytics.trackScreen(
                it,
                activityFlow
            )
        }

    }
}
