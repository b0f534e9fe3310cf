/*
 * Runs a sequence of onboarding forms in a ViewPager2 with swiping turned off, so pages change
 * only through this fragment's continue, skip and back handlers and through form callbacks. When
 * the content view is ready, it builds the pager adapter, may drop the name form, reads three
 * arguments and then wires the pager, progress bar and buttons. Each page change refills the
 * current form from the shared view model, refreshes the continue and skip buttons, updates the
 * animated header and moves accessibility focus to the back button. When the success-dialog
 * argument is set, a delayed coroutine shows a success dialog and then submits the user details.
 * The outcome of that call either plays the dialog or replaces it with an error popup.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.ui.fragments

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.databinding.DataBindingUtil
import androidx.viewpager2.widget.ViewPager2
import com.bit.bitui.component.BnhpButton
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.binding.OnboardingScreenBinding
import com.valvinia.payments.paymentsapp.faq2.FaqBottomSheetDialog
import com.valvinia.payments.paymentsapp.faq2.FaqType
import com.valvinia.payments.paymentsapp.onboarding2.Skippable
import com.valvinia.payments.paymentsapp.onboarding.flow.OnBoardingFlow.OnBoardingResult
import com.valvinia.payments.paymentsapp.onboarding.pager.OnboardingPagerAdapter
import com.valvinia.payments.paymentsapp.address.search.SuccessDialog
import com.valvinia.payments.paymentsapp.addresssearch.viewmodel.OnboardingViewModel
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnBoardingStatus
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingFieldType
import com.valvinia.payments.paymentsapp.modules.nabat411.model.OnboardingFormType
import com.valvinia.payments.paymentsapp.modules.nabat411.model.UserStatusEnum
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.analytics.ActionEvents
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.ui.views.DragDisabledAppBarLayout
import com.valvinia.payments.paymentsapp.utils.KeyboardStateManager
import com.valvinia.payments.paymentsapp.utils.view.fadeIn
import com.valvinia.payments.paymentsapp.utils.view.fadeOutGone
import com.valvinia.payments.paymentsapp.utils.view.hideKeyboard
import com.valvinia.payments.paymentsapp.utils.view.isLastPage
import com.valvinia.payments.paymentsapp.utils.view.observeKeyboardHeight
import com.valvinia.payments.paymentsapp.utils.view.observeKeyboardState
import com.valvinia.payments.paymentsapp.utils.view.setMarginBottom
import com.valvinia.payments.paymentsapp.utils.view.setButtonEnabled
import com.valvinia.payments.paymentsapp.utils.view.showPopup
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Hosts the onboarding forms in a pager.
 */
class OnBoardingMainFragment private constructor() : FrameFlowFragment(), OnboardingFormFragment.FormActionListener,
    KeyboardStateManager.KeyboardStateListener {

    /**
     * The same instance is passed to the pager adapter in onContentViewReady, so the forms and
     * this fragment read and write one set of user details.
     */
    private val viewModel: OnboardingViewModel = OnboardingViewModel()
    /**
     * Assigned in onContentViewReady before initViews. Almost every method indexes into it, so
     * none of them may run before that assignment.
     */
    private lateinit var pagerAdapter: OnboardingPagerAdapter
    /**
     * Assigned only inside the coroutine in showSuccessDialogIfNeeded. observeFormState is started
     * right after that assignment, so its result branches can use it.
     */
    private lateinit var successDialog: SuccessDialog
    /**
     * Filled from the SHOULD_SHOW_ONBOARDING_SUCCESS_DIALOG argument, with false when there are no
     * arguments.
     */
    private var shouldShowSuccessDialog: Boolean = false
    /**
     * Filled from SHOULD_SHOW_LAST_FORM. It is read by findFirstIncompletePage to pick the
     * starting page.
     */
    private var shouldShowLastForm: Boolean = false
    /**
     * Filled from CURRENT_PASSWORD and sent with updateUserDetails. It becomes null when the
     * fragment has no arguments at all.
     */
    private var currentPassword: String? = ""
    /**
     * Handle to the delayed success-dialog coroutine. onDestroyView cancels it.
     */
    private var successDialogJob: Job? = null

    /**
     * Computed on first access and then cached. It falls back to 0 when there is no view or the
     * layout params carry no margins. onKeyboardStateChanged reads it before changing the margin,
     * so the cached value is the layout's original margin, which is restored when the keyboard
     * hides.
     */
    private val bottomMarginLazy by lazy {
        view?.findViewById<LinearLayout>(ViewIds.customizableLayout)?.layoutParams?.let { layoutParams ->
            (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
        } ?: 0
    }

    /**
     * Labels the button "finish" on the last page and "continue" on every other page.
     */
    private fun updateContinueButtonText() {
        val pager: ViewPager2 = requireView().findViewById(ViewIds.pager)
        val continueButton: BnhpButton = requireView().findViewById(ViewIds.continue_button)
        if (pager.isLastPage()) {
            continueButton.text = PaymentsApp.getInstance().getString(R.string.finish)
        } else {
            continueButton.text = PaymentsApp.getInstance().getString(R.string.continue_text)
        }
    }

    /**
     * Lets the current form re-evaluate its filled state first. After that, the form type decides
     * whether the button is shown, with a fresh label, or faded out.
     */
    private fun refreshContinueButton() {
        val pager: ViewPager2 = requireView().findViewById(ViewIds.pager)
        pagerAdapter.getFormFragments()[pager.currentItem].onFormFilled()
        val continueButton: View = requireView().findViewById(ViewIds.continue_button)
        if (pagerAdapter.getFormFragments()[pager.currentItem].formImp.fieldType.shouldShowContinueButton()) {
            updateContinueButtonText()
            continueButton.fadeIn()
        } else {
            continueButton.fadeOutGone(100)
        }
    }

    /**
     * Moves the progress bar and the pager by one step in the same direction. The progress bar is
     * 1-based (initViews sets currentItem + 1), so the two stay in step. For example, going from
     * page 2 to page 3 of 5 turns progress 3 into 4. The accessibility description is rebuilt from
     * the new values.
     */
    private fun movePage(increment: Boolean) {
        val progressBar = requireView().findViewById<ProgressBar>(ViewIds.progressBar)
        val direction = if (increment) 1 else -1
        // Animated progress is available only from API 24. Older devices jump straight to the new
        // value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progressBar.progress + direction, true)
        } else {
            progressBar.progress += direction
        }
        val pager: ViewPager2 = requireView().findViewById(ViewIds.pager)
        // Changing currentItem triggers onPageSelected in setupPager, which refreshes the buttons
        // and the header.
        pager.currentItem = pager.currentItem + direction
        val progressBarAfter = requireView().findViewById<ProgressBar>(ViewIds.progressBar)
        progressBarAfter.contentDescription = context?.getString(
            R.string.your_position,
            progressBarAfter.progress, progressBarAfter.max
        )
    }

    /**
     * The skip button appears only when the feature flag is on and the current form is the
     * adapter's last form. Every other case hides it.
     */
    private fun refreshSkipButton() {
        if (StaticFileStore.getFeaturesMap().shouldShowEmailSkipButton) {
            val pager: ViewPager2 = requireView().findViewById(ViewIds.pager)
            val currentFormFragment: OnboardingFormFragment = pagerAdapter.getFormFragments()[pager.currentItem]
            if (currentFormFragment == pagerAdapter.getFormFragments()[pagerAdapter.itemCount - 1]) {
                requireView().findViewById<BnhpButton>(ViewIds.btn_email_skip).fadeIn()
                return
            }
        }
        requireView().findViewById<BnhpButton>(ViewIds.btn_email_skip).fadeOutGone(100)
    }

    /**
     * The toolbar back arrow delegates to the flow's back handling instead of paging inside this
     * fragment.
     */
    private fun setupBackButton() {
        requireView().findViewById<View>(ViewIds.flow_toolbar).findViewById<ImageView>(ViewIds.back_button)
            .setOnClickListener {
                onBackClick(it)
            }
    }

    /**
     * Blocks further continue taps, then waits 400 ms on the main thread before building the
     * dialog. If the user details are not loaded yet, the title and subtitle are left unset. A
     * missing first name becomes a single space in the title.
     */
    private fun showSuccessDialogIfNeeded() {
        if (shouldShowSuccessDialog) {
            requireView().findViewById<BnhpButton>(ViewIds.continue_button).isClickable = false
            successDialogJob = MainScope().launch {
                delay(400L)
                val dialog: SuccessDialog = DialogFactory.createCustomDialog(context)

                viewModel.userDetails.value?.let {
                    val name: String? = it.firstName
                    dialog.setTitle(dialog.context.getString(
                        R.string.on_boarding_finish_title, name ?: " ")
                    )
                    dialog.setSubtitle(dialog.context.getString(R.string.on_boarding_finish_subtitle))
                }

                successDialog = dialog
                successDialog.setListener(object : SuccessDialog.SuccessListener {
                    // Confirming the dialog ends onboarding and passes on the user's product type
                    // from the view model.
                    override fun onSuccess() {
                        submitResult(
                            NavigationAction.CONTINUE,
                            OnBoardingResult.OnBoardingEnd(viewModel.getUserBitProductType())
                        )
                    }
                })

                context?.getString(R.string.fill_details_end)?.let {
                    ScreenAnalytics.trackScreen(it, activityFlow)
                }
                // The details update starts only after the dialog is shown, so the result branches
                // can play or dismiss it.
                successDialog.showWithFragment(this@OnBoardingMainFragment, true)
                observeFormState()
            }
        }
    }

    /**
     * Observes the update result for as long as the view lives. Success and failure are acted on
     * only when the pager is on its last page. In every case, user permissions are reloaded
     * afterwards.
     */
    private fun observeFormState() {
        viewModel.updateUserDetails(currentPassword).observe(viewLifecycleOwner) {
            when (it) {
                is ApiResult.Success -> {
                    val pager: ViewPager2 = requireView().findViewById(ViewIds.pager)
                    if (pager.isLastPage()) {
                        // Marks onboarding as done in the shared store before the dialog plays its
                        // animation.
                        StaticFileStore.getOnBoardingStatus().onboardingStatus = OnBoardingStatus.ONBOARDING_DONE
                        successDialog.playAndAnnounce()
                        ActionEvents.trackActionWithPage(context?.getString(R.string.fill_details_end), "")
                    }
                }
                is ApiResult.EmptyState, is ApiResult.Error -> {
                    val pager: ViewPager2 = requireView().findViewById(ViewIds.pager)
                    if (pager.isLastPage()) {
                        // On an empty or failed result, the dialog is removed and the error popup
                        // offers a way back.
                        successDialog.dismiss()
                        showErrorPopup()
                    }
                }
            }
            viewModel.loadUserPermissions()
        }
    }

    override fun onBindStep(currentStepView: View, stepData: Any?) {
        // No data needed
    }

    /**
     * Picks the starting page. With shouldShowLastForm set, it returns the index of the last form.
     * Otherwise it returns the first form that is not both filled and valid, except that index 1
     * maps to 0 for users whose status is not NEW. For example, with forms [complete, incomplete,
     * ...], a NEW user starts at 1 and any other user at 0. If every form is complete, or there
     * are none, it returns 0.
     */
    private fun findFirstIncompletePage(): Int {
        // Jump straight to the last form when requested.
        if (shouldShowLastForm) {
            for ((index, form) in pagerAdapter.getFormFragments().withIndex()) {
                if (form == pagerAdapter.getFormFragments()[pagerAdapter.itemCount - 1]) {
                    return index
                }
            }
        }
        // Otherwise open the first form that is not complete and valid.
        pagerAdapter.getFormFragments().forEachIndexed { index, form ->
            if (!(form.formImp.allFieldsAreFilled() && form.formImp.isValidForm())) {
                return if (index == 1 && StaticFileStore.getUserStatus() != UserStatusEnum.NEW) 0 else index
            }
        }
        return 0
    }

    /**
     * setupPager must run first because the progress bar reads the pager's starting item and the
     * adapter's size. For example, starting on item 1 of 4 forms shows progress 2 of 4.
     */
    private fun initViews() {
        setupPager()
        setupBackButton()
        showSuccessDialogIfNeeded()
        val progressBar = requireView().findViewById<ProgressBar>(ViewIds.progressBar)
        progressBar.max = pagerAdapter.itemCount
        progressBar.progress = requireView().findViewById<ViewPager2>(ViewIds.pager).currentItem + 1
        progressBar.contentDescription =
            context?.getString(R.string.your_position, progressBar.progress, progressBar.max)
        val pager: ViewPager2 = requireView().findViewById(ViewIds.pager)
        // We should set some default values on the pager and continue button.
        if (pagerAdapter.getFormFragments()[pager.currentItem].formImp.fieldType == OnboardingFormType.Address) {
            setSearchAddressVisible(false)
        } else {
            refreshContinueButton()
        }
        refreshSkipButton()
        requireView().findViewById<BnhpButton>(ViewIds.continue_button).setOnClickListener {
            onContinueClicked(it)
        }
        requireView().findViewById<BnhpButton>(ViewIds.btn_email_skip).setOnClickListener {
            onSkipClicked(it)
        }
    }

    private fun onBackClick(view: View) {
        activityFlow.onBackPressed()
    }

    /**
     * Always records the tap. Nothing else happens unless the current form implements Skippable
     * and reports isSkippable. In that case its fields are saved and the keyboard is hidden. The
     * last page then ends with PinCodeResult, and any other page advances.
     */
    private fun onContinueClicked(view: View) {
        ActionEvents.trackFillDetailsOkAction(
            viewModel.getFormTitle(pagerAdapter.getFormFragments()[requireView().findViewById<ViewPager2>(ViewIds.pager).currentItem].formImp.fieldType),
            viewModel.getFormOkActionText(pagerAdapter.getFormFragments()[requireView().findViewById<ViewPager2>(ViewIds.pager).currentItem].formImp.fieldType)
        )
        val pager: ViewPager2 = requireView().findViewById(ViewIds.pager)
        val currentFormFragment: OnboardingFormFragment = pagerAdapter.getFormFragments()[pager.currentItem]
        if ((currentFormFragment as? Skippable)?.isSkippable == true) {
            viewModel.saveFormFields(currentFormFragment.formImp)
            activity?.let { activity -> activity.hideKeyboard() }
            MainScope().launch {
                if (!pager.isLastPage()) {
                    movePage(true)
                } else {
                    submitResult(NavigationAction.CONTINUE, OnBoardingResult.PinCodeResult)
                }
            }
        }
    }

    /**
     * Leaves with the same result as finishing the last page, but without saving the current
     * form's fields.
     */
    private fun onSkipClicked(view: View) {
        // User chose to skip the email page and go to the next flow.
        submitResult(NavigationAction.CONTINUE, OnBoardingResult.PinCodeResult)
    }

    /**
     * Swiping is disabled, so paging happens only in code. The neighbouring pages stay alive
     * through the offscreen limit of 1. The start page is set without animation, and the header is
     * set here directly for that page. The callback registered below handles later changes.
     */
    private fun setupPager() {
        val pager: ViewPager2 = requireView().findViewById(ViewIds.pager)
        pager.adapter = pagerAdapter
        pager.offscreenPageLimit = 1
        pager.isUserInputEnabled = false
        pager.setCurrentItem(findFirstIncompletePage(), false)
        requireView().findViewById<AnimationHeaderView>(ViewIds.animationView).setProgressBar(pager.currentItem)
        val headerView: AnimationHeaderView = requireView().findViewById(ViewIds.animationView)
        val onboardingFormType: OnboardingFormType = pagerAdapter.getFormFragments()[pager.currentItem].formImp.fieldType
        headerView.setProgressWithAnimation(
            onboardingFormType.getAnimationIntro(),
            onboardingFormType.getAnimationOutro(),
            pager.currentItem
        )
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Form work uses pager.currentItem, while the header uses the position argument. The
            // current form is refilled from the view model before its button state and submitted
            // fields are refreshed.
            override fun onPageSelected(position: Int) {
                val pager: ViewPager2 = requireView().findViewById(ViewIds.pager)
                viewModel.populateFormFields(false, pagerAdapter.getFormFragments()[pager.currentItem].formImp)
                if (pagerAdapter.getFormFragments()[pager.currentItem].formImp.fieldType == OnboardingFormType.Address) {
                    // Update OK button appearance.
                    setSearchAddressVisible(false)
                } else {
                    refreshContinueButton()
                }
                pagerAdapter.getFormFragments()[pager.currentItem].submitFields(pagerAdapter.getFormFragments()[pager.currentItem].formImp.currentItemList)
                refreshSkipButton()
                val backButton: ImageView =
                    requireView().findViewById<View>(ViewIds.flow_toolbar).findViewById<ImageView>(ViewIds.back_button)
                // Announces the back button and focuses it, so screen-reader users start the new
                // page at the toolbar.
                backButton.announceForAccessibility(backButton.contentDescription)
                backButton.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                val headerView: AnimationHeaderView = requireView().findViewById(ViewIds.animationView)
                val onboardingFormType: OnboardingFormType = pagerAdapter.getFormFragments()[position].formImp.fieldType
                headerView.setProgressWithAnimation(
                    onboardingFormType.getAnimationIntro(),
                    onboardingFormType.getAnimationOutro(),
                    position
                )
            }
        })
    }

    /**
     * The current form reports its validity here, and the continue button's enabled state follows
     * it.
     */
    override fun onValidityChanged(isFormValid: Boolean) {
        val button: BnhpButton = requireView().findViewById(ViewIds.continue_button)
        button.setButtonEnabled(isFormValid)
    }

    /**
     * Always records the back action. On the first page it returns true and leaves the back
     * handling to the caller. On any later page it steps back one page and returns false.
     */
    fun handleBackPressed(): Boolean {
        ActionEvents.trackPageBack(
            viewModel.getFormTitle(pagerAdapter.getFormFragments()[requireView().findViewById<ViewPager2>(ViewIds.pager).currentItem].formImp.fieldType),
            PaymentsApp.getInstance().getString(R.string.report_back)

        )
        val pager = requireView().findViewById<ViewPager2>(ViewIds.pager)
        // If not the first page, move back a page. On the first page return true.
        return if (pager.currentItem > 0) {
            movePage(false)
            false
        } else if (pager.currentItem == 0) {
            true
        } else {
            false
        }
    }

    /**
     * Advances one page and hides the keyboard whenever a form reports that field editing started.
     */
    override fun onFieldEditStarted() {
        val view: ViewPager2 = requireView().findViewById(ViewIds.pager)
        if (view.currentItem < pagerAdapter.itemCount) {
            // Move forward a page.
            movePage(true)
            activity?.let { activity -> activity.hideKeyboard() }
        }
    }

    /**
     * Switches the current address form between two modes. When the city is unknown and the
     * editable view was not requested, it shows the search page and hides the continue button.
     * Otherwise it shows the edit page, filled from the view model, with the continue button
     * visible. Both paths end by submitting the form's current item list.
     */
    override fun setSearchAddressVisible(visible: Boolean) {
        val userAddress: String? = viewModel.userDetails.value?.address?.city
        val pager: ViewPager2 = requireView().findViewById(ViewIds.pager)
        // Without a known city the address search is shown, unless the editable address was requested.
        if (userAddress == null && !visible) {
            pagerAdapter.getFormFragments()[pager.currentItem].formImp.setAddressPage()
            requireView().findViewById<View>(ViewIds.continue_button).fadeOutGone(100)
        } else {
            pagerAdapter.getFormFragments()[pager.currentItem].formImp.setEditAddressPage()
            viewModel.populateFormFields(visible, pagerAdapter.getFormFragments()[pager.currentItem].formImp)
            updateContinueButtonText()
            pagerAdapter.getFormFragments()[pager.currentItem].onFormFilled()
            requireView().findViewById<View>(ViewIds.continue_button).fadeIn()
        }
        pagerAdapter.getFormFragments()[pager.currentItem].submitFields(pagerAdapter.getFormFragments()[pager.currentItem].formImp.currentItemList)
    }

    /**
     * Opens the FAQ sheet at the requested question in the KYC set.
     */
    override fun onFaqRequested(questionIndex: Int) {
        FaqBottomSheetDialog(questionIndex, FaqType.KYC).show(requireFragmentManager(), "FAQBottomSheetDialog")
    }

    /**
     * Shows nothing when there is no activity or the button text cannot be resolved. Closing the
     * popup leaves the flow with BackResult.
     */
    fun showErrorPopup() {

        val btnText = context?.getString(R.string.bitgov_qr_error_popup_btn_text)
        activity?.let {
            if (btnText != null) {
                it.showPopup(
                    context?.getString(R.string.something_went_wrong_title),
                    context?.getString(R.string.something_went_wrong_message),
                    btnText
                ) { dialog ->
                    dialog.dismiss()
                    submitResult(NavigationAction.CONTINUE, OnBoardingResult.BackResult)
                }
            }
        }
    }

    /**
     * Inflated without attaching to the container, so the host fragment attaches the root itself.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return DataBindingUtil.inflate<OnboardingScreenBinding>(
            inflater,
            R.layout.kyc_regulation_main_fragment,
            container,
            false
        ).root
    }

    override fun onRootViewReady(rootView: View) {
    }

    override fun onContentViewReady(contentView: View) {
        super.onContentViewReady(contentView)
        // The adapter shares this fragment's view model and must exist before initViews.
        pagerAdapter = OnboardingPagerAdapter(this, viewModel)

        // The name form is dropped only for NEW users whose stored first and last names both
        // already pass validation.
        if (StaticFileStore.getUserStatus() == UserStatusEnum.NEW &&
            OnboardingFieldType.FirstNameEditText.isValid(viewModel.userDetails.value?.firstName) &&
            OnboardingFieldType.LastNameEditText.isValid(viewModel.userDetails.value?.lastName)
        ) {
            // The name is already known, so the name form is skipped.
            pagerAdapter.removeFormType(OnboardingFormType.Name)
        }
        // The arguments must be read before initViews, because the starting page and the success
        // dialog both depend on these flags.
        shouldShowSuccessDialog = arguments?.getBoolean("SHOULD_SHOW_ONBOARDING_SUCCESS_DIALOG", false) ?: false
        shouldShowLastForm = arguments?.getBoolean("SHOULD_SHOW_LAST_FORM", false) == true
        currentPassword = arguments?.getString("CURRENT_PASSWORD", "");
        initViews()
        // Keyboard observation is registered once the content view is ready, with this fragment
        // as listener.
        observeKeyboardState(this)
    }

    /**
     * White background for this screen.
     */
    override fun getDefaultBackground(): Int {
        return R.color.white
    }

    /**
     * Collapses the app bar while the keyboard is shown and animates the bottom margin with the keyboard height.
     */
    override fun onKeyboardStateChanged(keyboardShown: Boolean) {
        // The app bar collapses while the keyboard is shown and expands when it hides.
        // measureBottomMargin runs first, so the original margin is cached before any change.
        val appBarLayout: DragDisabledAppBarLayout? = view?.findViewById(ViewIds.app_bar_layout)
        measureBottomMargin()
        if (keyboardShown) {
            appBarLayout?.setExpanded(false, true)
        } else {
            appBarLayout?.setExpanded(true, true)
        }

        activity?.let {
            // While the keyboard is up, the layout's bottom margin follows the keyboard height.
            // When it hides, the cached original margin is restored.
            it.observeKeyboardHeight { keyboardHeight ->
                val layout = view?.findViewById<LinearLayout>(ViewIds.customizableLayout)

                if (layout != null) {
                    when {
                        keyboardShown -> layout.setMarginBottom(keyboardHeight, false)
                        else -> layout.setMarginBottom(measureBottomMargin(), true)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancels a pending success-dialog coroutine, so it does not run after the view is gone.
        successDialogJob?.cancel()
    }

    private fun measureBottomMargin(): Int {
        // Returns the value cached on first use. It is never measured again.
        return bottomMarginLazy
    }

    companion object {

        /**
         * Creates a new instance of OnBoardingMainFragment with the given arguments.
         */
        fun newInstance(arguments: Bundle): OnBoardingMainFragment {
            // The constructor is private, so every instance is built here with its arguments
            // attached.
            val fragment = OnBoardingMainFragment()
            fragment.arguments = arguments
            return fragment
        }

    }
}
