/*
 * Holds three nullable phone strings, and nothing keeps them consistent with each other.
 */
package com.ralraro.response.loan

data class PhoneNumbersItem(
    val phoneNumberIncludePrefix: String? = null,
    val phoneNumberPrefix: String? = null,
    val phoneNumber: String? = null
)
