/*
 * Wraps a server-provided DisplayButton, with an optional width and horizontal padding, as a row
 * of the dynamic button layout.
 */
package com.valvinia.payments.paymentsapp.faq

import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.entities.server.response.DisplayButton
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem

class DynamicButton(
	val displayButton: DisplayButton,
	val layoutWidth: Int = 0,
	val horizontalPadding: Int = 0
) : AdapterItem {

	override fun getViewType(): Int {
		return R.layout.item_dynamic_button
	}

	override fun isEqualTo(other: AdapterItem?): Boolean {
		// Identity rests on the DisplayButton alone. A change to layoutWidth or horizontalPadding
		// alone therefore counts as a content change of the same item, and that item is rebound in
		// place rather than replaced.
		return displayButton == (other as DynamicButton).displayButton
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is DynamicButton) return false

		if (displayButton != other.displayButton) return false
		if (layoutWidth != other.layoutWidth) return false
		if (horizontalPadding != other.horizontalPadding) return false

		return true
	}

	override fun hashCode(): Int {
		var result = displayButton.hashCode()
		result = 31 * result + layoutWidth
		result = 31 * result + horizontalPadding
		return result
	}

	override fun toString(): String {
		return "DynamicButton(displayButton=$displayButton, layoutWidth=$layoutWidth, horizontalPadding=$horizontalPadding)"
	}
}
