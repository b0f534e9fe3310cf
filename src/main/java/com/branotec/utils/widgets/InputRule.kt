package com.branotec.utils.widgets

/**
 * A rule a BaseEditText applies to its text: a length limit, a validator (with the error it shows
 * when the text fails), a pattern or a custom check.
 */
sealed class InputRule {
    open class Length(val length: Int) : InputRule()

    class MaxLength(length: Int) : Length(length)

    /** validate returns true for valid text. */
    open class Validator(val validate: (String) -> Boolean, val errorMessage: String? = null) : InputRule()

    class Required : Validator({ it.isNotEmpty() })

    /** At most length characters; longer text fails with the message. */
    class Filter(length: Int, message: String) : Validator({ it.length <= length }, message)

    class Pattern(val regex: Regex) : InputRule()

    class Custom(val rule: (String) -> Boolean) : InputRule()
}
