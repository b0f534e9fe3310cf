/*
 * Phone number field that can insert a dash between the prefix and the subscriber number as the
 * user types, caps the length and reports completion through two callbacks. Each edit runs
 * onTextChanged in three steps: dash formatting (only when displayedWithDash is set), then the
 * length limit and callbacks (only when both callbacks are set), then the base handler. Setting
 * phonePrefixes switches both dash insertion and parsing from a fixed three-digit prefix to the
 * given list. getPhoneParts and getUnformattedText read the number back, and setTextFilter reuses
 * the length limit that onTextChanged chose last.
 */
package com.branotec.utils.widgets

import android.text.InputFilter
import java.util.regex.Pattern

open class PhoneEditText protected constructor() :
    BaseEditText(null, null) {

    var onPhoneComplete: (() -> Unit)? = null
    var onPhoneIncomplete: (() -> Unit)? = null
    private var displayedWithDash: Boolean = false
    private var previousLength: Int = 0
    private var filterType: Int = 0
    private var phonePrefixes: ArrayList<String>? = null

    fun insertDashAt(s: String, phoneDelimiter: Int): String {
        // Splits at the given index, so "054" with 3 gives "054-"; the index must lie within
        // 0..length.
        return "%s-%s".format(
            s.substring(0, phoneDelimiter),
            s.substring(phoneDelimiter, s.length)
        )
    }

    fun insertDashAfterThree(s: String): String {
        // For example, "0541" becomes "054-1"; the text needs at least three characters.
        return "%s-%s".format(
            s.substring(0, 3),
            s.substring(3, s.length)
        )
    }

    /**
     * Cuts to the original length minus one after dropping dashes, so "054-" gives "054".
     */
    private fun trimLastDigit(s: String) = s.removeDashes().substring(0, s.length - 1)
    private fun String.removeDashes(): String = replace("-", "")


    /**
     * With prefixes ["050", "052"] this builds ^((?:050)|(?:052))-?([1-9][0-9]{6})$, and the
     * counter keeps a bar off the last alternative. Group 1 is the prefix and group 2 is seven
     * digits not starting with zero.
     */
    private val phoneRegex: String
        get() = if (this.phonePrefixes != null) {
            val builder = StringBuilder()
            builder.append("^(")

            var i = 0

            phonePrefixes?.forEach {
                builder.append("(?:${it})")
                i++

                if (i != phonePrefixes?.size) {
                    builder.append("|")
                }
            }

            builder
                .append(")")
                .append("-?")
                .append("([1-9][0-9]{6})")
                .append("$")
                .toString()
        } else {
            "^([0-9]{3})-?([0-9]{7})$"
        }

    override fun onTextChanged() {
        val length = text.length
        val text = text
        if (displayedWithDash) {
            when {
                // A shrinking length means a deletion: when deleting leaves "054-", the dash goes
                // too, giving "054" with the cursor at 3, taken from the length before setText.
                previousLength > length -> {
                    if (length == 4 && text.contains("-")) {
                        setText(trimLastDigit(text))
                        mEditText.setSelection(text.length - 1)
                    }
                }
                // Once prefixes are set, any text without a dash stops here even if it matches
                // none, so the three-digit rule below applies only without prefixes; a text equal
                // to a prefix gets the dash appended.
                phonePrefixes != null && !text.contains("-") -> {
                    if (phonePrefixes?.contains(text) == true) {
                        setText(insertDashAt(text, text.length))
                        mEditText.setSelection(text.length + 1)
                    }
                }
                // "0541" becomes "054-1" and the cursor moves to 5, after the typed digit.
                length == 4 && !text.contains("-") -> {
                    setText(insertDashAfterThree(text))
                    mEditText.setSelection(text.length + 1)
                }
            }
        }

        // Kept so the next call can tell a deletion from an insertion.
        previousLength = length
        if (onPhoneComplete != null && onPhoneIncomplete != null) {
            // The dash takes one character, so the maximum length is 11 with a dash and 10
            // without; both limits describe the same ten-digit number. The limit replaces the
            // previous one, as a stacked 10 would refuse the dashed number's last digit.
            filterType = if (text.contains("-")) {
                11
            } else {
                10
            }
            mEditText.filters = mEditText.filters.filterNot { it is InputFilter.LengthFilter }
                .toTypedArray() + InputFilter.LengthFilter(filterType)
            // Completion counts characters, not the pattern: "054-1234567" (11) and "0541234567"
            // (10) both count as complete.
            if (text.contains("-") && length >= 11) {
                onPhoneComplete?.invoke()
            } else if (!text.contains("-") && length >= 10) {
                onPhoneComplete?.invoke()
            } else {
                onPhoneIncomplete?.invoke()
            }
        }

        super.onTextChanged()
    }

    fun getFormattedText() = text

    fun setFormattedText(value: String) {
        setText(value)
    }

    /**
     * A dashed text is split at every dash, so "054-1234567" gives ["054", "1234567"]. Otherwise
     * the text is matched against the prefix pattern, or, without prefixes, against
     * three-plus-seven digits and then two-plus-seven digits; "021234567" gives ["02", "1234567"].
     * The undashed path always returns two entries, both empty when nothing matches.
     */
    fun getPhoneParts(): List<String> {
        val strings: MutableList<String> = mutableListOf()

        return if (getFormattedText().contains("-")) {
            getFormattedText().split("-")
        } else {
            if (phonePrefixes != null) {
                val matched = Pattern.compile(phoneRegex).matcher(getFormattedText())
                if (matched.matches()) {
                    strings.add(matched.group(1))
                    strings.add(matched.group(2))
                } else {
                    strings.add("")
                    strings.add("")
                }
            } else {
                with(Pattern.compile("([0-9]{3})-?([0-9]{7})$").matcher(getFormattedText())) {
                    if (matches()) {
                        strings.add(group(1))
                        strings.add(group(2))
                    } else {
                        with(Pattern.compile("([0-9]{2})-?([0-9]{7})$").matcher(getFormattedText())) {
                            if (matches()) {
                                strings.add(group(1) ?: "")
                                strings.add(group(2) ?: "")
                            } else {
                                strings.add("")
                                strings.add("")
                            }
                        }
                    }
                }

            }
            strings
        }
    }

    fun getUnformattedText(): String = getFormattedText().removeDashes()

    fun setIsDisplayedWithDash(isDisplayedWithDash: Boolean) {
        displayedWithDash = isDisplayedWithDash
    }

    fun setTextFilter(message: String) {
        // filterType holds whatever the last onTextChanged chose, 11 or 10, and stays 0 until a
        // change runs with both callbacks set.
        setFilter(arrayOf(InputRule.Filter(filterType, message)))
    }

    fun setPhonePrefix(phonePrefix: ArrayList<String>) {
        // The list is stored as passed, not copied.
        phonePrefixes = phonePrefix
    }

}
