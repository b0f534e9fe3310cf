/*
 * One FAQ question and answer row with its index, an optional pre-opened question and a mutable
 * open flag. The differ matches rows across lists by question text and compares all five values
 * for content.
 */
package com.valvinia.payments.paymentsapp.faq

import com.valvinia.payments.paymentsapp.R
import com.valvinia.payments.paymentsapp.genericAdapter.AdapterItem

class FaqRow(
	val question: String,
	val answer: String,
	val index: Int,
	val preOpenQuestion: Int?,
	var open: Boolean,
) : AdapterItem {

	override fun getViewType(): Int {
		return R.layout.item_faq_row
	}

	override fun isEqualTo(other: AdapterItem?): Boolean {
		return (other as? FaqRow)?.question == question
	}

	/**
	 * Because open is mutable and takes part here and in hashCode, toggling it on an instance held
	 * by both the old and new lists leaves both sides equal. The differ then sees no change, so a
	 * new row must be submitted to refresh the view.
	 */
	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is FaqRow) return false

		if (question != other.question) return false
		if (answer != other.answer) return false
		if (index != other.index) return false
		if (preOpenQuestion != other.preOpenQuestion) return false
		if (open != other.open) return false

		return true
	}

	override fun hashCode(): Int {
		var result = question.hashCode()
		result = 31 * result + answer.hashCode()
		result = 31 * result + index
		result = 31 * result + (preOpenQuestion?.hashCode() ?: 0)
		result = 31 * result + (if (open) 1 else 0)
		return result
	}

	override fun toString(): String {
		return "FaqRow(question=$question, answer=$answer, index=$index, " +
				"preOpenQuestion=$preOpenQuestion, isOpen=$open)"
	}
}
