/*
 * Describes each popup the app shows as an enum entry and builds its content as a list of adapter
 * rows. For every entry except PERMISSIONS_POPUP, buildItems asks private helpers for an icon,
 * title, subtitle and button texts, skips any that are null, and chooses between a paired buttons
 * row and a single button. PERMISSIONS_POPUP instead returns a fixed five-row list that includes a
 * TextWithIcon row. Texts are looked up from string resources each time buildItems runs.
 */
package com.valvinia.payments.paymentsapp.errors

import android.view.Gravity
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.faq.ButtonItem
import com.valvinia.payments.paymentsapp.faq.ImageItem
import com.valvinia.payments.paymentsapp.faq.PopupButtonsModel
import com.valvinia.payments.paymentsapp.faq.TextItem
import com.valvinia.payments.paymentsapp.faq.TextWithIcon

enum class PopupType {
    PERMISSIONS_POPUP,
    UNVERIFIED_BANK_ACCOUNTS_POPUP,
    ALL_BANKS_ARE_UNVERIFIED_POPUP,
    EXITING_USER_ABANDONMENT_KYC_FLOW_POPUP,
    NEW_USER_ABANDONMENT_KYC_FLOW_POPUP,
    ADD_BANK_ACCOUNT_MORE_INFO_POPUP,
    NEEMA_REJECTED_STATUS_POPUP,
    NEEMA_ABANDON_REGISTRATION_POPUP,
    LOAN_TYPE_BRANOTEC_NOT_VALID_POPUP,
    CONTACTS_PERMISSION_POPUP,
    NOTIFICATION_POPUP;

    /**
     * Taken from the application when the enum class is initialized, so the application instance
     * must already exist when any entry is first used.
     */
    private val context = PaymentsApp.getInstance()

    /**
     * A null result, as for NOTIFICATION_POPUP, leaves the popup with no image row.
     */
    private fun iconRes(): Int? = when (this) {
        PERMISSIONS_POPUP, UNVERIFIED_BANK_ACCOUNTS_POPUP -> R.drawable.ic_attention
        EXITING_USER_ABANDONMENT_KYC_FLOW_POPUP, NEW_USER_ABANDONMENT_KYC_FLOW_POPUP -> R.drawable.ic_progress_bar
        ADD_BANK_ACCOUNT_MORE_INFO_POPUP, ALL_BANKS_ARE_UNVERIFIED_POPUP -> R.drawable.ic_transfer_again
        LOAN_TYPE_BRANOTEC_NOT_VALID_POPUP -> R.drawable.ic_bit_to_manage_account_app
        NEEMA_REJECTED_STATUS_POPUP -> R.drawable.ic_popup_alert
        NEEMA_ABANDON_REGISTRATION_POPUP -> R.drawable.ic_popup_exit
        CONTACTS_PERMISSION_POPUP -> R.drawable.ic_popup_contacts
        NOTIFICATION_POPUP -> null
    }

    /**
     * NOTIFICATION_POPUP has no title, so its popup starts with the subtitle row.
     */
    private fun getTitle(): String? = when (this) {
        UNVERIFIED_BANK_ACCOUNTS_POPUP -> context.getString(R.string.good_to_know)
        PERMISSIONS_POPUP -> context.getString(R.string.complete_details_popup_title)
        EXITING_USER_ABANDONMENT_KYC_FLOW_POPUP -> context.getString(R.string.almost_complete_details)
        NEW_USER_ABANDONMENT_KYC_FLOW_POPUP -> context.getString(R.string.complete_details_new_user_popup_title)
        ADD_BANK_ACCOUNT_MORE_INFO_POPUP -> context.getString(R.string.good_to_know)
        ALL_BANKS_ARE_UNVERIFIED_POPUP -> context.getString(R.string.unverified_bank_accounts_popup_title)
        LOAN_TYPE_BRANOTEC_NOT_VALID_POPUP -> context.getString(R.string.you_have_branotec_bank_account_title)
        NEEMA_REJECTED_STATUS_POPUP -> context.getString(R.string.neema_rejected_popup_title)
        NEEMA_ABANDON_REGISTRATION_POPUP -> context.getString(R.string.pending_request_decline_title_top_text)
        CONTACTS_PERMISSION_POPUP -> PaymentsApp.getInstance().getString(R.string.contacts_permissions_popup_title)
        NOTIFICATION_POPUP -> null
    }

    /**
     * NEW_USER_ABANDONMENT_KYC_FLOW_POPUP has no subtitle, so its rows go straight from the title
     * to the button.
     */
    private fun getSubtitle(): String? = when (this) {
        UNVERIFIED_BANK_ACCOUNTS_POPUP -> context.getString(R.string.unverified_bank_accounts_popup_subtitle)
        PERMISSIONS_POPUP -> context.getString(R.string.complete_details_popup_subtitle)
        EXITING_USER_ABANDONMENT_KYC_FLOW_POPUP -> context.getString(R.string.almost_complete_details_subtitle)
        NEW_USER_ABANDONMENT_KYC_FLOW_POPUP -> null
        ADD_BANK_ACCOUNT_MORE_INFO_POPUP -> context.getString(R.string.add_bank_account_more_details_popup)
        ALL_BANKS_ARE_UNVERIFIED_POPUP -> context.getString(R.string.unverified_bank_accounts_popup_subtitle_all_banks_unverified)
        LOAN_TYPE_BRANOTEC_NOT_VALID_POPUP -> context.getString(R.string.you_have_branotec_bank_account_subtitle)
        NEEMA_REJECTED_STATUS_POPUP -> context.getString(R.string.neema_rejected_popup_subtitle)
        NEEMA_ABANDON_REGISTRATION_POPUP -> context.getString(R.string.pending_request_decline_title_top_text)
        CONTACTS_PERMISSION_POPUP -> context.getString(R.string.contacts_permissions_popup_subtitle)
        NOTIFICATION_POPUP -> context.getString(R.string.manage_notifications_popup_title)
    }

    private fun primaryButtonText(): String? = when (this) {
        UNVERIFIED_BANK_ACCOUNTS_POPUP -> context.getString(R.string.to_add_account)
        PERMISSIONS_POPUP -> context.getString(R.string.complete_details)
        EXITING_USER_ABANDONMENT_KYC_FLOW_POPUP -> context.getString(R.string.regulation_complete_details)
        NEW_USER_ABANDONMENT_KYC_FLOW_POPUP -> context.getString(R.string.continue_register)
        ADD_BANK_ACCOUNT_MORE_INFO_POPUP -> context.getString(R.string.bitgov_qr_error_popup_btn_text)
        ALL_BANKS_ARE_UNVERIFIED_POPUP -> context.getString(R.string.unverified_bank_accounts_popup_button_text)
        LOAN_TYPE_BRANOTEC_NOT_VALID_POPUP -> context.getString(R.string.send_request)
        NEEMA_REJECTED_STATUS_POPUP -> context.getString(R.string.bitgov_qr_error_popup_btn_text)
        NEEMA_ABANDON_REGISTRATION_POPUP -> context.getString(R.string.bitgov_qr_error_popup_btn_text)
        CONTACTS_PERMISSION_POPUP -> PaymentsApp.getInstance().getString(R.string.approve_in_settings)
        NOTIFICATION_POPUP -> context.getString(R.string.go_to_device_settings)
    }

    /**
     * Only three entries get next_time, and NOTIFICATION_POPUP gets cancel. A non-null value here
     * is what makes the bottom a paired buttons row.
     */
    private fun secondaryButtonText(): String? = when (this) {
        UNVERIFIED_BANK_ACCOUNTS_POPUP, EXITING_USER_ABANDONMENT_KYC_FLOW_POPUP, NEEMA_ABANDON_REGISTRATION_POPUP -> context.getString(R.string.next_time)
        PERMISSIONS_POPUP, NEW_USER_ABANDONMENT_KYC_FLOW_POPUP, ADD_BANK_ACCOUNT_MORE_INFO_POPUP, ALL_BANKS_ARE_UNVERIFIED_POPUP, LOAN_TYPE_BRANOTEC_NOT_VALID_POPUP, NEEMA_REJECTED_STATUS_POPUP, CONTACTS_PERMISSION_POPUP -> null
        NOTIFICATION_POPUP -> context.getString(R.string.cancel)
    }

    /**
     * Every entry is handled by one of the two branches, and both return a list, so the result is
     * never null.
     */
    fun buildItems(): List<AdapterItem> = when (this) {
        // Fixed layout: an image, a title, a subtitle, the operation_block text with a yellow
        // rounded icon, and a single blue button; no margin values are passed for the image and
        // title rows.
        PERMISSIONS_POPUP -> listOf(
            ImageItem(R.drawable.ic_transfer_again),
            TextItem(context.getString(R.string.complete_details_popup_title), textSize = 28, gravity = Gravity.CENTER),
            TextItem(context.getString(R.string.complete_details_popup_subtitle), textSize = 20, gravity = Gravity.CENTER, marginBottom = 3, paddingVertical = 3),
            TextWithIcon(context.getString(R.string.operation_block), R.drawable.yellow_round_rect),
            ButtonItem(context.getString(R.string.complete_details), textSize = 40, background = R.drawable.blue_gradient_round_corners)
        )

        else -> {
            // Rows are added in the order image, title, subtitle, buttons, and any missing part is
            // skipped.
            val elements = mutableListOf<AdapterItem>()
            iconRes()?.let { ImageItem(it).also(elements::add) }
            getTitle()?.let { TextItem(it, textSize = 28, gravity = Gravity.CENTER, marginBottom = 0, paddingVertical = 8).also(elements::add) }
            getSubtitle()?.let { TextItem(it, textSize = 20, gravity = Gravity.CENTER, marginBottom = 8, paddingVertical = 8).also(elements::add) }

            val primary = primaryButtonText()
            val secondary = secondaryButtonText()
            // Example: UNVERIFIED_BANK_ACCOUNTS_POPUP has to_add_account and next_time, so it ends
            // in one PopupButtonsModel. LOAN_TYPE_BRANOTEC_NOT_VALID_POPUP has only send_request,
            // so it ends in a single ButtonItem.
            if (primary != null && secondary != null) {
                elements.add(PopupButtonsModel(primary, secondary))
            } else {
                // Every entry defines a primary text, so this branch always adds a single blue
                // button with a bottom margin of 8.
                primaryButtonText()?.let { text ->
                    elements.add(
                        ButtonItem(
                            text,
                            textSize = 40,
                            background = R.drawable.blue_gradient_round_corners,
                            marginBottom = 8
                        )
                    )
                }
            }
            // NOTIFICATION_POPUP, for instance, yields just two rows: the manage_notifications
            // subtitle and a PopupButtonsModel holding go_to_device_settings and cancel.
            elements
        }
    }
}
