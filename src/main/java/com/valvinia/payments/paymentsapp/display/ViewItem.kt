package com.valvinia.payments.paymentsapp.display

import com.valvinia.payments.paymentsapp.display.item.ExtraViewItem
import com.valvinia.payments.paymentsapp.display.item.ProgressViewItem

/**
 * One row of an approval or receipt list (list/ItemAdapter picks each row's layout by its type;
 * the row's binding reads its fields). Rows without data are objects, also reachable as `instance`.
 */
abstract class ViewItem {

    data class Image(val url: String?, val placeHolder: Int) : ViewItem()

    class SmallImage(url: String?, placeHolder: Int) : com.valvinia.payments.paymentsapp.display.SmallImage(url, placeHolder)

    data class Title(val title: String?) : ViewItem()

    data class TitleBackground(val title: String?) : ViewItem()

    data class TitleText(val title: String?) : ViewItem()

    data class TitleWithBitLogo(val title: String?) : ViewItem()

    data class Amount(val amount: String?) : ViewItem()

    data class Reason(val reason: String?) : ViewItem()

    class Extra(text: String?) : ExtraViewItem(text)

    /** A text row without a card background, in the given text size (px). */
    data class TextNoBackground(val text: String?, val size: Int) : ViewItem()

    /** Empty space of the given height (px). */
    data class Space2(val height: Int) : ViewItem()

    data class BigLottie(val path: String) : ViewItem()

    data class CheckBox2(val text: String?, var checked: Boolean) : ViewItem()

    data class IndicatorView(val title: String?, val iconRes: Int) : ViewItem()

    class HashView(key: String, value: String, visible: Boolean?) :
        com.valvinia.payments.paymentsapp.display.HashView(key, value, visible)

    class CollapsingHashView(key: String, value: String, visible: Boolean?) :
        com.valvinia.payments.paymentsapp.display.CollapsingHashView(key, value, visible)

    object Close : com.valvinia.payments.paymentsapp.display.Close() {
        @JvmStatic
        val instance: Close get() = this
    }

    object Progress : ProgressViewItem() {
        @JvmStatic
        val instance: Progress get() = this
    }

    object Footer : ViewItem() {
        @JvmStatic
        val instance: Footer get() = this
    }

    object Divider : ViewItem() {
        @JvmStatic
        val instance: Divider get() = this
    }

    object Header : ViewItem() {
        @JvmStatic
        val instance: Header get() = this
    }

    object Error : ViewItem()

    object Loading : ViewItem()

    object Empty : ViewItem()

    object Space : ViewItem()
}
