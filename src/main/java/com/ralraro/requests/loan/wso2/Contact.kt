/*
 * Phone contact data: SMS flag, prefix and number, each defaulting to null.
 */
package com.ralraro.requests.loan.wso2

data class Contact(
    var isSmsRequested: Boolean? = null,
    var phonePrefix: PhonePrefix? = null,
    var phoneNumber: String? = null
)
