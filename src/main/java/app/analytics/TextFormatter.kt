package app.analytics

import java.math.RoundingMode
import java.text.DecimalFormat

fun String.formatTemplate(vararg params: String): String {
    var text: String = this
    for(param in params) {
        // Each param fills the next "%@" in turn.
        text = text.replaceFirst("%@", param)
    }
    return text
}
/**
Formats with at most the given number of fraction digits, rounding down,
e.g. 1.3125 with 2 digits gives 1.31.
 */
fun Double.formatFloor(digits : Int) : String{
    val builder = StringBuilder("#.")
    // With zero or negative digits the pattern stays "#." and the result has no fraction digits.
    if(digits > 0){
        for(i in 0 until digits){
            builder.append("#")
        }
    }
    val finalPattern = builder.toString()
    val twoDecimalNFormat = DecimalFormat(finalPattern)
    // FLOOR rounds toward negative infinity, so -1.315 with 2 digits gives -1.32.
    twoDecimalNFormat.roundingMode = RoundingMode.FLOOR
    return twoDecimalNFormat.format(this)
}
