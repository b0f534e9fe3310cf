package com.branotec.utils.filters

import android.text.InputFilter
import android.text.Spanned

/** The text the field would hold if the edit were accepted. */
private fun resultOf(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): String =
    StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString()

/** Accepts every edit and tells the callback whether the resulting text fails the validator. */
class ValidatorFilter(private val validate: (String) -> Boolean, private val onResult: (Boolean) -> Unit) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        onResult(!validate(resultOf(source, start, end, dest, dstart, dend)))
        return null
    }
}

/** Accepts every edit and tells the callback whether the resulting text matches the pattern. */
class PatternFilter(private val regex: Regex, private val onResult: (Boolean) -> Unit) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        onResult(regex.matches(resultOf(source, start, end, dest, dstart, dend)))
        return null
    }
}

/** Accepts every edit and tells the callback what the custom rule says of the resulting text. */
class CustomFilter(private val rule: (String) -> Boolean, private val onResult: (Boolean) -> Unit) : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        onResult(rule(resultOf(source, start, end, dest, dstart, dend)))
        return null
    }
}

/** Drops characters outside the basic plane (emoji and other surrogate pairs) from typed or pasted text. */
class ExtraFilter : InputFilter {
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val typed = source.subSequence(start, end)
        if (typed.none { Character.isSurrogate(it) }) return null
        return typed.filterNot { Character.isSurrogate(it) }
    }
}
