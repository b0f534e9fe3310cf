/*
 * Reformats a currency field as the user types. afterTextChanged strips the symbol, splits the
 * text at points into whole and fraction digits, formats the whole part, trims the fraction, and
 * writes the result back to mEditText. formattedValue keeps the last string written, so text that
 * already matches it is left alone. fractionLength and fractionStartsWithZero are set in
 * afterTextChanged and read by formatGrouped in the same pass. onFocusChange pads or trims the
 * fraction when focus leaves, moneyValue reads the number back, and setCurrencySymbol must run
 * before any edit.
 */
package com.branotec.utils.widgets

import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.RelativeSizeSpan
import android.view.View
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.IllegalFormatException
import java.util.Locale
import java.util.regex.Pattern
import io.reactivex.subjects.PublishSubject

open class  ImprovedCurrencyEditText protected constructor(

) : BaseCurrencyEditText(null, null), TextWatcher, View.OnFocusChangeListener {

    /**
     * Set only by setCurrencySymbol; afterTextChanged reads it on any non-empty edit, and before
     * that call the read throws UninitializedPropertyAccessException.
     */
    private lateinit var moneySymbol: String
    /**
     * Last string afterTextChanged built; a new text equal to it is treated as already formatted
     * and returns at once.
     */
    private var formattedValue = ""
    /**
     * Whether the last parsed text had a point; it decides whether a fraction is appended, so
     * "12." keeps its trailing point.
     */
    private var hasDecimalPoint: Boolean = false
    private var hasSymbol: Boolean = false
    /**
     * True after a pass whose whole part parsed to 0; the next pass then drops zeros from a
     * two-digit whole part.
     */
    var startState: Boolean = false

    /**
     * Formats the whole part with US symbols, so any grouping separator is a comma whatever the
     * device locale.
     */
    private val decimalFormat = DecimalFormat().apply {
        groupingSize = 3
        decimalFormatSymbols = DecimalFormatSymbols(Locale.US)
    }
    /**
     * Receives each raw text from onTextChanged, before afterTextChanged reformats it.
     */
    var mOnTextChanged: PublishSubject<String> = PublishSubject.create()
        private set

    private var formatWithSpans: Boolean = false
    private var limitDecimals: Boolean = true
    private var fractionStartsWithZero: Boolean = false
    private var fractionLength = 0
    /**
     * Fraction digits kept while limitDecimals is on: "12.345" gives "12.34".
     */
    private var maxDecimalDigits = 2
    private var clearErrorOnFocus = false
    var startChanged = 0
    var deleteAction = false
    var prevString: String = ""
    private var startWithZeroValue = false

    /**
     * extractNumber joins every number run, so "$1,234.50" yields "1" and "234.50", read as
     * 1234.50; text with no digits gives zero.
     */
    val moneyValue: BigDecimal
        get() {
            val value = text
            val digits = extractNumber(value)
            return if (!TextUtils.isEmpty(value)
                && !TextUtils.isEmpty(digits)) {
                BigDecimal(digits)
            } else {
                BigDecimal.ZERO
            }
        }
    /**
     * Same extraction as moneyValue but as a string, with "0.0" when empty; onFocusChange uses it
     * to find the point.
     */
    val moneyValueString: String
        get() {
            val value = text
            val digits = extractNumber(value)
            return if (!TextUtils.isEmpty(value)
                && !TextUtils.isEmpty(digits)) {
                digits
            } else "0.0"
        }

    /**
     * Never reassigned in this class, so setCurrencySymbol writes the symbol followed by 0.
     */
    private var currentValue = 0

    override fun afterTextChanged(s: Editable) {
        var value = s.toString()
        if (TextUtils.isEmpty(value)) {
            return
        }
        if (TextUtils.equals(formattedValue, s)) {
            return
        }
        // A symbol directly before a point, as in "$.", clears the field, as does a lone point
        // below.
        if (moneySymbol.isNotEmpty()) {
            if (value.contains(moneySymbol + '.')) {
                text = ""
                return
            }
        }
        if (TextUtils.equals(s, ".")) {
            text = ""
            return
        }
        value = value.replace(moneySymbol, "")
        // Trailing empty pieces are dropped: "12." gives ["12"], "12.5" gives ["12","5"], and text
        // of only points gives an empty array.
        var newAmount = value.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var rubaString = ""
        var aghorotString = ""

        // With two or more points, such as "1.2.3", no branch matches; both parts stay empty and
        // hasDecimalPoint keeps its previous value.
        when (newAmount.size) {
            0 -> {
                rubaString = value
            }
            1 -> {
                rubaString = newAmount[0]
                hasDecimalPoint = value.indexOf(".") > 0
                aghorotString = ""
            }
            2 -> {
                rubaString = newAmount[0]
                aghorotString = newAmount[1]
                hasDecimalPoint = value.contains(".")
            }
        }
        rubaString = extractDigits(rubaString)
        // After a zero whole part, a two-digit whole part ending in 0 loses every zero: "30"
        // becomes "3" and "00" becomes empty.
        if (startState && rubaString.length == 2 && rubaString[1] == '0') {
            rubaString = rubaString.replace("0", "")
            startState = false

        }
        //decimals
        aghorotString = extractDigits(aghorotString)
        // Cut before fractionLength is taken, so the padding in formatGrouped never exceeds
        // maxDecimalDigits.
        if (limitDecimals) {
            if (aghorotString.length >= maxDecimalDigits) {
                aghorotString = aghorotString.substring(0, maxDecimalDigits)
            }
        }
        fractionLength = aghorotString.length
        // A single fraction digit never counts as zero-led; "05" does, and makes formatGrouped pad
        // 5 back to "05".
        if (aghorotString.length > 1) {
            val firstDigit = aghorotString.substring(0, 1)
            fractionStartsWithZero = TextUtils.equals(firstDigit, "0")
        } else {
            fractionStartsWithZero = false
        }
        // Empty parts, and whole parts too long for a Long, parse to null and format as empty
        // text.
        val rubaValue = parseLongOrNull(rubaString)
        val aghorotValue = parseLongOrNull(aghorotString)
        // startState changes only when the whole part parsed; an empty one keeps the old flag.
        if (rubaValue != null) {
            startState = rubaValue == 0L
        }
        // With symbol "$", "12.5" gives "$12.5", and "12." with no fraction digits gives "$12." so
        // decimals can still be typed.
        formattedValue = if (hasDecimalPoint && limitDecimals) {
            moneySymbol + formatDecimal(rubaValue) + "." + formatGrouped(aghorotValue)
        } else {
            moneySymbol + formatDecimal(rubaValue)
        }

        if (formatWithSpans) {
            applySymbolSpans()
        } else {
            mEditText.setText(formattedValue)
        }

        // When only the symbol is left, such as "$", the field is emptied rather than showing a
        // bare one-character symbol, but only if hasSymbol is set.
        if (limitDecimals && formattedValue.length < 2) {
            if (hasSymbol)
                mEditText.setText(null)
        }

        // Saved after the write, so the next onTextChanged compares against the formatted text
        // rather than the raw text.
        prevString = formattedValue
    }

    /**
     * Writes formattedValue with the symbol and everything from the point onward shrunk to 70%
     * size, so the whole part stands out.
     */
    private fun applySymbolSpans() {
        val str = SpannableStringBuilder()
        val spannable = SpannableString(formattedValue)
        if (moneySymbol.isNotEmpty()) {
            spannable.setSpan(RelativeSizeSpan(0.7f), 0, moneySymbol.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        val index = formattedValue.indexOf(".")
        if (index != -1) {
            spannable.setSpan(RelativeSizeSpan(0.7f), index, formattedValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        str.append(spannable)
        mEditText.setText(str)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        startChanged = mEditText.selectionStart
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // The cursor is forced to the end on every change, so edits act on the last digit.
        mEditText.setSelection(mEditText.text?.length ?: 0)

        deleteAction = (s ?: "").length < prevString.length

        mOnTextChanged.onNext(s.toString())

    }


    private fun extractNumber(value: String): String {
        // An optional run of minus signs, then digits, then an optional point and fraction;
        // grouping commas split the runs, which are joined again.
        val p = Pattern.compile("-*\\d+(\\.\\d+)?")
        val m = p.matcher(value)
        val res = StringBuilder()
        while (m.find()) {
            res.append(m.group())
        }
        return res.toString()
    }

    private fun extractDigits(value: String?): String {
        // Concatenates every digit run and drops all other characters; a null value throws at the
        // !!.
        val matcher = Pattern.compile("(\\d+)").matcher(value!!)
        val result = StringBuilder()
        while (matcher.find()) {
            result.append(matcher.group())
        }
        return result.toString()
    }

    private fun formatDecimal(value: Long?): String {
        // Null, from an empty or unparsable part, gives empty text, so only the symbol remains.
        if (value == null) return ""
        return try {
            decimalFormat.format(value)
        } catch (e: IllegalFormatException) {
            e.printStackTrace()
            ""
        }

    }

    /**
     * Formats the fraction digits as a number, which alone would lose leading zeros; the padded
     * pattern below keeps them.
     */
    private fun formatGrouped(value: Long?): String {
        if (value == null) return ""
        // With leading zeros the pattern has as many zeros as the typed fraction, e.g. value 5
        // from "005" uses "000" to give back "005".
        return (if (fractionStartsWithZero) {
            val strValue = value.toString()
            var grouppingPattern = StringBuilder()
            var len = maxOf(fractionLength, strValue.length)
            while (len > 0) {
                grouppingPattern.append("0")
                len--
            }
            val friendlyGroupingFormat = DecimalFormat(grouppingPattern.toString())
            friendlyGroupingFormat.isGroupingUsed = true
            friendlyGroupingFormat.groupingSize = 3
            //set custom decimal format symbols
            val customSymbols = DecimalFormatSymbols(Locale.US)
            friendlyGroupingFormat.decimalFormatSymbols = customSymbols
            try {
                friendlyGroupingFormat.format(value)
            } catch (e: IllegalFormatException) {
                e.printStackTrace()
                ""
            }

        } else {
            try {
                decimalFormat.format(value)
            } catch (e: IllegalFormatException) {
                e.printStackTrace()
                ""
            }

        }).trim()
    }

    private fun parseLongOrNull(value: String): Long? {
        // Empty input gives null; digits beyond Long range raise NumberFormatException, which is
        // caught here as an IllegalArgumentException.
        if (value.isEmpty()) {
            return null
        }
        return try {
            java.lang.Long.parseLong(value)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            null
        }

    }

    /**
     * Fills an empty field with "0" when startWithZeroValue is set, then picks the hint, then
     * normalizes the fraction when focus leaves.
     */
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        var editableHint = mEditText.text
        if ((editableHint == null || editableHint.isEmpty()) && startWithZeroValue) {
            mEditText.setText("0")
        }
        editableHint = mEditText.text
        if (mIsDoubleHintEnable && !hasFocus && (editableHint == null || editableHint.isEmpty())) {
            setHint(hint)
        } else if (mIsDoubleHintEnable) {
            setHint(topHint)
        }
        if (!hasFocus) {
            // Only a non-zero value with a point is rewritten; whole amounts stay as typed.
            if (moneyValue != BigDecimal.ZERO && moneyValueString.contains(".")) {
                // The rewrite runs between unsubscribeTextChanges and resubscribeTextChanges.
                unsubscribeTextChanges()
                val decs = moneyValueString
                val decimal = decs.indexOf(".")
                val dec = decs
                        .substring(decimal, decs.length)
                // A fraction of exactly ".0" is dropped by cutting the text before its point, so
                // "$12.0" becomes "$12".
                if (dec == ".0") {
                    mEditText.setText(mEditText.text
                            ?.subSequence(0, mEditText.text!!.indexOf("."))
                            ?.toString())
                } else {
                    // Other fractions are shown with two places, so "12.5" becomes "12.50"; this
                    // string carries no symbol.
                    val text = String.format(Locale.US, "%.2f",
                            moneyValue)
                    mEditText.setText(text)

                    // Without a symbol, the padded string becomes formattedValue and gets the
                    // smaller fraction spans.
                    if (moneySymbol.isEmpty()) {
                        formattedValue = text
                        applySymbolSpans()
                    }
                }
                resubscribeTextChanges()
            }
        } else {
            // Posted so the cursor moves to the end after the view has handled the focus change.
            mEditText.post { mEditText.setSelection(mEditText.text?.length ?: 0) }

            if (mErrorText.text.isNotEmpty() && clearErrorOnFocus) {
                error = null
            }
        }
    }


    /**
     * Overwrites the field with the symbol plus currentValue, which replaces any amount already
     * typed.
     */
    fun setCurrencySymbol(symbol: String) {
        moneySymbol = symbol

        if (moneySymbol != null) {
            mEditText.setText("$moneySymbol${currentValue}")
        }
    }

    /**
     * Affects only whether a result that is just the symbol is cleared in afterTextChanged.
     */
    fun setHasSymbol(flag: Boolean) {
        hasSymbol = flag
    }

    fun setIsStartWithZeroValue(startWithZeroValue: Boolean) {
        this.startWithZeroValue = startWithZeroValue
    }
}
