/*
 * Describes one action row in a bottom sheet list for the generic adapter, always drawn with the
 * same button layout. The differ treats two rows as the same item when their type matches, and as
 * unchanged only when type and model are both equal.
 */
package com.valvinia.payments.paymentsapp.faq

class BottomSheetButton(
	val type: BottomSheetButtonType,
	val model: Any,
) : com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem {

	interface BottomSheetButtonListener {
		fun onClick(item: BottomSheetButton)
	}

	override fun getViewType(): Int {
		return com.valvinia.payments.paymentsapp.R.layout.item_bottom_sheet_button
	}

	override fun isEqualTo(other: com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem?): Boolean {
		// The safe cast turns a non-button item into null, which never equals a non-null type, so
		// items of another kind count as different items.
		return (other as? BottomSheetButton)?.type == type
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is BottomSheetButton) return false

		if (type != other.type) return false
		if (model != other.model) return false

		return true
	}

	override fun hashCode(): Int {
		var result = type.hashCode()
		result = 31 * result + model.hashCode()
		return result
	}

	override fun toString(): String {
		return "BottomSheetButton(type=$type, model=$model)"
	}
}
