/*
 * Pulls a numeric verification code out of an SMS body. It first tries fixed (start, length)
 * slices from the SMS formats held in StaticFileStore. It then falls back to the digits after a
 * separator character. If neither finds a number, findCode throws a ParseException, so callers of
 * parseSmsCode must handle it.
 */
package com.valvinia.payments.paymentsapp.errors2

import com.valvinia.payments.paymentsapp.session.StaticFileStore
import java.text.ParseException

class SmsCodeParser(
        private val smsText: String?
) {

    @Throws(ParseException::class)
    fun parseSmsCode(): String {
        return findCode()
    }

    @Throws(ParseException::class)
    fun findCode(ranges: List<Pair<Int, Int>>? = getSmsFormatRanges(),
                 separationJustAfterCode: Char = ':'): String {
        // Each pair is (start index, length); the first slice that parses to a number of exactly
        // that length wins. With "Code 012345", a 6-digit slice "012345" is returned as written,
        // leading zero included.
        ranges?.forEach { range ->
            try {
                // substring throws when a slice runs past the text, for example range (20, 6) on a
                // 10-character SMS; the catch below skips that range.
                val expectedDigitsString = smsText?.substring(range.first, range.first + range.second)?.trim()
                val expectedDigitsCount = range.second
                val number = expectedDigitsString?.toIntOrNull()
                number?.let {
                    // The length and all-digits checks reject a sign character and slices that
                    // shrink on trim: range (0, 6) on "12345 ok" trims to "12345", whose length 5
                    // is not 6.
                    if (expectedDigitsString != null && expectedDigitsString.length == expectedDigitsCount &&
                            expectedDigitsString.all { c -> Character.isDigit(c) }) return expectedDigitsString
                }
            } catch (e: Exception) {

            }
        }

        return parseCodeAfter(separationJustAfterCode) ?: throw ParseException("בבקשה להכניס את קוד האימות בצורה ידנית", 0)
    }

    fun parseCodeAfter(
            separationJustAfterCode: Char
    ): String? {
        val theText = smsText ?: return null
        // A missing separator gives -1, so the scan starts at index 0.
        val separatorIndex = theText.indexOf(separationJustAfterCode)
        val codeStartingIndex = separatorIndex + 1
        var theString = theText.substring(codeStartingIndex).trim()
        // Keeps only the leading run of digits, as written: ": 04821 is" gives "04821".
        for (i in 0 until theString.length) {
            val theChar = theString[i]
            if (Character.isDigit(theChar)) continue
            theString = theString.substring(0, i)
            break
        }
        // An empty run, or one too long for Int, such as 11 digits, gives null.
        return theString.takeIf { it.toIntOrNull() != null }
    }

    companion object {
        fun getSmsFormatRanges(): List<Pair<Int, Int>>? {
            // With no Android file stored, this returns null and findCode goes straight to the
            // separator fallback.
            return if (StaticFileStore.getAndroidFile() != null)
                StaticFileStore.getAndroidFile().smsFormatsList?.map { Pair(it.index, it.length) }
            else null
        }
    }
}
