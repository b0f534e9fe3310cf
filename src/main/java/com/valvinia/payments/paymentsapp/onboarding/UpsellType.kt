/*
 * Lists three upsell offers as a parcelable enum. Each offer maps to an animation asset file name,
 * title, subtitle, primary text, button text, spacing and a business flag. Strings are read from
 * the application context on every access. getItems turns the private title and subtitle into the
 * two text rows that UpsellFragment's adapter shows. UpsellFragment also uses primaryText as the
 * analytics name.
 */
package com.valvinia.payments.paymentsapp.onboarding

import android.os.Parcelable
import android.view.Gravity
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem
import com.valvinia.payments.paymentsapp.faq.TextItem
import kotlinx.android.parcel.Parcelize

@Parcelize
enum class UpsellType: Parcelable {
    BIT_CARD, BIT_COM, BIT_WALLET;

    companion object

    /**
     * JSON asset file names; the when is exhaustive, so adding a constant forces a new branch
     * here.
     */
    val animationAsset
        get() = when(this){
            BIT_CARD -> {
                "anim_upsell_bitcard.json"
            }
            BIT_COM -> {
                "anim_upsell_business.json"
            }
            BIT_WALLET -> {
                "anim_upsell_wallet.json"
            }
        }

    /**
     * Private; it reaches the screen only through getItems.
     */
    private val title
        get() = when (this) {
            BIT_CARD -> PaymentsApp.getContext().getString(R.string.bitcard_upsell_title)
            BIT_COM -> PaymentsApp.getContext().getString(R.string.bitcom_upsell_title)
            BIT_WALLET -> PaymentsApp.getContext().getString(R.string.wallet_upsell_title)
        }

    private val subtitle
        get() = when (this) {
            BIT_CARD -> PaymentsApp.getContext().getString(R.string.bitcard_upsell_subtitle)
            BIT_COM -> PaymentsApp.getContext().getString(R.string.bitcom_upsell_subtitle)
            BIT_WALLET -> PaymentsApp.getContext().getString(R.string.wallet_upsell_subtitle)
        }

    /**
     * Used by UpsellFragment both as the tracked screen name and as the subject of upsell action
     * events.
     */
    val primaryText: String
        get() = when (this){
            BIT_CARD -> PaymentsApp.getContext().getString(R.string.upsell_private_bitcard)
            BIT_COM -> PaymentsApp.getContext().getString(R.string.upsell_business)
            BIT_WALLET -> PaymentsApp.getContext().getString(R.string.upsell_wallet)
        }

    /**
     * Gravity.CENTER centres the text; paddings and margins are raw numbers passed to TextItem, with
     * the unit set there.
     */
    fun getItems(): List<AdapterItem> {
        // Builds a new list on each call. The title row leaves textColor to TextItem's default,
        // while the subtitle row sets marin_56.
        return listOf(
                TextItem(
                        text = title,
                        textSize = 32,
                        font = R.font.poalimbit_logo_bold,
                        gravity = Gravity.CENTER,
                        paddingVertical = 56,
                        marginBottom = 8,
                        marginTop = 8
                ),
                TextItem(
                        text = subtitle,
                        textColor = R.color.marin_56,
                        gravity = Gravity.CENTER,
                        paddingVertical = 56,
                        marginBottom = 8,
                        marginTop = 8
                )
        )
    }

    val buttonText
        get() = when(this){
            BIT_COM -> PaymentsApp.getContext().getString(R.string.bitcom_upsell_btn_text)
            BIT_WALLET -> PaymentsApp.getContext().getString(R.string.wallet_upsell_btn_text)
            BIT_CARD -> PaymentsApp.getContext().getString(R.string.bitcard_upsell_btn_text)
        }

    /**
     * BIT_CARD gets 0 and both other offers get 8; the unit is set by whatever consumes the value.
     */
    val spacing
        get() = when (this) {
            BIT_CARD -> 0
            BIT_COM, BIT_WALLET -> 8
        }

    /**
     * True only for BIT_COM; UpsellFragment.onStart uses it to close a continued business upsell.
     */
    val isBusiness
        get() = (this == BIT_COM)
}
