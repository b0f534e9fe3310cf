/*
 * Builds the profile screen of a flow and turns each tap on it into a result that the surrounding
 * flow uses to navigate. createView inflates the layout, applies the team-member styling and asks
 * the view model to fetch banks when no bank-number map is cached. onBindStep then fills the
 * credit card slot and the dynamic buttons and wires the fixed buttons. onContentViewReady adds
 * the bank account row, the name, the name masking and the new-feature badge. Most taps call
 * submitResult with a ProfileActionsDataModel. Actions gated by a UserPermissionsType fall back to
 * a popup that leads to KYC_REGULATION instead. Every screen reads StaticFileStore, whose
 * agreement details, feature flags and shared config the helpers query directly.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import com.bit.bitui.component.BnhpTextView
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.base.utils.DateFormatter
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.ViewIds
import com.valvinia.payments.paymentsapp.adapters.DynamicButtonAdapter
import com.valvinia.payments.paymentsapp.adapters.DynamicButtonsRecyclerView
import com.valvinia.payments.paymentsapp.analytics.WalletEvents
import com.valvinia.payments.paymentsapp.analytics.LoanTrackingEvents
import com.valvinia.payments.paymentsapp.analytics.ActionEvents
import com.valvinia.payments.paymentsapp.analytics.AbandonmentEvents
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FlowNavigator
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.StartFlowDataModel
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.ProfileActionsFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.ProfileActionsFlow.ProfileAction
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.ProfileActionsFlow.ProfileActionsDataModel
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.RequestLoanFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.viewmodels.FragmentProfileViewModel
import com.valvinia.payments.paymentsapp.binding.BankAccountBinding
import com.valvinia.payments.paymentsapp.binding.BaseFragmentProfileBinding
import com.valvinia.payments.paymentsapp.binding.EmptyBankAccountBinding
import com.valvinia.payments.paymentsapp.dialogs.RecyclerPopupDialog
import com.valvinia.payments.paymentsapp.errors.PopupType
import com.valvinia.payments.paymentsapp.network.api.ApiResult
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.entities.server.response.DisplayButton
import com.valvinia.payments.paymentsapp.entities.server.response.login.P2pAgreementAccountDeailsDataItem
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.foreignloan.ForeignLoanFlow
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.response.LoanEntitlementOrderResponse
import com.valvinia.payments.paymentsapp.modules.loanCal.dataModels.network.response.LoanType
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserPermissionsType
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.utils.view.openLink
import com.valvinia.payments.paymentsapp.utils.view.showRecyclerPopup
import com.valvinia.payments.paymentsapp.faq.ButtonItem
import fr.welvivik.sdk.nfc.NfcHceManager
import com.soltefen.mobile.Glassbox
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.util.Date

/**
 * Acts as a flow step and as a FlowNavigator. The navigator callbacks map to the activity's
 * progress indicator and to submitResult, so other code can move the flow on through this
 * fragment.
 */
class BaseFragmentStep : FrameFlowFragment(), FlowNavigator {

    companion object Factory {
        /**
         * Takes no arguments. Everything the screen shows is read from StaticFileStore and the
         * view model at bind time.
         */
        fun create(): BaseFragmentStep = BaseFragmentStep()
    }

    /**
     * Built on first use, when a dynamic button is tapped, so flowActivity is read only at that
     * point.
     */
    private val helperLazy by lazy { DisplayButtonHandler(this, flowActivity) }
    /**
     * The view model is scoped to this fragment. It is first touched in createView, where
     * fetchBanks may run, and later supplies the name, the permissions and the loan order.
     */
    private val viewModelLazy by viewModels<FragmentProfileViewModel>()
    /**
     * Picasso keeps only a weak reference to a Target. Storing the anonymous target here keeps it
     * alive until the profile image load finishes.
     */
    private var profileImageTarget: Target? = null

    override fun onRootViewReady(fragmentView: View?) {
    }

    /**
     * Paired with dismissDialog. Both drive the activity's shared progress indicator, not a dialog
     * owned by this fragment.
     */
    override fun showDialog() {
        flowActivity.showProgress()
    }

    /**
     * Uses the same team-access test and drawable as applyTeamMemberStyle, so the default
     * background matches the one set on the root view.
     */
    override fun getDefaultBackground(): Int {
            return if (hasTeamAccess()) {
                R.drawable.ic_androidbg
            } else {
                R.drawable.light_dark_blue_gradient
            }
        }

    /**
     * Runs after the view exists. Each findViewById uses !!, so a missing view or id throws here.
     * The card slot and the dynamic buttons are filled before the fixed buttons get their
     * listeners.
     */
    override fun onBindStep(fragmentView: View?, data: Any?) {

        populateCreditCards()
        setupDynamicButtons()


        // Each fixed button forwards to a track method. Most of these submit a ProfileAction. Some
        // first check a permission and show the complete-details popup instead.
        view?.findViewById<ImageButton>(ViewIds.backButton)!!.setOnClickListener {
            trackBackClick(it)
        }

        view?.findViewById<ConstraintLayout>(ViewIds.bitGovPaymentsButton)!!.setOnClickListener {
            trackBitGovClick(it)
        }

        view?.findViewById<BnhpTextView>(ViewIds.directDebitButton)!!.setOnClickListener {
            trackDirectDebitClick(it)
        }
        view?.findViewById<BnhpTextView>(ViewIds.notificationsButton)!!.setOnClickListener {
            trackNotificationsClick(it)
        }
        view?.findViewById<BnhpTextView>(ViewIds.faqButton)!!.setOnClickListener {
            trackFaqClick(it)
        }
        view?.findViewById<BnhpTextView>(ViewIds.contactUsButton)!!.setOnClickListener {
            trackContactUsClick(it)
        }
        view?.findViewById<BnhpTextView>(ViewIds.securitySettingsButton)!!.setOnClickListener {
            trackSecurityClick(it)
        }
        view?.findViewById<ImageView>(ViewIds.editNameButton)!!.setOnClickListener {
            trackEditUsernameClick(it)
        }

        view?.findViewById<BnhpTextView>(ViewIds.accessibilityButton)!!.setOnClickListener {
            trackAccessibilityClick(it)
        }
        // When the wallet feature flag is off, the wallet settings row is GONE, so it takes no
        // space and gets no listener. When the flag is on, the row is made visible and wired.
        if (StaticFileStore.getFeaturesMap().wallet()) {
            view?.findViewById<ConstraintLayout>(ViewIds.walletSettingsButton)!!.visibility = View.VISIBLE
            view?.findViewById<ConstraintLayout>(ViewIds.walletSettingsButton)!!.setOnClickListener {
                trackWalletClick(it)
            }
        } else {
            view?.findViewById<ConstraintLayout>(ViewIds.walletSettingsButton)!!.visibility = View.GONE
        }
    }


    /**
     * Fills the parts that read agreement data and the view model: the bank row, the name, the
     * name masking and the badge.
     */
    override fun onContentViewReady(view: View) {
        populateBankAccounts()
        bindProfileName()
        markNameSensitive()
        showBitGovBadge()
        // The screen is tracked only while the fragment is attached to an activity.
        activity?.let {
            ScreenAnalytics.trackScreen(getString(R.string.profile_screen), it)
        }

    }


    /**
     * Inflates without attaching, because the returned view is attached by the caller. The team
     * styling is applied to the root before it is returned.
     */
    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BaseFragmentProfileBinding.inflate(inflater, container, false)
        val generateDynatrace = binding.root
        applyTeamMemberStyle(generateDynatrace!!)
        val stringCache = StaticFileStore.getBankNumberStringMap()
        // A null or empty bank-number map triggers fetchBanks. A map with at least one entry is
        // treated as already loaded, and no fetch happens.
        if (stringCache == null || stringCache.isEmpty()) {
            viewModelLazy.fetchBanks()
        }
        return binding.root!!
    }

    private fun bindProfileName() {
        // The name is set once from welcomeText. Only the edit icon follows canUpdateName. When it
        // is false, the icon goes INVISIBLE, keeping its space.
        view?.findViewById<BnhpTextView>(ViewIds.profileNameText)!!.text = viewModelLazy.welcomeText
        viewModelLazy.canUpdateName().observe(viewLifecycleOwner) {
            view?.findViewById<ImageView>(ViewIds.editNameButton)!!.visibility = if (it) View.VISIBLE
            else View.INVISIBLE
        }
    }

    /**
     * Both must hold: the feature map must allow team members and the agreement must mark the user
     * as one. If either is false, the regular styling is used.
     */
    private fun hasTeamAccess(): Boolean {
        return StaticFileStore.getFeaturesMap().isTeamMemberAllowed() && StaticFileStore.getAgreementDetails().isTeamMember()
    }

    private fun trackBackClick(view: View) {
        // The only handler that submits NavigationAction.BACK. Every other handler continues the
        // flow.
        submitResult(NavigationAction.BACK, ProfileActionsDataModel(ProfileAction.BACK))
    }

    /**
     * Gated by REGISTER_TAP_TO_PAY. With the permission, an empty or null walletId plus the wallet
     * flag gives SUGGEST_WALLET. A set walletId, or the flag off, gives WALLET_SETTINGS.
     */
    private fun trackWalletClick(view: View) {
        if (viewModelLazy.hasUserPermission(UserPermissionsType.REGISTER_TAP_TO_PAY)) {
            submitResult(
                NavigationAction.CONTINUE,
                ProfileActionsDataModel(
                    if (StaticFileStore.getAgreementDetails().walletId.isNullOrEmpty() &&
                        StaticFileStore.getFeaturesMap().wallet
                    ) {
                        ProfileAction.SUGGEST_WALLET
                    } else {
                        ProfileAction.WALLET_SETTINGS
                    }
                )
            )
        } else {
            showCompleteDetailsPopup()
        }
    }

    private fun trackBitGovClick(view: View) {
        // Without BITGOV_PAYMENT, the permissions popup is shown instead of navigating.
        if (viewModelLazy.hasUserPermission(UserPermissionsType.BITGOV_PAYMENT)) {
            submitResult(NavigationAction.CONTINUE, ProfileActionsDataModel(ProfileAction.BITGOV_PAYMENTS))
        } else {
            showCompleteDetailsPopup()
        }
    }

    /**
     * Direct debit, notifications, FAQ, contact and security submit their action with no
     * permission check.
     */
    private fun trackDirectDebitClick(view: View) {
        submitResult(NavigationAction.CONTINUE, ProfileActionsDataModel(ProfileAction.DIRECT_DEBIT_MANDATE))
    }

    private fun trackNotificationsClick(view: View) {
        submitResult(NavigationAction.CONTINUE, ProfileActionsDataModel(ProfileAction.NOTIFICATIONS))
    }

    private fun trackFaqClick(view: View) {
        submitResult(NavigationAction.CONTINUE, ProfileActionsDataModel(ProfileAction.FAQ))
    }

    private fun trackContactUsClick(view: View) {
        submitResult(NavigationAction.CONTINUE, ProfileActionsDataModel(ProfileAction.CONTACT_US))
    }

    private fun trackSecurityClick(view: View) {
        submitResult(NavigationAction.CONTINUE, ProfileActionsDataModel(ProfileAction.SECURITY_SETTINGS))
    }

    private fun trackEditUsernameClick(view: View) {
        // The permission is checked on tap, separately from canUpdateName. canUpdateName only
        // decides whether the edit icon is visible.
        if (viewModelLazy.hasUserPermission(UserPermissionsType.UPDATE_NAME)) {
            submitResult(NavigationAction.CONTINUE, ProfileActionsDataModel(ProfileAction.SETTINGS_EDIT_USERNAME))
        } else {
            showCompleteDetailsPopup()
        }
    }

    private fun trackAccessibilityClick(view: View) {
        // Opens a URL instead of submitting a result, so the flow does not move.
        openAccessibilityPolicy()
    }

    /**
     * Set on the default bank account row in populateBankAccounts.
     */
    private fun trackManageBankAccountsClick(view: View) {
        submitResult(NavigationAction.CONTINUE, ProfileActionsDataModel(ProfileAction.MANAGE_BANK_ACCOUNTS))
    }

    private fun trackAddBankAccountClick(view: View) {
        // Set on the empty bank row. Without ADD_BANK_ACCOUNT, the tap shows the permissions
        // popup.
        if (viewModelLazy.hasUserPermission(UserPermissionsType.ADD_BANK_ACCOUNT)) {
            submitResult(NavigationAction.CONTINUE, ProfileActionsDataModel(ProfileAction.ADD_BANK_ACCOUNT))
        } else {
            showCompleteDetailsPopup()
        }
    }

    private fun trackAddCreditCardClick(view: View) {
        // Used on the empty card slot when bitCardRequest is on, and leads to CREDIT_CARD_MANAGER.
        // The Alt variant below uses the same permission but leads to ADD_CREDIT_CARD.
        if (viewModelLazy.hasUserPermission(UserPermissionsType.ADD_CREDIT_CARD)) {
            submitResult(NavigationAction.CONTINUE, ProfileActionsDataModel(ProfileAction.CREDIT_CARD_MANAGER))
        } else {
            showCompleteDetailsPopup()
        }
    }

    private fun trackAddCreditCardAltClick(view: View) {
        if (viewModelLazy.hasUserPermission(UserPermissionsType.ADD_CREDIT_CARD)) {
            submitResult(NavigationAction.CONTINUE, ProfileActionsDataModel(ProfileAction.ADD_CREDIT_CARD))
        } else {
            showCompleteDetailsPopup()
        }
    }

    /**
     * Wired to the card-and-wallet layout. The Alt variant is wired to the unavailable-wallet
     * layout. Both lead to CREDIT_CARD_MANAGER.
     */
    private fun trackCreditCardManagerClick(view: View) {
        submitResult(NavigationAction.CONTINUE, ProfileActionsDataModel(ProfileAction.CREDIT_CARD_MANAGER))
    }

    private fun trackCreditCardManagerAltClick(view: View) {
        submitResult(NavigationAction.CONTINUE, ProfileActionsDataModel(ProfileAction.CREDIT_CARD_MANAGER))
    }

    private fun trackAddCcBannerClick(view: View) {
        // Sends the wallet analytics event before navigating, so the event is logged even if the
        // navigation fails.
        WalletEvents.trackWalletClick(getString(R.string.add_cc_banner))
        submitResult(NavigationAction.CONTINUE, ProfileActionsDataModel(ProfileAction.CREDIT_CARD_MANAGER))
    }

    private fun openAccessibilityPolicy() {
        // The URL comes from the shared config's profileUrls and is opened through openUrl.
        val url = StaticFileStore.getMutual().profileUrls.accessibilityPolicy

        openUrl(url)
    }

    /**
     * Shared fallback for every permission-gated action.
     */
    private fun showCompleteDetailsPopup() {
        // Confirming tracks the button, submits KYC_REGULATION and then dismisses the popup.
        // Cancelling tracks abandonment and dismisses, so the flow stays on this screen.
        RecyclerPopupDialog.create(
            PopupType.PERMISSIONS_POPUP.buildItems(),
            object : ButtonItem.ButtonListener {
                override fun onClick(type: ButtonItem.ButtonType2) {
                    ActionEvents.trackPopUpAction(
                        context?.getString(R.string.pop_up_complete_more_details_button)
                    )
                    submitResult(NavigationAction.CONTINUE, ProfileActionsDataModel(ProfileAction.KYC_REGULATION))
                    RecyclerPopupDialog.dismissIn(flowActivity.supportFragmentManager)
                }
            }
        ).withCancelAction {
            AbandonmentEvents.trackAbandonment(
                context?.getString(R.string.close_x),
                context?.getString(R.string.pop_up_complete_more_details)
            )
            RecyclerPopupDialog.dismissIn(flowActivity.supportFragmentManager)
        }.show(flowActivity.supportFragmentManager, "BaseRecyclerPopupDialog")
        // The popup is tracked as a screen using its title string, and only while a context is
        // available.
        context?.getString(R.string.pop_up_complete_more_details)?.let { title ->
            ScreenAnalytics.trackScreen(title, flowActivity)
        }
    }

    /**
     * Reached only for the BRANOTEC_NOT_ALLOWED loan type. Once the popup's action runs, it opens
     * the installed app when one answers the configured package id. Otherwise it opens the loans
     * link.
     */
    private fun openBranotecLoanApp() {
        activity?.showRecyclerPopup(
            PopupType.LOAN_TYPE_BRANOTEC_NOT_VALID_POPUP.buildItems(),
            true
        ) {
            // Stays null when there is no activity or package manager, or when no launch intent
            // exists for the package id.
            var launchIntent: Intent? = null
            activity?.packageManager?.let { manager ->
                launchIntent = manager.getLaunchIntentForPackage(flowActivity.getString(R.string.branotec_package_id))
            }

            // In the fallback, the loans URL is opened as a link. An ActivityNotFoundException is
            // caught and only printed, and the lambda then returns without launching anything.
            if (launchIntent == null) {
                try {
                    activity?.let {
                        it.openLink(StaticFileStore.getMutual().externalLinks.loansUrl)
                    }
                } catch (e: ActivityNotFoundException) {
                    e.printStackTrace()
                }
                return@showRecyclerPopup
            }
            // The loans URL is passed as the intent's data to the launched app.
            launchIntent!!.data = Uri.parse(StaticFileStore.getMutual().externalLinks.loansUrl)
            startActivity(launchIntent)
        }
    }

    private fun openUrl(url: String) {
        // Builds an ACTION_VIEW intent. Any exception from parsing or from startActivity, such as
        // no app able to handle the link, is caught, so the tap then does nothing.
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(url)
            startActivity(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * The container is cleared first, so binding again does not stack card views. Exactly one of
     * four layouts is added, chosen by WalletState.
     */
    private fun populateCreditCards() {
        view?.findViewById<LinearLayout>(ViewIds.creditCardContainer)!!.removeAllViews()
        val context = context

        // A null context gives a null subject, which falls to else and leaves the slot empty. For
        // example, cards present with a walletId set, NFC and HCE allowed and the wallet flag on
        // resolve to CARD_AND_WALLET.
        val cardView = when (context?.let { WalletState.resolveState(it) }) {
            WalletState.EMPTY -> {
                LayoutInflater.from(context).inflate(R.layout.empty_credit_card_item, null, false).also {
                    // The empty slot's target depends on bitCardRequest. Both choices check
                    // ADD_CREDIT_CARD on tap.
                    if (StaticFileStore.getFeaturesMap().bitCardRequest()) {
                        it.setOnClickListener { view -> trackAddCreditCardClick(view) }
                    } else {
                        it.setOnClickListener { view -> trackAddCreditCardAltClick(view) }
                    }
                }
            }
            WalletState.UNAVAILABLE_WALLET -> {
                LayoutInflater.from(context).inflate(R.layout.credit_card_unavailable_wallet_item, null, false).also {
                    // The masked number always comes from the first card in the agreement's list.
                    it.findViewById<BnhpTextView>(ViewIds.unavailableWalletCardNumber).text = getCreditCardMaskedNumber()
                    it.setOnClickListener { view -> trackCreditCardManagerAltClick(view) }
                }
            }
            WalletState.CARD_AND_WALLET -> {
                LayoutInflater.from(context).inflate(R.layout.credit_card_with_wallet_item, null, false).also {
                    it.findViewById<BnhpTextView>(ViewIds.cardWithWalletNumber).text = getCreditCardMaskedNumber()

                    it.setOnClickListener { view -> trackCreditCardManagerClick(view) }
                }
            }
            WalletState.WALLET_NOTICE -> {
                LayoutInflater.from(context).inflate(R.layout.credit_card_wallet_notice_item, null, false).also {
                    it.findViewById<BnhpTextView>(ViewIds.walletNoticeCardNumber).text = getCreditCardMaskedNumber()

                    it.setOnClickListener { view -> trackAddCcBannerClick(view) }

                }
            }
            else -> null
        }
        // cardView is null only when the context was null.
        if (cardView != null) {
            view?.findViewById<LinearLayout>(ViewIds.creditCardContainer)!!.addView(cardView)
        }

    }

    /**
     * Replaces the "xxxx" placeholder in the string resource with the first card's suffix. With
     * suffix 1234, each "xxxx" in the template becomes 1234. With no cards, the placeholder is
     * replaced by itself, so the template text shows unchanged.
     */
    private fun getCreditCardMaskedNumber(): String {
        var leadingDigits: String = getString(R.string.credit_card_number_4_text)
        val last4: String = if (StaticFileStore.getAgreementDetails().creditCards.isNotEmpty()) {
            StaticFileStore.getAgreementDetails().creditCards[0].suffixPlasticCardNumber
        } else {
            "xxxx"
        }
        leadingDigits = leadingDigits.replace("xxxx", last4)
        return leadingDigits
    }

    /**
     * The list is built once per bind from the config and the feature flags. Only onButtonSelected
     * does any work; onMoreButtonsSelected is empty.
     */
    private fun setupDynamicButtons() {

        view?.findViewById<DynamicButtonsRecyclerView>(ViewIds.dynamicButtonsRecycler)!!.showButtons(
            buildDynamicButtons(),
            object : DynamicButtonAdapter.ButtonClickListener {
                override fun onMoreButtonsSelected(buttonsList: List<DisplayButton>) {
                }

                override fun onButtonSelected(buttonDataModel: DisplayButton) {

                    // LOAN buttons are handled here first. Without CREATE_LOAN the permissions
                    // popup is shown. With it, a progress indicator appears and the entitlement
                    // order is observed.
                    if (buttonDataModel.processDirectionCode == DisplayButton.ProcessDirectionCode.LOAN.value) {
                        if (!viewModelLazy.hasUserPermission(UserPermissionsType.CREATE_LOAN)) {
                            showCompleteDetailsPopup()
                        } else {
                            // Shown before the request. handleLoanResult hides it.
                            flowActivity.showProgress()
                            LoanTrackingEvents.trackLoanRequestClick(getString(R.string.menu_source))
                            // The loan result is handled when getEntitlementLoanOrder emits, scoped to the
                            // view lifecycle. The progress dialog shown just above is hidden at
                            // the start of handleLoanResult for every outcome.
                            viewModelLazy.getEntitlementLoanOrder().observe(viewLifecycleOwner) {
                                handleLoanResult(this@BaseFragmentStep, it)
                            }
                        }
                    }

                    // Runs for every selected button, LOAN included. It also runs when the
                    // permissions popup was just shown, so the helper always sees the tap.
                    context?.let {
                        helperLazy.onButtonClicked(
                            it,
                            buttonDataModel
                        )
                    }
                }
            })
    }

    /**
     * Only Success, Error and EmptyState are acted on. A Success with a loanType other than CAL,
     * BRANOTEC or BRANOTEC_NOT_ALLOWED does nothing beyond hiding the dialog.
     */
    private fun handleLoanResult(fragment: BaseFragmentStep, result: ApiResult<LoanEntitlementOrderResponse>) {
        fragment.flowActivity.hideProgress()
        if (result is ApiResult.Success<LoanEntitlementOrderResponse>) {
            // The loan type is nullable. A null type matches no branch and falls to the empty
            // else.
            val loanResponseType: Int? = result.data.loanType
            when (loanResponseType) {
                LoanType.CAL.code -> {
                    // A CAL result continues only when foreignLoan is present. The message is
                    // shown first, and the foreign loan is then passed as FOREIGN_LOAN arguments.
                    // Without it, a default error is shown.
                    if (result.data.foreignLoan != null) {
                        fragment.viewModelLazy.showLoanMessage(getString(R.string.popup_shivuky_loan_offer_foreign_members))
                        fragment.submitResult(
                            NavigationAction.CONTINUE,
                            ProfileActionsDataModel(
                                ProfileAction.FOREIGN_LOAN,
                                ForeignLoanFlow.factory.createArgs(result.data.foreignLoan)
                            )
                        )
                    } else {
                        ErrorHandler.showError(
                            fragment.context, DefaultRestError(), NamedRunnable { })
                    }
                }
                LoanType.BRANOTEC.code -> {
                    // A BRANOTEC result needs a non-empty loanRequestId. That check is what makes
                    // the later !! hold when the id is passed to RequestLoanFlow.
                    if (result.data.branotecLoan?.loanRequestId.isNullOrEmpty().not()) {
                        fragment.viewModelLazy.showLoanMessage(getString(R.string.popup_shivuky_loan_offer_branotec_members))
                        fragment.submitResult(
                            NavigationAction.CONTINUE,
                            ProfileActionsDataModel(
                                ProfileAction.TRIBE_LOAN_FLOW,
                                RequestLoanFlow.createArgs(
                                    result.data.branotecLoan?.loanRequestId!!
                                )
                            )
                        )
                    } else {
                        ErrorHandler.showError(
                            fragment.context, DefaultRestError(), NamedRunnable { })
                    }
                }
                // BRANOTEC_NOT_ALLOWED never continues the flow. It only shows the popup that hands
                // off to the other app or link.
                LoanType.BRANOTEC_NOT_ALLOWED.code -> {
                    fragment.openBranotecLoanApp()
                }
                else -> {
                }
            }
        } else if (result is ApiResult.Error) {

            // An Error result shows the server's own error. EmptyState shows a default error
            // instead.
            ErrorHandler.showError(fragment.context, result.error, NamedRunnable { })
        } else if (result is ApiResult.EmptyState) {
            ErrorHandler.showError(fragment.context, DefaultRestError(), NamedRunnable { })
        }
    }

    /**
     * Builds a new DisplayButton from the config entry's values. The two optional fields are
     * assigned only when non-null, so otherwise DisplayButton keeps its own defaults for them.
     */
    private fun createDisplayButton(
        processDirectionCode: Int,
        clientBusinessName: String,
        topImageUrlAddress: String,
        eventStatusDescription: String? = null,
        partyFirstName: String? = null
    ): DisplayButton {
        val displayButton = DisplayButton()
        displayButton.clientBusinessName = clientBusinessName
        displayButton.topImageUrlAddress = topImageUrlAddress
        displayButton.processDirectionCode = processDirectionCode
        eventStatusDescription?.let {
            displayButton.eventStatusDescription = it
        }
        partyFirstName?.let {
            displayButton.partyFirstName = it
        }
        return displayButton
    }

    /**
     * Keeps a config button only when its processDirectionCode is one of the listed codes and that
     * code's feature flag is on. Other codes are dropped. For example, REQUEST is kept only when
     * isBitRequest is true.
     */
    private fun buildDynamicButtons(): ArrayList<DisplayButton> {
        val dynamicButtonsList = arrayListOf<DisplayButton>()

        // If reading the config or a flag throws, the buttons added so far are returned and the
        // rest are skipped.
        try {

            val allButtons = StaticFileStore.getMutual().displayButtonsProfile
            for (button in allButtons) {
                with(button) {

                    if (this.processDirectionCode == DisplayButton.ProcessDirectionCode.REQUEST.value) {
                        if (StaticFileStore.getFeaturesMap().isBitRequest) {
                            dynamicButtonsList.add(
                                createDisplayButton(
                                    this.processDirectionCode,
                                    this.clientBusinessName,
                                    this.topImageUrlAddress
                                )
                            )
                        }
                        // return@with leaves only the with block, so the loop moves on to the next
                        // button, like continue.
                        return@with
                    }

                    if (this.processDirectionCode == DisplayButton.ProcessDirectionCode.TRANSFER.value) {
                        if (StaticFileStore.getFeaturesMap().bitTransfer) {
                            dynamicButtonsList.add(
                                createDisplayButton(
                                    this.processDirectionCode, this.clientBusinessName,
                                    this.topImageUrlAddress
                                )
                            )
                        }
                        return@with
                    }

                    // Both QR codes depend on the single qr flag.
                    if (this.processDirectionCode == DisplayButton.ProcessDirectionCode.REQUEST_QR.value) {
                        if (StaticFileStore.getFeaturesMap().qr) {
                            dynamicButtonsList.add(createDisplayButton(this.processDirectionCode, this.clientBusinessName, this.topImageUrlAddress))
                        }
                        return@with
                    }

                    if (this.processDirectionCode == DisplayButton.ProcessDirectionCode.PAY_NON_CONTACT_QR.value) {
                        if (StaticFileStore.getFeaturesMap().qr) {

                            dynamicButtonsList.add(createDisplayButton(this.processDirectionCode, this.clientBusinessName, this.topImageUrlAddress))
                        }
                        return@with
                    }

                    if (this.processDirectionCode == DisplayButton.ProcessDirectionCode.GROUP_CREATION.value) {
                        if (StaticFileStore.getFeaturesMap().groups) {

                            dynamicButtonsList.add(createDisplayButton(this.processDirectionCode, this.clientBusinessName, this.topImageUrlAddress))
                        }
                        return@with
                    }

                    // MARKET_PLACE is the only code that copies eventStatusDescription and
                    // partyFirstName into the new button.
                    if (this.processDirectionCode == DisplayButton.ProcessDirectionCode.MARKET_PLACE.value) {
                        if (StaticFileStore.getFeaturesMap().marketPlace) {
                            dynamicButtonsList.add(
                                createDisplayButton(
                                    this.processDirectionCode,
                                    this.clientBusinessName,
                                    this.topImageUrlAddress,
                                    this.eventStatusDescription,
                                    this.partyFirstName
                                )
                            )
                        }
                        return@with
                    }
                    // LOAN buttons are kept only with loanOrder on. Their taps go through the
                    // entitlement check in setupDynamicButtons.
                    if (this.processDirectionCode == DisplayButton.ProcessDirectionCode.LOAN.value) {
                        if (StaticFileStore.getFeaturesMap().loanOrder) {
                            dynamicButtonsList.add(createDisplayButton(this.processDirectionCode, this.clientBusinessName, topImageUrlAddress))
                        }
                        return@with
                    }
                    if (this.processDirectionCode == DisplayButton.ProcessDirectionCode.BITCARD.value) {
                        if (StaticFileStore.getFeaturesMap().bitCardRequest) {
                            dynamicButtonsList.add(createDisplayButton(processDirectionCode, clientBusinessName, topImageUrlAddress))
                        }
                        return@with
                    }

                }
            }
        } catch (e: Exception) {
        }
        return dynamicButtonsList
    }

    /**
     * At most one row is ever added. The loop returns after the default account, and an empty list gets
     * the "add account" row instead.
     */
    private fun populateBankAccounts() {

        // All account data comes from the agreement details held in StaticFileStore.
        with(StaticFileStore.getAgreementDetails()) {

            val agreementBankAccounts = this.agreementBankAccounts

            val inflater = layoutInflater

            // The container is passed as parent only for layout params. The row is attached later,
            // and only if a default account is found. A non-empty list with no default account
            // adds nothing.
            val addedBankAccountView = BankAccountBinding.inflate(
                inflater, view?.findViewById<ViewGroup>(ViewIds.bankAccountViewLinear), false
            )
            if (agreementBankAccounts.isNotEmpty()) {
                // Only the default account's row is added
                for (item: P2pAgreementAccountDeailsDataItem in agreementBankAccounts) {
                    if (item.isDefaultInformationTypeSwitch) {
                        addedBankAccountView.bankAccountTitle.text = resources
                            .getString(R.string.bank_account_title)
                        // The visible text uses the branch and the last three digits. The content
                        // description below reads the full account number and the branch.
                        addedBankAccountView.bankAccountTitleViewContent.text = PaymentsApp.instance.getString(
                            R.string.settings_bank_acount_number,
                            item.branchNumber,
                            item.accountLast3Digit,
                        )
                        addedBankAccountView.bankAccountTitleViewContent.contentDescription =
                            PaymentsApp.instance.getString(R.string.bank_account_number) +
                                    " " +
                                    item.accountNumber +
                                    " , " +
                                    PaymentsApp.instance.getString(R.string.bank_account_branch_number) +
                                    " " +
                                    item.branchNumber
                        // The icon is the drawable that StaticFileStore.getBankLogo returns for
                        // the account's bank number.
                        addedBankAccountView.bankAccountIcon.setImageDrawable(
                            ContextCompat.getDrawable(
                                PaymentsApp.instance,
                                StaticFileStore.getBankLogo(item.bankNumber)
                            )
                        )
                        // The row's spoken description joins the title, the branch number and the
                        // last three digits.
                        addedBankAccountView.root.contentDescription =
                            "${addedBankAccountView.bankAccountTitle.text} ${PaymentsApp.instance.getString(R.string.bank_account_branch_number)} ${item.branchNumber} ${PaymentsApp.instance.getString(R.string.bank_account_number)} ${PaymentsApp.instance.getString(R.string.last_three_digits)} ${item.accountLast3Digit}"
                        // The default account's row gets texts, icon and the click to
                        // MANAGE_BANK_ACCOUNTS.
                        addedBankAccountView.root.setOnClickListener {
                            trackManageBankAccountsClick(it)
                        }
                        view?.findViewById<LinearLayout>(ViewIds.bankAccountViewLinear)!!.addView(addedBankAccountView.root)
                        // Returns from populateBankAccounts itself, so any later account flagged
                        // default is ignored.
                        return
                    }
                }
            } else {
                // Shown only when the agreement has no accounts. The whole row leads to the
                // add-account action.
                val noBankAccountView = EmptyBankAccountBinding.inflate(
                    inflater, view?.findViewById<ViewGroup>(ViewIds.bankAccountViewLinear), false
                )
                noBankAccountView.root.findViewById<BnhpTextView>(ViewIds.emptyBankAccountTitle).text = noBankAccountView.root.context.getString(
                    R.string.bank_account_title
                )
                noBankAccountView.root.findViewById<BnhpTextView>(ViewIds.emptyBankAccountSubtitle).text = noBankAccountView.root.context.getString(
                    R.string.add_bank_account
                )
                noBankAccountView.root.contentDescription =
                    noBankAccountView.root.context.getString(R.string.accessibility_bank_accounts_details) +
                            " , " +
                            noBankAccountView.root.context.getString(R.string.settings_bank_account_miss1)

                noBankAccountView.root.setOnClickListener {
                    trackAddBankAccountClick(it)
                }
                view?.findViewById<LinearLayout>(ViewIds.bankAccountViewLinear)!!.addView(noBankAccountView.root)
            }
        }

    }

    private fun markNameSensitive() {
        // Marks the profile name view as sensitive for Glassbox session capture.
        Glassbox.setViewAsSensitive(view?.findViewById<View>(ViewIds.profileNameText))
    }

    private fun showBitGovBadge() {
        // The badge shows only while the configured expiry is in the future. A null date, or a
        // date already past, leaves the badge at its layout default, since it is never hidden
        // here.
        val bitGovDate =
            StaticFileStore.getMutual().newFeaturesExpirationDate?.bitGovPayment
        if (bitGovDate != null) {
            // The date must match the pattern yyyy-MM-dd'T'HH:mm:ss. It is compared against the
            // current time.
            val date = DateFormatter.parseDate(bitGovDate, "yyyy-MM-dd'T'HH:mm:ss")
            if (date.after(Date())) {
                view?.findViewById<ImageView>(ViewIds.bitGovNewBadge)!!.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Called from createView, before the fragment's view is set, so it searches the given root
     * instead of view. Non-team users keep the layout unchanged.
     */
    private fun applyTeamMemberStyle(root: View) {
        if (hasTeamAccess()) {
            root.setBackgroundResource(R.drawable.ic_androidbg)
            val profileImageGroup = root.findViewById<Group>(R.id.profileImageGroup)
            val programmer = root.findViewById<ImageView>(R.id.programmer)
            val programmerTitle = root.findViewById<TextView>(R.id.programmerTitle)
            programmerTitle.visibility = View.VISIBLE
            val textTag = StaticFileStore.getAgreementDetails().textTag
            // A null or empty textTag shows the dev_team string instead.
            programmerTitle.text = if (textTag.isNullOrEmpty()) getString(R.string.dev_team) else textTag
            // Loads the profile image asynchronously. Only a non-null bitmap shows the programmer
            // image and hides the group, using INVISIBLE so the group keeps its space. A failed
            // load leaves the default group visible.
            Picasso.get()
                .load(StaticFileStore.getAgreementDetails().profileImageUrl)
                .into(object : Target {
                    override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    }

                    override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                        if (bitmap != null) {
                            programmer?.visibility = View.VISIBLE
                            programmer?.setImageBitmap(bitmap)
                            profileImageGroup?.visibility = View.INVISIBLE
                        }
                    }

                    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    }
                }.also { profileImageTarget = it })
        }
    }

    override fun navigateTo(startFlowData: StartFlowDataModel) {
        // Converts the requested flow into a ProfileAction with fromFlow and forwards the bundle
        // and frame mode unchanged.
        submitResult(NavigationAction.CONTINUE, ProfileActionsDataModel(ProfileActionsFlow.ProfileAction.fromFlow(startFlowData.flow), startFlowData.flowBundle, startFlowData.frameMode))
    }

    override fun dismissDialog() {
        flowActivity.hideProgress()
    }

    /**
     * The four layouts the credit card slot can show. resolveState picks one, and
     * populateCreditCards inflates the matching layout.
     */
    private enum class WalletState {
        EMPTY,
        UNAVAILABLE_WALLET,
        WALLET_NOTICE,
        CARD_AND_WALLET;

        companion object factory {
            /**
             * Branch order matters. EMPTY catches every null or empty card list first, so the
             * later branches only see accounts with at least one card. WALLET_NOTICE needs no
             * wallet id, and CARD_AND_WALLET needs a wallet id. Both also need the two welvivik
             * calls to return true and the wallet feature to be on. Anything else falls to
             * UNAVAILABLE_WALLET.
             */
            fun resolveState(context: Context): WalletState {
                return when {
                    StaticFileStore.getAgreementDetails().creditCards.isNullOrEmpty() -> EMPTY
                    // Reached only when cards exist. With no wallet id, both welvivik checks true
                    // and the wallet feature on, the card slot shows the notice layout instead of
                    // the plain card.
                    !StaticFileStore.getAgreementDetails().creditCards.isNullOrEmpty() &&
                            StaticFileStore.getAgreementDetails().walletId.isNullOrEmpty() &&
                            NfcHceManager.isNfcAvailable(context) &&
                            NfcHceManager.isHceAllowed(context) &&
                            StaticFileStore.getFeaturesMap().wallet() -> WALLET_NOTICE
                    (StaticFileStore.getAgreementDetails().creditCards.isNullOrEmpty() ||
                            !StaticFileStore.getAgreementDetails().walletId.isNullOrEmpty()) &&
                            NfcHceManager.isNfcAvailable(context) &&
                            NfcHceManager.isHceAllowed(context) &&
                            StaticFileStore.getFeaturesMap().wallet() -> CARD_AND_WALLET
                    else -> UNAVAILABLE_WALLET
                }
            }
        }
    }

}
