/*
 * Carries phone number, prefix, message indication and product id, and systemCode defaults to 99.
 */
package com.ralraro.requests.loan

class SaveRequestBody(
    var phoneNumber: String?,
    var phoneNumberPrefix: String?,
    var messageReceiveIndication: String?,
    var creditProductId: String?,
    val systemCode: Int? = 99
)
