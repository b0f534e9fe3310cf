/*
 * Describes how the phone wallet relates to a card as four flags plus an optional title, subtitle
 * and icon. Each subtype fixes the flags through the base constructor in the order active,
 * visible, locked, selected. Only the two classes take display text and an icon, and the three
 * objects leave them null.
 */
package com.valvinia.payments.paymentsapp.wallet.cardstate

import android.graphics.drawable.Drawable

sealed class CardWalletData(
    val isActive: Boolean,
    val isVisible: Boolean,
    val isLocked: Boolean,
    val isSelected: Boolean,
    val title: String?,
    val subtitle: String?,
    val icon: Drawable?,
) {

    class ActiveCardWalletData(
        title: String?,
        subtitle: String?,
        icon: Drawable?
    ) : CardWalletData(true, true, false, true, title, subtitle, icon)

    class SelectedWalletData(
        title: String?,
        subtitle: String?,
        icon: Drawable?
    ) : CardWalletData(false,true,true, true,title,  subtitle, icon)

    object LockedWalletData : CardWalletData(false, true,false, true,null, null, null)
    object HiddenWalletData : CardWalletData(false, false, false, true,null, null, null)
    object DisabledWalletData : CardWalletData(false, true, true, false,null, null, null)

    /**
     * Leaves out subtitle and icon, so two wallet states that differ only in those count as the
     * same.
     */
    fun isSameAs(other: CardWalletData): Boolean {
        return (isActive == other.isActive && isVisible == other.isVisible && isLocked == other.isLocked &&
                isSelected == other.isSelected && title == other.title)
    }
}
