/*
 * Extensions over DateConverter: dd.MM.yyyy text becomes a yyyyMMdd Int, and yyyyMMdd text becomes
 * dd.MM.yyyy display text.
 */
package legal.pdf

fun String.parseDateToApi(): Int {
    return DateConverter().parseDateToInt(
        this,
        "dd.MM.yyyy",
        "yyyyMMdd"
    )
}

fun String.formatDateForDisplay(): String {
    return DateConverter().formatDate(
        this,
        "yyyyMMdd",
        "dd.MM.yyyy"
    )
}
