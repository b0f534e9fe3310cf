package com.branotec.utils.text

import java.text.DecimalFormat

object StringFormatUtils {
    /** Fills the template's format specifiers with the values. */
    @JvmStatic
    fun format(template: String, vararg values: Any?): String = String.format(template, *values)

    /** A number written with thousands separators, e.g. "12500" -> "12,500"; other text is returned as given. */
    @JvmStatic
    fun formatNumber(number: String): String =
        number.toBigDecimalOrNull()?.let { DecimalFormat("#,##0.##").format(it) } ?: number
}
