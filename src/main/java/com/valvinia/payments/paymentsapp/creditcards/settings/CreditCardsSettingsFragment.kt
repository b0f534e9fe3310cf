package com.valvinia.payments.paymentsapp.creditcards.settings

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bit.bitui.component.DialogButton
import com.valvinia.payments.base.ui.action.NamedRunnable
import com.valvinia.payments.base.utils.DisplayUtils
import com.valvinia.payments.base.utils.PermissionUtils
import com.valvinia.payments.flows.NavigationAction
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.CardIdArgs
import com.valvinia.payments.paymentsapp.wallet.viewmodel.CardWalletViewModel
import com.valvinia.payments.paymentsapp.cardactions.adapter.CardActionsAdapter
import com.valvinia.payments.paymentsapp.cardactions.adapter.CreditCardsAdapter
import com.valvinia.payments.paymentsapp.cards.viewmodel.CardsViewModel
import com.valvinia.payments.paymentsapp.cards.viewmodel.CardsViewModelFactory
import com.valvinia.payments.paymentsapp.wallet.cardstate.CardAction
import com.valvinia.payments.paymentsapp.wallet.cardstate.CardListError
import com.valvinia.payments.paymentsapp.wallet.cardstate.CardWithItems
import com.valvinia.payments.paymentsapp.wallet.cardstate.CreditCardState
import com.valvinia.payments.paymentsapp.pincode.SwitchCardFlow
import com.valvinia.payments.paymentsapp.entities.server.response.DefaultRestError
import com.valvinia.payments.paymentsapp.errors2.ErrorHandler
import com.valvinia.payments.paymentsapp.creditcards.CreditCardManagerFlow
import com.valvinia.payments.paymentsapp.creditcards.CreditCardManagerFlow.CreditCardManagerAction
import com.valvinia.payments.paymentsapp.creditcards.WalletCreationFlow
import com.valvinia.payments.paymentsapp.creditcards.WalletToggleFlow
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserPermissionsType
import com.valvinia.payments.paymentsapp.dialogs.RecyclerPopupDialog
import com.valvinia.payments.paymentsapp.errors.PopupType
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.faq.ButtonItem
import com.valvinia.payments.paymentsapp.analytics.AbandonmentEvents
import com.valvinia.payments.paymentsapp.analytics.ActionEvents
import com.valvinia.payments.paymentsapp.analytics.BitcardAnalytics
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.analytics.WalletEvents
import com.valvinia.payments.paymentsapp.ui.dialogs.DialogFactory
import com.valvinia.payments.paymentsapp.utils.cardEmulationIntent
import com.valvinia.payments.paymentsapp.utils.nfcSettingsIntent
import com.valvinia.payments.paymentsapp.utils.viewUrlIntent
import com.valvinia.payments.paymentsapp.utils.transformPage
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class CreditCardsSettingsFragment : FrameFlowFragment() {
    private lateinit var cardsViewPager: ViewPager2
    private lateinit var tabLayoutMediator: TabLayoutMediator
    private lateinit var actionsContainer: RecyclerView
    private var scrollToFirstCard = false

    /**
     * The factory runs only when the view model is first created for this fragment, so the
     * CardWalletViewModel passed to it is built at that point.
     */
    private val viewModel: CardsViewModel by viewModels(factoryProducer = {
        CardsViewModelFactory(CardWalletViewModel(), PaymentsApp.getInstance())
    })

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_credit_cards_settings, container, false)
    }

    override fun onContentViewReady(view: View) {
        super.onContentViewReady(view)
        ScreenAnalytics.trackScreen(getString(R.string.settings_credit_card),activityFlow)

        cardsViewPager = rootView.findViewById(R.id.cardsViewPager)
        setupCardsPager()

        actionsContainer = rootView.findViewById(R.id.actionsContainer)
        setupActionsRecycler()
    }

    override fun onRootViewReady(fragmentView: View) {
        // The loader stays until a non-empty card list arrives or an error exits the screen.
        activityFlow.showLoader()
    }

    private fun setupCardsPager() {
        cardsViewPager.apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            // Keeps three pages bound on each side, so the neighbouring cards drawn by the
            // transformer already exist.
            offscreenPageLimit = 3
            setPageTransformer { page, position ->
                // Side cards stay visible around a centered card of 170dp
                val sideOffset = (cardsViewPager.measuredWidth - DisplayUtils.dpToPxSystem(170)) / 2
                transformPage(cardsViewPager.measuredWidth, page, position, 0.27f, sideOffset, sideOffset, 0)
            }

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Every page change reloads the action list for the card at that position.
                    actionsAdapter.updateActions(viewModel.getCardItems(viewModel.getAllCards()[position].cardId))
                }
            })

            cardsAdapter.setCardClickListener(object : CreditCardsAdapter.CardClickListener {
                override fun onCardClick() {
                    if (viewModel.hasPermission(UserPermissionsType.ADD_CREDIT_CARD)) {
                        submitResult(NavigationAction.CONTINUE,CreditCardManagerFlow.ManagerActionsDataModel(CreditCardManagerAction.ADD_CREDIT_CARD))
                    } else {
                        showMoreDetailsPopup()
                    }
                }

            })
            adapter = cardsAdapter
        }
    }

    private val actionsAdapter = CardActionsAdapter(arrayListOf())

    private val cardsAdapter = CreditCardsAdapter(arrayListOf())

    private fun setupActions() {
        actionsAdapter.apply {
            setActionClickListener(object : CardActionsAdapter.ClickListener {
                override fun onActionClick(action: CardAction) {
                    when (action) {
                        is CardAction.SingleFlagAction -> {
                            // When the flag is on, the user must confirm before the toggle is
                            // submitted. Refusing only refreshes the main card.
                            if (action.flag) {
                                WalletEvents.trackWalletSettingAction(getString(R.string.analytic_payment_tap_off))
                                ScreenAnalytics.trackScreen(getString(R.string.wallet_digit_setting_action), activityFlow)
                                DialogFactory.createOrangePinkDialog(context,
                                    getString(R.string.dialog_logout_from_wallet_title),
                                    getString(R.string.dialog_logout_from_wallet_message),
                                    DialogButton(getString(R.string.dialog_logout_from_wallet_refuse),
                                        DialogInterface.OnClickListener { dialog, _ ->
                                            WalletEvents.trackWalletSettingAction(getString(R.string.analytic_payment_popup_tap_on))
                                            dialog.dismiss()
                                            context?.let { viewModel.refreshMainCard(it) }
                                        }),
                                    DialogButton(getString(R.string.dialog_logout_from_wallet_agree),
                                        DialogInterface.OnClickListener { dialog, _ ->
                                            WalletEvents.trackWalletSettingAction(getString(R.string.analytic_payment_popup_tap_off))
                                            dialog.dismiss()
                                            // The current flag is passed unchanged;
                                            // WalletToggleFlow receives the state as it was before
                                            // the toggle.
                                            submitResult(NavigationAction.CONTINUE,CreditCardManagerFlow.ManagerActionsDataModel(
                                                    CreditCardManagerAction.RE_OR_DE_ACTIVATE_WALLET,
                                                    WalletToggleFlow.createBundle(action.flag)
                                            ))
                                        }),
                                    false
                                ).show()
                            } else {
                                WalletEvents.trackWalletSettingAction(getString(R.string.analytic_payment_tap_on))

                                // When the flag is off, the toggle is submitted without a dialog.
                                submitResult(NavigationAction.CONTINUE,CreditCardManagerFlow.ManagerActionsDataModel(
                                        CreditCardManagerAction.RE_OR_DE_ACTIVATE_WALLET,
                                        WalletToggleFlow.createBundle(action.flag)
                                ))
                            }
                        }
                        CardAction.Delete -> {
                            val card = viewModel.getAllCards()[cardsViewPager.currentItem] as CreditCardState.CardDetails

                            // The card is captured when the action is tapped, so the id that is
                            // deleted is fixed even if the pager moves while the dialog is open.
                            fun deleteCard() {
                                submitResult(NavigationAction.CONTINUE,
                                        CreditCardManagerFlow.ManagerActionsDataModel(
                                        CreditCardManagerAction.DELETE_CARD,
                                        CardIdArgs.buildArgs(card.cardId)
                                ))
                            }

                            DialogFactory.createOrangePinkDialog(context,
                                    context?.getString(R.string.base_dialog_buttons_cancel_title),
                                    StaticFileStore.getMutual().getErrorForCode(
                                        if (card.walletData.isVisible) 1118
                                        else 1105).replace("\$\$\$",card.lastFourDigits),
                                    DialogButton(R.layout.dialog_colorful_alpha_button ,
                                        context?.getString(R.string.base_dialog_buttons_cancel_remove),
                                        DialogInterface.OnClickListener { dialog, _ ->
                                            dialog.dismiss()
                                        }),
                                DialogButton(R.layout.dialog_colorful_button,
                                        context?.getString(R.string.base_dialog_buttons_remove_credit_card),
                                        DialogInterface.OnClickListener { dialog, _ ->
                                            dialog.dismiss()
                                            deleteCard()
                                        }),
                                false
                            ).show()
                        }
                        CardAction.OpenNfcSettings -> {
                            // This request code must match the NFC branch in onActivityResult.
                            startActivityForResult(nfcSettingsIntent(), 1812)
                        }
                        CardAction.SuggestWallet, CardAction.SuggestWalletAlternativeCardWallet -> {
                            WalletEvents.trackWalletClick(getString(R.string.setting_source))

                            // Without the permission, every gated action opens the more-details
                            // popup instead of navigating.
                            if (viewModel.hasPermission(UserPermissionsType.REGISTER_TAP_TO_PAY)) {

                                val args = WalletCreationFlow.WalletArgs.buildArgs(cardId = viewModel.getMainCardId())
                                submitResult(NavigationAction.CONTINUE,CreditCardManagerFlow.ManagerActionsDataModel(
                                                CreditCardManagerAction.INSERT_CARD_TO_WALLET, args
                                ))
                            } else {
                                showMoreDetailsPopup()
                            }
                        }
                        CardAction.OpenPaymentSettings -> {
                            context?.let {
                                val cardEmulationIntent = com.valvinia.payments.paymentsapp.utils.cardEmulationIntent(it)
                                // When no settings screen can be resolved, a generic error popup
                                // with an empty action is shown instead.
                                if (cardEmulationIntent != null) {
                                    // This request code must match the card emulation branch in
                                    // onActivityResult.
                                    startActivityForResult(cardEmulationIntent, 1042)
                                } else {
                                    ErrorHandler.showError(
                                            context,
                                            DefaultRestError(),
                                            NamedRunnable(Runnable { })
                                    )
                                }
                            }
                        }
                        CardAction.WalletPermissionOff -> {
                            activityFlow.startActivityForResult(PermissionUtils.createAppSettingsIntent(context), 3140)

                        }
                        CardAction.BitCardArrival -> {
                            BitcardAnalytics.trackBitcardAction(getString(R.string.bitcard_when_cc_arrive))
                            val source = StaticFileStore.getMutual().bitcardArrivalTrackSource
                            val intent = viewUrlIntent(source)
                            // When no activity can open the source, a generic error popup is shown
                            // instead of navigating.
                            if (intent != null) {
                                startActivity(intent)
                            } else {
                                ErrorHandler.showError(context, DefaultRestError(),NamedRunnable(Runnable {   }))
                            }
                        }
                        CardAction.BitCardSecretCode -> {

                            BitcardAnalytics.trackBitcardAction(getString(R.string.bitcard_watch_code))
                            submitResult(NavigationAction.CONTINUE,CreditCardManagerFlow.ManagerActionsDataModel(
                                CreditCardManagerAction.BITCARD_SECRET_CODE_CAL_WEB_VIEW))
                        }
                        CardAction.BitCardInfo -> {
                            BitcardAnalytics.trackBitcardAction(getString(R.string.bitcard_more_info))
                            // Show information source
                            this@CreditCardsSettingsFragment.startActivity(viewUrlIntent(StaticFileStore.getMutual().bitcardWorldSource)
                                ?: return)
                        }
                        CardAction.BlockBitCard -> {
                            submitResult(NavigationAction.CONTINUE,CreditCardManagerFlow.ManagerActionsDataModel(
                                CreditCardManagerAction.BLOCK_BITCARD))
                        }
                        CardAction.ChangeToDefaultCard -> {
                            WalletEvents.trackWalletSettingAction(getString(R.string.analytic_setDefault))
                            if (viewModel.hasPermission(UserPermissionsType.UPDATE_DEFAULT_CREDIT_CARD)) {
                                // Index 0 is read as the main card. The confirmation dialog
                                // appears only when that card is in the wallet; otherwise the
                                // switch is submitted at once.
                                val mainCard = viewModel.getAllCards()[0] as CreditCardState.CardDetails?
                                if(mainCard!!.walletData.isVisible){
                                    ScreenAnalytics.trackScreen(getString(R.string.wallet_digit_Default), activityFlow)
                                    DialogFactory.createOrangePinkDialog(context,
                                        context?.getString(R.string.base_dialog_buttons_default_title),
                                        StaticFileStore.getMutual().getErrorForCode(1119),
                                        DialogButton(R.layout.dialog_colorful_alpha_button ,
                                            context?.getString(R.string.base_dialog_buttons_cancel_default_credit_card),
                                            DialogInterface.OnClickListener { dialog, _ ->
                                                WalletEvents.trackWalletAction(getString(R.string.analytic_no))
                                                dialog.dismiss() }),
                                        DialogButton(R.layout.dialog_colorful_button,
                                            context?.getString(R.string.base_dialog_buttons_default_credit_card),
                                            DialogInterface.OnClickListener { dialog, _ ->
                                                WalletEvents.trackWalletAction(getString(R.string.analytic_yes))
                                                dialog.dismiss()
                                                // The target id is read from the pager when the user
                                                // confirms, not when the action was tapped.
                                                submitResult(NavigationAction.CONTINUE,CreditCardManagerFlow.ManagerActionsDataModel(
                                                    CreditCardManagerAction.SWITCH_DEFAULT_CARD,
                                                    SwitchCardFlow.create(paymentMeanSerialId = viewModel.getAllCards()[cardsViewPager.currentItem].cardId)))
                                            }),
                                        false
                                    ).show()
                                }else{
                                    submitResult(NavigationAction.CONTINUE,CreditCardManagerFlow.ManagerActionsDataModel(
                                        CreditCardManagerAction.SWITCH_DEFAULT_CARD,
                                        SwitchCardFlow.create(paymentMeanSerialId = viewModel.getAllCards()[cardsViewPager.currentItem].cardId)))
                                }

                            } else {
                                showMoreDetailsPopup()
                            }
                        }
                        CardAction.SuggestBitCard -> {
                            BitcardAnalytics.trackToMyBitcartClick(getString(R.string.setting_source))
                            //Show  bitcard creation
                            if (viewModel.hasPermission(UserPermissionsType.CREATE_BITCARD)) {
                                // CreateBitcard and OrderBitcard submit the same BITCARD action;
                                // only the analytics differ.
                                submitResult(NavigationAction.CONTINUE,CreditCardManagerFlow.ManagerActionsDataModel(
                                    CreditCardManagerAction.BITCARD))
                            } else {
                                showMoreDetailsPopup()
                            }
                        }
                        CardAction.SuggestBitCardForWallet -> {
                            BitcardAnalytics.trackToMyBitcartClick(getString(R.string.setting_source))
                            if (viewModel.hasPermission(UserPermissionsType.CREATE_BITCARD)) {
                                submitResult(NavigationAction.CONTINUE,CreditCardManagerFlow.ManagerActionsDataModel(
                                    CreditCardManagerAction.BITCARD))
                            } else {
                                showMoreDetailsPopup()
                            }
                        }
                        CardAction.AddNewCard -> {
                            if (viewModel.hasPermission(UserPermissionsType.ADD_CREDIT_CARD)) {
                                submitResult(NavigationAction.CONTINUE,CreditCardManagerFlow.ManagerActionsDataModel(CreditCardManagerAction.ADD_CREDIT_CARD))
                            } else {
                                showMoreDetailsPopup()
                            }
                        }
                        else -> {}
                    }
                }
            })
        }
    }


    private fun setupActionsRecycler() {
        actionsContainer.apply {
            // The list is vertical, and setupActions attaches the click handling after the adapter
            // is set.
            layoutManager = LinearLayoutManager(this@CreditCardsSettingsFragment.context, RecyclerView.VERTICAL, false)
            adapter = actionsAdapter
        }
        setupActions()
    }

    private fun observeCards() {
        viewModel.observeCards(context?: return,viewLifecycleOwner).observe(viewLifecycleOwner, Observer {
            onCardsLoaded(it)
        })
    }

    private fun onCardsLoaded(cardsList: MutableList<CardWithItems>?) {
        cardsList?.let {
            // A null or empty list changes nothing, so the loader shown in onRootViewReady stays
            // up until a non-empty list or an error arrives.
            if(!it.isNullOrEmpty()){
                // Cards come from viewModel.getAllCards() rather than the observed list, the same
                // source that the pager callbacks index into.
                val cards = viewModel.getAllCards()
                activityFlow.hideLoader()
                if (cardsAdapter.updateCards(cards)) {
                    if (cards.size > 1 && scrollToFirstCard) {
                        scrollToFirstCard = false
                        // Waiting for layout lets the pager scroll after it has been measured. The
                        // flag is cleared first, so this jump to the last index happens once per
                        // bind, and only when there is more than one card.
                        cardsViewPager.doOnLayout {
                            cardsViewPager.setCurrentItem(cards.lastIndex, true)
                        }
                        // The page transformer reads measuredWidth, so it is re-run after layout;
                        // before measurement that width is zero and the cards would be placed
                        // wrongly.
                        cardsViewPager.post { cardsViewPager.requestTransform() }
                    } else {
                        // Setting the page that is already shown fires no onPageSelected, so the
                        // actions for page 0 are loaded directly here. Otherwise the jump to 0
                        // fires the callback, and that callback refreshes them.
                        if (cardsViewPager.currentItem == 0) {
                            actionsAdapter.updateActions(viewModel.getCardItems(viewModel.getAllCards()[cardsViewPager.currentItem].cardId))
                        } else {
                            cardsViewPager.doOnLayout {
                                cardsViewPager.setCurrentItem(0, true)
                            }
                            cardsViewPager.post { cardsViewPager.requestTransform() }
                        }
                    }
                } else {
                    // updateCards returned false, so the pager keeps its page and only the actions
                    // for that page are reloaded.
                    actionsAdapter.updateActions(viewModel.getCardItems(viewModel.getAllCards()[cardsViewPager.currentItem].cardId))
                }

                rootView.findViewById<TabLayout>(R.id.tabLayout).apply {
                    // The tab indicator is hidden when there is only one card.
                    visibility = if (cards.count() > 1) View.VISIBLE else View.GONE

                    try {
                        // The mediator is built once per fragment instance. Later loads detach and
                        // attach again, because attaching twice throws, and re-attaching rebuilds
                        // the tabs for the new card count.
                        if (!::tabLayoutMediator.isInitialized) {
                            tabLayoutMediator = TabLayoutMediator(this, this@CreditCardsSettingsFragment.rootView.findViewById<ViewPager2>(R.id.cardsViewPager)) { _, _ ->
                            }
                            tabLayoutMediator.attach()
                        } else {
                            tabLayoutMediator.detach()
                            tabLayoutMediator.attach()
                        }
                    } catch (e: Exception) {
                        //Silence the exception
                    }
                }
            }
        }
    }

    private fun observeErrors() {
        viewModel.getRepoStatus().observe(viewLifecycleOwner, Observer { showError(it) })
    }

    private fun showError(error: CardListError?) {
        error?.let {
            ErrorHandler.showError(
                    context,
                    if(it is CardListError.ServerError) it.errorInfo else DefaultRestError(),
                    NamedRunnable(Runnable {
                        // Closing the error popup leaves this screen.
                        exitAfterError()
                    }))
        }
    }

    private fun exitAfterError() {
        // Hides the loader shown in onRootViewReady, since no card list will arrive to hide it.
        activityFlow.hideLoader()
        submitResult(NavigationAction.EXIT,null)
    }

    override fun onPause() {
        super.onPause()
        fr.welvivik.sdk.nfc.NfcHceManager.unregisterListener(requireContext(), viewModel)
    }

    override fun onResume() {
        super.onResume()
        fr.welvivik.sdk.nfc.NfcHceManager.registerListener(requireContext(), viewModel)
    }

    override fun getDefaultBackground(): Int = R.drawable.activity_home_gradient_alpha

    override fun onBindStep(fragmentView: View, data: Any?) {
        (data as? Boolean)?.apply {
            scrollToFirstCard = this
        }
        // Observers are registered on viewLifecycleOwner, so they stop when the view is destroyed.
        observeCards()
        observeErrors()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // With no attached context no result is handled, and the view model is not refreshed.
        val context: Context = context?: return

        when (requestCode) {
            // App settings
            3140 -> {
                // A successful return from app settings reloads the full card list behind the
                // loader; any other result only refreshes the main card.
                if (resultCode == Activity.RESULT_OK) {

                    activityFlow.showLoader()
                    viewModel.observeCards(context,this)
                } else{
                    viewModel.refreshMainCard(context)
                }
            }
            // NFC settings
            1812 -> {
                // The main card is refreshed only when the NFC settings screen returns without
                // RESULT_OK.
                if (resultCode != Activity.RESULT_OK) {
                    viewModel.refreshMainCard(context)
                }
            }
            // Card emulation settings
            1042 -> {
                // Card emulation settings always refresh the main card, whatever the result code.
                viewModel.refreshMainCard(context)
            }
            else -> {
                // Unknown request code, refresh the cards
                viewModel.refreshMainCard(context)
            }
        }


    }

    private fun showMoreDetailsPopup() {
        val dialog = RecyclerPopupDialog.Factory.create(PopupType.PERMISSIONS_POPUP.buildItems(),
            object : ButtonItem.ButtonListener {
                override fun onClick(buttonType: ButtonItem.ButtonType2) {
                    ActionEvents.trackPopUpAction(context?.getString(R.string.pop_up_complete_more_details_button))
                    // Both the button and the close action dismiss the popup through dismissIn after
                    // they record analytics.
                    submitResult(NavigationAction.CONTINUE,CreditCardManagerFlow.ManagerActionsDataModel(CreditCardManagerAction.KYC_REGULATION))
                    RecyclerPopupDialog.Factory.dismissIn(activityFlow.supportFragmentManager)
                }

            }).withCancelAction {
            AbandonmentEvents.trackAbandonment(context?.getString(R.string.close_x), context?.getString(
                R.string.pop_up_complete_more_details))
            RecyclerPopupDialog.Factory.dismissIn(activityFlow.supportFragmentManager)
        }
        dialog.show(activityFlow.supportFragmentManager, "BaseRecyclerPopupDialog")
        val screenTag = context?.getString(R.string.pop_up_complete_more_details)
        // The screen is tracked only while a context is attached.
        screenTag?.let { ScreenAnalytics.trackScreen(it,activityFlow) }
    }

    companion object

}
