/*
 * A currency input field that rewrites its own text after every edit. afterTextChanged strips the
 * symbol, splits the text at the dot into whole and fraction digits, caps the fraction at
 * decimalDigits, groups the whole part with commas and writes the result back, either plain or
 * with the symbol and cents shrunk by spans. formattedText keeps the last written value, so the
 * nested afterTextChanged call caused by that write returns at once. readAttributes must run
 * before setup, because setup reads maxLength, hasDecimals, startWithZero and initialValue. On
 * focus loss, decimal amounts are rewritten to two places, and moneyValue and moneyValueString
 * read the number back out of the displayed text.
 */
package com.branotec.utils.widgets

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.RelativeSizeSpan
import android.util.AttributeSet
import android.view.View
import common.ui.kit.StyleableRes
import common.ui.kit.ext.toDp
import io.reactivex.subjects.PublishSubject
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.IllegalFormatException
import java.util.Locale
import java.util.regex.Pattern

open class CurrencyEditText(context: Context, attrs: AttributeSet) : BaseCurrencyEditText(context, attrs), TextWatcher, View.OnFocusChangeListener {
    /**
     * Set in afterTextChanged when the typed text holds a dot; it decides whether a fraction part
     * is appended to formattedText.
     */
    private var hasDecimalPoint = false
    /**
     * True when the fraction has two or more digits and starts with 0, so formatAmount pads with
     * zeros instead of losing them.
     */
    private var leadingZeroDecimal = false
    private var initialValue = 0
    var startChanged=0
    var deleteAction = false

    private var clearErrorOnFocus=true
    /**
     * The last text this widget wrote; afterTextChanged compares against it to skip its own
     * rewrites.
     */
    private var formattedText = ""
    private var maxLength = 15
    private var decimalDigits: Int = 2
    private var hasSymbol = true

    private var hasDecimals = true
    private var useSymbolSpan = true
    private var defaultValue = "5000"

    private lateinit var decimalFormat: DecimalFormat
    private lateinit var moneySymbol: String

    private var startWithZero = true
    /**
     * True while the whole part is zero; it allows one removal of the starting zero when a second
     * digit arrives.
     */
    var startState = true
    /**
     * Emits the raw text on every onTextChanged, including the widget's own rewrites.
     */
    val mOnTextChanged: PublishSubject<String> = PublishSubject.create()

    var prevString = ""

    init {
        readAttributes(context, attrs)
        setup()
    }

    /**
     * Shrinks the first moneySymbol.length characters, and everything from the first dot to the
     * end, to 70% size.
     */
    private fun applyStyledText(){
        val builder = SpannableStringBuilder()
        val spanString = SpannableString(formattedText)
        spanString.setSpan((RelativeSizeSpan(0.7f)), 0, moneySymbol.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)// Change the size of the unit
        val indexOfDot = formattedText.indexOf(".")
        if (indexOfDot != -1) {
            //Need to reduce the font of the cents
            spanString.setSpan((RelativeSizeSpan(0.7f)), indexOfDot, formattedText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        }
        builder.append(spanString)

        // Setting the text fires afterTextChanged again, which stops because the characters equal
        // formattedText.
        mEditText.text = builder // Need to set the text with the styled

    }

    /*
* format the decimal part of the amount, keeping its leading zeros
*/
    private fun formatAmount(lng: Long?): String {
        // With leadingZeroDecimal, a pattern of one more zero than the digit count keeps the lost
        // zero: "05" parsed to 5 gives pattern "00" and prints "05", where decimalFormat would
        // print "5" and turn 1.05 into 1.5.
        if (lng == null)
            return ""
        var formatted = ""

        //Put the leading Zero's in the format
        if (leadingZeroDecimal) {
            val digits = lng.toString().length + 1
            val sb = StringBuilder()
            for (i in 0 until digits) {
                sb.append("0")
            }
            val format = DecimalFormat(sb.toString())
            format.isGroupingUsed = true
            format.groupingSize = 3
            format.decimalFormatSymbols = DecimalFormatSymbols(Locale.US)

            try {
                formatted = format.format(lng)
            }
            catch (e: IllegalFormatException) {
                e.printStackTrace()
            }

        }
        else {

            try {
                formatted = decimalFormat.format(lng)
            }
            catch (e: IllegalFormatException) {
                e.printStackTrace()
            }
        }
        return formatted.trim()
    }

    private fun extractNumber(str: String): String {
        // Joins every signed-number match, so grouping commas are dropped: "₪1,234.50" matches "1"
        // and "234.50", giving "1234.50".
        val m = Pattern.compile("-*\\d+(\\.\\d+)?").matcher(str)//Matches negative and positive signed numbers
        val builder = StringBuilder()
        while (m.find())
            builder.append(m.group())
        return builder.toString()
    }

    private fun extractDigits(str: String?): String {
        // Keeps only digit runs, so "1,2a3" gives "123"; the input must not be null.
        val pattern = Pattern.compile("(\\d+)")
        val matcher = pattern.matcher(str!!)
        val stringBuilder = StringBuilder()
        while (matcher.find())
            stringBuilder.append(matcher.group())
        return stringBuilder.toString()
    }

    /**
     * Param can be null, in which case an empty string is returned
     */
    private fun formatInteger(lng: Long?): String {
        // decimalFormat groups by three with US symbols, so 1234567 becomes "1,234,567".
        if (lng == null)
            return ""
        var formatted = ""
        try {
            formatted = decimalFormat.format(lng)
        }
        catch (e: IllegalFormatException) {
            e.printStackTrace()
        }

        return formatted
    }

    private fun readAttributes(context: Context, attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, StyleableRes.CurrencyEditText)
        initialValue = typedArray.getInteger(StyleableRes.CurrencyEditText_initialValue, 0)
        maxLength = typedArray.getInteger(StyleableRes.CurrencyEditText_maxLength, 15)
        decimalDigits = typedArray.getInteger(StyleableRes.CurrencyEditText_decimalDigits, 2)
        hasSymbol = typedArray.getBoolean(StyleableRes.CurrencyEditText_hasSymbol, true)
        startWithZero = typedArray.getBoolean(StyleableRes.CurrencyEditText_startWithZero, true)
        clearErrorOnFocus=typedArray.getBoolean(StyleableRes.CurrencyEditText_clearErrorOnFocus, true)
        useSymbolSpan=typedArray.getBoolean(StyleableRes.CurrencyEditText_useSymbolSpan, true)
        // A negative attribute is clamped to 0, which turns off decimals and leaves the keyboard
        // without the decimal flag.
        decimalDigits = if (decimalDigits < 0) 0 else decimalDigits
        hasDecimals = decimalDigits > 0
        typedArray.recycle()
    }

    private fun setup() {
        val inputType = if (hasDecimals) InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL else InputType.TYPE_CLASS_NUMBER

        mEditText.onFocusChangeListener = this
        mEditText.inputType = inputType
        mEditText.addTextChangedListener(this)
        // The length limit counts every character shown, including the symbol and grouping commas.
        mEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        moneySymbol = if (hasSymbol) "₪" else ""
        decimalFormat = DecimalFormat()
        decimalFormat.groupingSize = 3
        decimalFormat.decimalFormatSymbols = DecimalFormatSymbols(Locale.US)
        // The watcher is already attached, so this "0" passes through afterTextChanged and gets
        // the symbol.
        if (startWithZero && initialValue == 0) {
            mEditText.setText(initialValue.toString())
        }
        // After a clear event this watcher is removed, and later input is no longer reformatted.
        mComposites.add(getOnClearEvent().subscribe {
            it.removeTextChangedListener(this)
        })
        updateAccessibility()
        mEditText.setPadding(6.toDp() + 10.toDp(), 8.toDp(), 0, (-3).toDp())
    }

    private fun parseLongOrNull(str: String): Long? {
        // Because callers pass only digits, a parse fails only on overflow past Long range; the
        // exception is printed and null returned.
        return if (str.isNotEmpty()) {
            try {
                str.toLong()
            }
            catch (e: IllegalArgumentException) {
                e.printStackTrace()
                null
            }
        }
        else null
    }

    override fun afterTextChanged(s: Editable) {
        val value = s.toString()
        // This equality check ends the recursion caused by the widget writing formattedText back
        // into the field.
        if (TextUtils.isEmpty(value) || TextUtils.equals(formattedText, s))
            return

        // A dot right after the symbol, with no whole digits, resets the field.
        if (moneySymbol.isNotEmpty() && value.contains("$moneySymbol.")) {
            setText("")
            return
        }

        if (TextUtils.equals(s, ".")) {

            setText("")
            return
        }
        var canonical = value.replace(moneySymbol, "")//take off the currency symbol
        // Trailing empty pieces are dropped, so "12." gives ["12"] and size 1 still sets
        // hasDecimalPoint from the dot, while "12.5" gives ["12", "5"].
        val array = canonical.split(Regex("\\.")).dropLastWhile { it.isEmpty() }.toTypedArray()
        var intStr = ""
        var decStr = ""
        when (array.size) {

            0 -> {
                intStr = canonical
            }
            1 -> {
                intStr = array[0]
                hasDecimalPoint = canonical.indexOf(".") > 0
            }
            2 -> {
                intStr = array[0]
                decStr = array[1]
                hasDecimalPoint = canonical.contains(".")
            }
        }

        intStr = extractDigits(intStr)
        // Handles a digit typed before the starting zero. replace removes every "0", so "50"
        // becomes "5".
        if (startState && intStr.length == 2 && intStr[1] == '0') {
            intStr = intStr.replace("0", "")//remove the leading zero for whole numbers
            startState = false
        }

        decStr = extractDigits(decStr)
        // Truncates the fraction: "1.234" with two decimal digits keeps "23".
        if (hasDecimals && decStr.length >= decimalDigits)//limit the length
            decStr = decStr.substring(0, decimalDigits)

        if (decStr.length > 1) {
            val leadVal = decStr.substring(0, 1)
            leadingZeroDecimal = TextUtils.equals(leadVal, "0")
        }
        else if (decStr.length <= 1) {
            leadingZeroDecimal = false
        }
        val wholeNumber = parseLongOrNull(intStr)
        val decimalNum = parseLongOrNull(decStr)
        if (wholeNumber != null) {
            // Re-arms startState whenever the whole part parses to zero.
            startState = wholeNumber == 0L
        }

        // "₪1234.05" becomes "₪1,234.05"; "1234." gives an empty fraction, so the trailing dot
        // stays while the user types.
        formattedText = if (hasDecimalPoint && hasDecimals) {
            "$moneySymbol${formatInteger(wholeNumber)}.${formatAmount(decimalNum)}"
        }
        else {
            "$moneySymbol${formatInteger(wholeNumber)}"
        }
        if(useSymbolSpan) {
            applyStyledText()
        }else{
            mEditText.setText(formattedText)
        }
        // When decimals and a symbol are on, a result under two characters means no digits remain,
        // so the field is emptied.
        if(hasDecimals&&formattedText.length <2&&hasSymbol) {
            mEditText.text = null
        }
        // onTextChanged compares against this value to flag deletions.
        prevString=formattedText

    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // Records the caret position before each edit in startChanged.
        startChanged = mEditText.selectionStart
    }

    val moneyValue: BigDecimal
        get() {
            // Example: "₪1,234.50" gives 1234.50; empty text or text without digits gives zero.
            val str = getText()
            val num = extractNumber(str)
            return if (TextUtils.isEmpty(str) || TextUtils.isEmpty(num))
                BigDecimal.ZERO
            else
                BigDecimal(num)
        }

    val moneyValueString: String
        get() {
            // Returns the same extracted string as moneyValue, or "0.0" when nothing is found.
            val str = getText()
            val num = extractNumber(str)
            return if (TextUtils.isEmpty(str) || TextUtils.isEmpty(num))
                "0.0"
            else
                num
        }

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        // With startWithZero, an empty field is refilled with "0" on every focus change, in either
        // direction.
        if (mEditText.text.isNullOrEmpty() && startWithZero)
            mEditText.setText("0")
        if (mIsDoubleHintEnable && !hasFocus && mEditText.text.isNullOrEmpty()) {
            hint = hint
        }
        else if (mIsDoubleHintEnable) {
            hint = getTopHint()
        }
        if (!hasFocus) {
            // Only values whose extracted number contains a dot are rewritten, between
            // pauseTextChanges and resumeTextChanges.
            if (moneyValue != BigDecimal.ZERO && moneyValueString.contains(".")) {
                pauseTextChanges()
                val decimalStart = moneyValueString.indexOf(".")
                val decimalEnd = moneyValueString.length
                val afterDecimal = moneyValueString.substring(decimalStart, decimalEnd)

                // A fraction of exactly ".0" is cut at the dot, so "₪12.0" shows "₪12". Other
                // fractions are printed with two places and no grouping, so 1234.5 becomes
                // "1234.50".
                if (afterDecimal == ".0")
                    mEditText.setText(mEditText.getText()?.subSequence(0, mEditText.getText()!!.indexOf("."))?.toString())
                else {
                    mEditText.setText(String.format(Locale.US, "%.2f", moneyValue))
                    if (moneySymbol.isEmpty()) {
                        applyStyledText()
                    }
                }
                resumeTextChanges()
            }
        }
        else {
            // Posted so the caret moves to the end after focus handling is done.
            mEditText.post {
                mEditText.setSelection(mEditText.text?.length?:0)
            }
            val errorText = mErrorText.getText()
            if (errorText.isNotEmpty()&&clearErrorOnFocus) {
                setError(null)
            }
        }
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        // Keeps the caret at the end; deleteAction is true when the new text is shorter than the
        // last formatted text.
        mEditText.setSelection(mEditText.text?.length?:0)
        deleteAction = (charSequence ?: "").length < prevString.length
        mOnTextChanged.onNext(charSequence.toString())
    }

    /**
     * @param symbol Set a currency symbol
     */

    fun setCurrencySymbol(symbol: String) {
        // The written text passes through afterTextChanged, which formats it with the new symbol.
        moneySymbol = symbol
        mEditText.setText("$moneySymbol$initialValue")
    }

    fun setHasSymbol(flag: Boolean) {
        // Only changes the symbol used by later formatting; the current text is not rewritten
        // here.
        this.hasSymbol = flag
        moneySymbol = if (flag) "₪" else ""
    }

    fun setIsStartWithZeroValue(startWithZeroValue: Boolean) {
        this.startWithZero = startWithZeroValue
    }

    companion object
}
