/*
 * Supplies the icon, label, optional description and badge count for each bottom sheet action.
 * Labels and descriptions are read from string resources through the app context on each call, so
 * they follow the locale in effect at that moment. Each when is used as an expression and is
 * exhaustive, so a new constant fails to compile until every method handles it.
 */
package com.valvinia.payments.paymentsapp.faq

import androidx.annotation.DrawableRes
import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.baseclasses.PaymentsApp

enum class BottomSheetButtonType {

	BankAccountNickname,
	SetupBankAccountAsDefault,
	DeleteBankAccount;

	@DrawableRes
	fun getIconRes(): Int {
		return when (this) {
			BankAccountNickname -> R.drawable.round_edit_icon
			SetupBankAccountAsDefault -> R.drawable.round_favorite_icon
			DeleteBankAccount -> R.drawable.round_delete_icon
		}
	}

	fun getBadgeCount(): Int? {
		return when (this) {
			// All three constants map to null, so no action shows a badge.
			BankAccountNickname, SetupBankAccountAsDefault, DeleteBankAccount -> null
		}
	}

	fun getDescription(): String? {
		return when (this) {
			BankAccountNickname, DeleteBankAccount -> null
			SetupBankAccountAsDefault -> PaymentsApp.getContext().getString(R.string.default_account_for_receiving_money)
		}
	}

	fun getLabel(): String {
		return when (this) {
			BankAccountNickname -> PaymentsApp.getContext().getString(R.string.add_bank_account_nickname)
			SetupBankAccountAsDefault -> PaymentsApp.getContext().getString(R.string.set_account_as_default)
			DeleteBankAccount-> PaymentsApp.getContext().getString(R.string.delete_bank_account)
		}
	}

}
