/*
 * Turns a tap on a server-described DisplayButton into the start of one of the app's flows, with
 * most actions gated by user permissions held in StaticFileStore. onButtonClicked parses the
 * button's process direction code, records analytics for the tap, and then either picks a flow
 * step with its argument Bundle or shows a blocking popup. Two shared popups cover missing
 * permissions and the case where every bank account is unverified, and their buttons navigate
 * through the same FlowNavigator. Every navigation here uses FrameMode.NO_FRAME.
 */
package com.valvinia.payments.paymentsapp.baseclasses.flows3.fragments

import android.content.Context
import android.os.Bundle
import com.valvinia.payments.contactsloader.models.ContactPhone
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.analytics.AbandonmentEvents
import com.valvinia.payments.paymentsapp.analytics.ActionEvents
import com.valvinia.payments.paymentsapp.analytics.BitcardAnalytics
import com.valvinia.payments.paymentsapp.analytics.GroupRequestAnalytics
import com.valvinia.payments.paymentsapp.analytics.RequestMoneyEvents
import com.valvinia.payments.paymentsapp.analytics.ScreenAnalytics
import com.valvinia.payments.paymentsapp.analytics.TransferMoneyEvents
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.baseclasses.flows3.ActivityFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FlowNavigator
import com.valvinia.payments.paymentsapp.baseclasses.flows3.FrameFlowFragment
import com.valvinia.payments.paymentsapp.baseclasses.flows3.StepFactory
import com.valvinia.payments.paymentsapp.baseclasses.flows3.models.StartFlowDataModel
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.BitCardFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.GroupRequestFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.MarketplaceFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.QrScanFlow
import com.valvinia.payments.paymentsapp.baseclasses.flows3.screens.TransferFlow
import com.valvinia.payments.paymentsapp.dialogs.RecyclerPopupDialog
import com.valvinia.payments.paymentsapp.entities.server.response.DisplayButton
import com.valvinia.payments.paymentsapp.errors.PopupType
import com.valvinia.payments.paymentsapp.modules.nabat411.network.model.UserPermissionsType
import com.valvinia.payments.paymentsapp.neema.recipient.RegistrationStatus
import com.valvinia.payments.paymentsapp.session.StaticFileStore
import com.valvinia.payments.paymentsapp.faq.ButtonItem
import com.dynatrace.android.agent.Dynatrace

/**
 * flowProvider starts every flow, including those launched from popup buttons, and its runtime
 * type also chooses the analytics source; activity supplies the fragment manager that shows and
 * dismisses the popups.
 */
class DisplayButtonHandler(var flowProvider: FlowNavigator, val activity: ActivityFlow) {

    /**
     * Reads the permission from StaticFileStore at tap time, so each branch sees the current
     * permissions rather than a value cached in this class.
     */
    private fun hasPermission(type: UserPermissionsType): Boolean {
        return StaticFileStore.hasUserPermission(type)
    }

    /**
     * The popup's button starts KYC_REGULATION, tracks the action and dismisses, while the close
     * action only tracks abandonment and dismisses; the screen itself is tracked right after show
     * is called.
     */
    private fun showPermissionsPopup(context: Context) {
        RecyclerPopupDialog.create(PopupType.PERMISSIONS_POPUP.buildItems(), object : ButtonItem.ButtonListener {
            override fun onClick(buttonType: ButtonItem.ButtonType2) {
                flowProvider.navigateTo(StartFlowDataModel(StepFactory.FlowStep.KYC_REGULATION, Bundle.EMPTY, FrameFlowFragment.FrameMode.NO_FRAME))
                ActionEvents.trackPopUpAction(context.getString(R.string.pop_up_complete_more_details_button))
                RecyclerPopupDialog.dismissIn(activity.supportFragmentManager)
            }
        }).withCancelAction {
            AbandonmentEvents.trackAbandonment(context.getString(R.string.close_x), context.getString(R.string.pop_up_complete_more_details))
            RecyclerPopupDialog.dismissIn(activity.supportFragmentManager)
        }.show(activity.supportFragmentManager, "BaseRecyclerPopupDialog")
        ScreenAnalytics.trackScreen(context.getString(R.string.pop_up_complete_more_details), activity)
    }

    /**
     * Shown when every bank account is unverified, and its button leads to ADD_BANK_ACCOUNT.
     * Unlike the permissions popup, no cancel action is attached, so closing it records no
     * abandonment event from this class.
     */
    private fun showUnverifiedBanksPopup(context: Context) {
        RecyclerPopupDialog.create(PopupType.ALL_BANKS_ARE_UNVERIFIED_POPUP.buildItems(), object : ButtonItem.ButtonListener {
            override fun onClick(buttonType: ButtonItem.ButtonType2) {
                flowProvider.navigateTo(StartFlowDataModel(StepFactory.FlowStep.ADD_BANK_ACCOUNT, Bundle.EMPTY, FrameFlowFragment.FrameMode.NO_FRAME))
                RecyclerPopupDialog.dismissIn(activity.supportFragmentManager)
                ActionEvents.trackPopUpAction(context.getString(R.string.pop_up_cant_add_bank_account_button))
            }
        }).show(activity.supportFragmentManager, "BaseRecyclerPopupDialog")
        ScreenAnalytics.trackScreen(context.getString(R.string.pop_up_more_few_details), activity)
    }

    /**
     * Resolves the tapped button to at most one flow start. Each branch either sets flowStep and
     * bundle together or shows a popup and sets neither. The final block navigates only when both
     * are set, so a blocked tap, a rejected Neema status, UNKNOWN or an unhandled code leaves the
     * user on the current screen.
     */
    fun onButtonClicked(context: Context, buttonDataModel: DisplayButton) {
        var flowStep: StepFactory.FlowStep? = null
        var bundle: Bundle? = null
        var source = ""
        // The source is the home-page string when the navigator is a HomeFragment and the menu
        // string otherwise; BITCARD recomputes it below with the settings string as the fallback.
        source = if (flowProvider is HomeFragment)
            PaymentsApp.getContext().getString(R.string.hp_source)
        else
            PaymentsApp.getContext().getString(R.string.menu_source)
        // UNKNOWN returns at once, skipping the final navigation block.
        val processCode = DisplayButton.ProcessDirectionCode.parse(buttonDataModel.processDirectionCode)
        when (processCode) {
            // The click is tracked before the permission check, so it is counted even when the
            // permissions popup is shown instead.
            DisplayButton.ProcessDirectionCode.TRANSFER -> {
                TransferMoneyEvents.trackTransferClick(source)
                if (hasPermission(UserPermissionsType.SEND_PAYMENT)) {
                    // The first argument is null, so the individual transfer starts with no preset
                    // recipient, unlike DONATE, which fills the recipient from the button.
                    bundle = TransferFlow.createArguments(null, null, null, false, null)
                    flowStep = StepFactory.FlowStep.TRANSFER_INDIVIDUAL
                } else {
                    showPermissionsPopup(context)
                }
            }
            DisplayButton.ProcessDirectionCode.GROUP_CREATION -> {
                GroupRequestAnalytics.tracGroupRequestClick(source)
                // The checks run in order, and a missing permission wins over unverified banks, so
                // a user lacking both sees only the permissions popup.
                if (!hasPermission(UserPermissionsType.CREATE_GROUP)) {
                    showPermissionsPopup(context)
                } else if (StaticFileStore.getAgreementDetails().areAllBankAccountsUnverified()) {
                    showUnverifiedBanksPopup(context)
                } else {
                    bundle = GroupRequestFlow.buildArguments(null, null, null)
                    flowStep = StepFactory.FlowStep.REQUEST_GROUP
                }
            }
            DisplayButton.ProcessDirectionCode.REQUEST -> {
                RequestMoneyEvents.trackRequestMoneyClick(source)
                if (!hasPermission(UserPermissionsType.REQUEST_PAYMENT)) {
                    showPermissionsPopup(context)
                } else if (StaticFileStore.getAgreementDetails().areAllBankAccountsUnverified()) {
                    showUnverifiedBanksPopup(context)
                } else {
                    // A fresh empty Bundle rather than null, so the final block still navigates.
                    bundle = Bundle()
                    flowStep = StepFactory.FlowStep.REQUEST_INDIVIDUAL
                }
            }
            DisplayButton.ProcessDirectionCode.PAY_NON_CONTACT_QR -> {
                // The Dynatrace action is entered and left immediately, so it marks the tap
                // without timing anything.
                Dynatrace.enterAction(context.getString(R.string.touch_on_transfer_QR_button)).leaveAction()
                if (hasPermission(UserPermissionsType.SEND_QR_PAYMENT)) {
                    bundle = QrScanFlow.createArgs(context.getString(R.string.scan_qr_title), null, true, false)
                    flowStep = StepFactory.FlowStep.SCAN_QR
                } else {
                    showPermissionsPopup(context)
                }
            }
            DisplayButton.ProcessDirectionCode.PAY_BILLS_QR -> {
                // Bill QR payments open the scanner with the same arguments as PAY_NON_CONTACT_QR.
                // This branch has no permission check, no bank check and no tap tracking.
                bundle = QrScanFlow.createArgs(context.getString(R.string.scan_qr_title), null, true, false)
                flowStep = StepFactory.FlowStep.SCAN_QR
            }
            DisplayButton.ProcessDirectionCode.REQUEST_QR -> {
                Dynatrace.enterAction(context.getString(R.string.touch_on_request_QR_button)).leaveAction()
                if (!hasPermission(UserPermissionsType.REQUEST_QR_PAYMENT)) {
                    showPermissionsPopup(context)
                } else if (StaticFileStore.getAgreementDetails().areAllBankAccountsUnverified()) {
                    showUnverifiedBanksPopup(context)
                } else {
                    bundle = Bundle()
                    flowStep = StepFactory.FlowStep.REQUEST_WITH_QR
                }
            }
            DisplayButton.ProcessDirectionCode.DONATE -> {
                Dynatrace.enterAction(context.getString(R.string.touch_on_donate_button)).leaveAction()
                if (hasPermission(UserPermissionsType.NON_PROFIT_PAYMENT)) {
                    // The contact name is first and last name joined by a space, and the phone is
                    // prefix plus number, e.g. prefix "05" and number "1234567" give "051234567".
                    // The leading "" makes this string concatenation, so a null phone part is written
                    // as "null" instead of failing; a missing name part is left out.
                    bundle = TransferFlow.createArguments(
                            ContactPhone(
                                    listOfNotNull(buttonDataModel.partyFirstName, buttonDataModel.partyLastName).joinToString(" "),
                                    "" + buttonDataModel.phoneNumberPrefix + buttonDataModel.phoneNumber),
                            null,
                            buttonDataModel.eventStatusDescription,
                            true,
                            buttonDataModel.topImageUrlAddress)
                    // DONATE reuses the individual transfer step and differs only in the preset
                    // arguments built above.
                    flowStep = StepFactory.FlowStep.TRANSFER_INDIVIDUAL
                } else {
                    showPermissionsPopup(context)
                }
            }
            DisplayButton.ProcessDirectionCode.MARKET_PLACE -> {
                ScreenAnalytics.trackBuyMeClick()
                Dynatrace.enterAction(context.getString(R.string.touch_on_marketplace_button)).leaveAction()
                if (hasPermission(UserPermissionsType.BUYME)) {
                    // A null description or first name is passed as an empty string.
                    bundle = MarketplaceFlow.buildArguments(buttonDataModel.eventStatusDescription ?: "", buttonDataModel.partyFirstName ?: "")
                    flowStep = StepFactory.FlowStep.MARKET_PLACE
                } else {
                    showPermissionsPopup(context)
                }
            }
            DisplayButton.ProcessDirectionCode.BITCARD -> {
                // This overwrites the source computed above, so Bitcard taps made outside the home
                // page are attributed to settings rather than the menu.
                source = if (flowProvider is HomeFragment)
                    PaymentsApp.getContext().getString(R.string.hp_source)
                else
                    PaymentsApp.getContext().getString(R.string.setting_source)
                BitcardAnalytics.trackToMyBitcartClick(source)
                Dynatrace.enterAction(context.getString(R.string.bitcard_button)).leaveAction()
                if (hasPermission(UserPermissionsType.CREATE_BITCARD)) {
                    bundle = BitCardFlow.buildArguments()
                    flowStep = StepFactory.FlowStep.BITCARD
                } else {
                    showPermissionsPopup(context)
                }
            }
            DisplayButton.ProcessDirectionCode.TRANSFER_WITH_NEEMA -> {
                // Only RegistrationStatus.REJECTED blocks the flow, and any other value opens
                // NEEMA. Neema has no permission check in this method.
                if (StaticFileStore.getContentModel() == RegistrationStatus.REJECTED) {
                    // The rejected-status popup gets no button listener, so nothing in this class
                    // navigates from it.
                    val dialog = RecyclerPopupDialog.create(PopupType.NEEMA_REJECTED_STATUS_POPUP.buildItems())
                    dialog.withCloseButton(false)
                    dialog.show(activity.supportFragmentManager, "BaseRecyclerPopupDialog")
                } else {
                    bundle = Bundle()
                    flowStep = StepFactory.FlowStep.NEEMA
                }
            }
            DisplayButton.ProcessDirectionCode.UNKNOWN -> return
            else -> {}
        }
        // This is the single exit point for navigation. A step without a bundle would be skipped,
        // although every branch here sets both together.
        flowStep?.let {
            if (bundle != null)
                flowProvider.navigateTo(StartFlowDataModel(it, bundle, FrameFlowFragment.FrameMode.NO_FRAME))
        }
    }
}
