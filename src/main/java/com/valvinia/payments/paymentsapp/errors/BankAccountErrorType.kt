/*
 * Maps server error codes for bank account operations to an enum entry that builds its own
 * on-screen content, either inline or as a popup. findByCode picks the entry, and private helpers
 * choose the icon, title, message and button texts for each entry. buildItems then turns the
 * non-null parts into adapter rows in a fixed order. setCustomMessage changes only the text shown
 * for GENERAL, and it must be called before buildItems to take effect.
 */
package com.valvinia.payments.paymentsapp.errors

import android.view.Gravity
import android.view.View
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.faq.ButtonItem
import com.valvinia.payments.paymentsapp.faq.ImageItem
import com.valvinia.payments.paymentsapp.faq.PopupButtonsModel
import com.valvinia.payments.paymentsapp.faq.TextItem
import com.valvinia.payments.paymentsapp.session.StaticFileStore

/**
 * Each entry holds the numeric code it is matched against; GENERAL uses -1, so looking up -1 also
 * returns GENERAL.
 */
enum class BankAccountErrorType(val code: Int) {
    ADD_BANK_ACCOUNT(5002),
    BANK_ACCOUNTS_NOT_VERIFIED(5003),
    BANK_ACCOUNTS_NOT_VALID(117),
    BANK_ACCOUNTS_ALREADY_EXISTS(124),
    GENERAL(-1);

    /**
     * Set when the enum class is initialized, so the application instance must already exist when
     * any entry is first used.
     */
    private val context = PaymentsApp.getInstance()
    /**
     * Enum entries are single instances, so a message set here stays for every later use of that
     * entry until it is set again; only GENERAL reads it.
     */
    private var customMessage: String? = null

    companion object {
        // Unknown codes fall back to GENERAL
        fun findByCode(code: Int): BankAccountErrorType {
            // An unmatched code such as 999 recurses once with -1, which matches GENERAL and ends
            // the lookup.
            return entries.find { it.code == code } ?: findByCode(GENERAL.code)
        }

        @JvmStatic
        fun fromCode(code: Int): BankAccountErrorType = findByCode(code)
    }

    enum class PresentationStyle {
        INLINE,
        POPUP
    }

    private fun iconRes(): Int? = when (this) {
        GENERAL, BANK_ACCOUNTS_ALREADY_EXISTS -> R.drawable.ic_popup_saddog
        ADD_BANK_ACCOUNT, BANK_ACCOUNTS_NOT_VERIFIED -> R.drawable.ic_transfer_again
        BANK_ACCOUNTS_NOT_VALID -> null
    }

    fun getTitle(): String? = when (this) {
        GENERAL -> context.getString(R.string.general_pop_up_title)
        BANK_ACCOUNTS_ALREADY_EXISTS -> context.getString(R.string.pop_up_title_can_not_move_forward)
        ADD_BANK_ACCOUNT -> context.getString(R.string.cant_add_bank_account)
        BANK_ACCOUNTS_NOT_VERIFIED -> context.getString(R.string.error_accept_money_transfer)
        BANK_ACCOUNTS_NOT_VALID -> context.getString(R.string.error_account_not_valid)
    }

    private fun message(): String? = when (this) {
        GENERAL -> customMessage ?: context.getString(R.string.error_try_again_later)
        BANK_ACCOUNTS_ALREADY_EXISTS -> context.getString(R.string.error_cant_add_account)
        ADD_BANK_ACCOUNT, BANK_ACCOUNTS_NOT_VERIFIED -> context.getString(R.string.error_subtitle_for_more_info)
        BANK_ACCOUNTS_NOT_VALID -> null
    }

    private fun buttonText(): String? = when (this) {
        GENERAL, BANK_ACCOUNTS_ALREADY_EXISTS -> context.getString(R.string.closure)
        ADD_BANK_ACCOUNT, BANK_ACCOUNTS_NOT_VERIFIED -> context.getString(R.string.bitgov_qr_error_popup_btn_text)
        BANK_ACCOUNTS_NOT_VALID -> null
    }

    private fun secondaryText(): String? = when (this) {
        else -> null
    }

    private fun hasContactSupport(): Boolean = when (this) {
        ADD_BANK_ACCOUNT, BANK_ACCOUNTS_NOT_VERIFIED -> true
        else -> false
    }

    /**
     * Only BANK_ACCOUNTS_NOT_VALID is INLINE, which matches isInline; the other four entries show
     * as popups.
     */
    fun getPresentation(): PresentationStyle = when (this) {
        GENERAL, BANK_ACCOUNTS_ALREADY_EXISTS, ADD_BANK_ACCOUNT, BANK_ACCOUNTS_NOT_VERIFIED -> PresentationStyle.POPUP
        BANK_ACCOUNTS_NOT_VALID -> PresentationStyle.INLINE
    }

    fun isInline(): Boolean = when (this) {
        BANK_ACCOUNTS_NOT_VALID -> true
        else -> false
    }

    fun setCustomMessage(customMessage: String?) {
        this.customMessage = customMessage
    }

    fun buildItems(): List<AdapterItem>? {
        val items = mutableListOf<AdapterItem>()
        iconRes()?.let { ImageItem(it).also(items::add) }
        getTitle()?.let { TextItem(it, textSize = 28, gravity = Gravity.CENTER, marginBottom = 0, paddingVertical = 8).also(items::add) }
        message()?.let { TextItem(it, textSize = 20, gravity = Gravity.CENTER, marginBottom = 8, paddingVertical = 8).also(items::add) }
        if (hasContactSupport()) {
            // Shows the support phone number from the static app texts, with left-to-right text
            // direction so the number reads in order whatever the layout direction.
            ButtonItem(
                StaticFileStore.getMutual().appTexts.supportCenterOpenHours.phoneNumber,
                ButtonItem.ButtonType2.CONTACT_US,
                textSize = 24,
                textColor = R.color.light_blue,
                marginTop = 20,
                underLine = true,
                textDirection = View.TEXT_DIRECTION_LTR
            ).also(items::add)
        }
        val primary = buttonText()
        val secondary = secondaryText()
        // When both texts exist they become one paired buttons row; with only a primary text a
        // single blue button is added instead. BANK_ACCOUNTS_ALREADY_EXISTS, for example, has a
        // closure text and a null secondary text, so it gets the single button.
        if (primary != null && secondary != null) {
            items += PopupButtonsModel(primary, secondary)
        } else {
            primary?.let { text ->
                ButtonItem(
                    text,
                    textSize = 40,
                    background = R.drawable.blue_gradient_round_corners,
                    marginBottom = 8
                ).also(items::add)
            }
        }

        // Returns null rather than an empty list when no part produced a row.
        return items.takeIf { it.isNotEmpty() }
    }
}
