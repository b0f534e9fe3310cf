/*
 * Keeps a field in the form of a number followed by the constPeriod suffix. afterTextChanged
 * strips the suffix, pulls out the digits and rebuilds the text through R.string.pattern_period.
 * displayText holds the last built string, so text equal to it is left alone and the rewrite does
 * not repeat. getPeriodValue reads the number back from the text.
 */
package com.branotec.utils.widgets

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import app.ui.core.R
import java.util.regex.Pattern

/**
 * Field showing a number followed by the fixed constPeriod suffix, laid out by
 * R.string.pattern_period. The caller sets constPeriod before the field is edited.
 */
class PeriodEditText protected constructor() : BaseEditText(null, null), TextWatcher {

    lateinit var constPeriod: String

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        val value = s.toString()
        if (TextUtils.isEmpty(value)) {
            // An emptied field is refilled with the suffix alone.
            text = constPeriod
            return
        }
        if (TextUtils.equals(displayText, s)) {
            return
        }

        val finalString = value.replace(constPeriod, "")

        val newAmount = finalString.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var rubaString = ""

        // More than one point empties the number part.
        rubaString = when (newAmount.size) {
            0 -> finalString
            1 -> newAmount[0]
            else -> ""
        }

        var periodValue = extractDigits(rubaString)
        // The digit count is compared with the length of the parsed value, so leading zeros are
        // dropped: "007" becomes "7".
        if (periodValue.length != getPeriodValue().toString().length) {
            periodValue = getPeriodValue().toString()
        }
        displayText = context.getString(
            R.string.pattern_period,
            periodValue,
            constPeriod
        )
        mEditText.setText(displayText)
        lastDisplayText = displayText
        // Places the cursor just after the number's digits, at index 2 for 12; with 0 it goes to
        // the end.
        if (getPeriodValue() != 0) {
            mEditText.setSelection(getPeriodValue().toString().length)
        } else {
            mEditText.setSelection(mEditText.text?.length ?: 0)
        }
    }

    /**
     * Concatenates all digits in text; empty or digitless text gives 0, and more digits than an
     * Int holds throw NumberFormatException.
     */
    fun getPeriodValue(): Int {
        val value = text
        val digits = extractDigits(value)
        return if (!TextUtils.isEmpty(value) && !TextUtils.isEmpty(digits)) Integer.parseInt(
            digits
        ) else 0
    }

    private fun extractDigits(value: String?): String {
        val matcher = Pattern.compile("(\\d+)").matcher(value!!)
        val result = StringBuilder()
        while (matcher.find()) {
            result.append(matcher.group())
        }
        return result.toString()
    }

    private var displayText: String? = null
    private var lastDisplayText: String? = null

    fun setEditTextLength(len: Int) {
        setFilter(arrayOf(InputRule.MaxLength(len)))
    }

}
