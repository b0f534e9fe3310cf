/*
 * Each credential check needs InputValidator.isValidFormat plus an inclusive length range: 8 to 14
 * for passwords and 6 to 14 for user names.
 */
package app.analytics

import app.core.validation.InputValidator

fun isValidPassword(password: String): Boolean {
    return InputValidator.isValidFormat(password) && password.length >= 8 && password.length <= 14
}

fun isValidUserName(userName: String): Boolean {
    return InputValidator.isValidFormat(userName) && userName.length >= 6 && userName.length <= 14
}

fun isValidCredentials(userName: String, password: String): Boolean {
    return isValidUserName(userName) && isValidPassword(password)
}
