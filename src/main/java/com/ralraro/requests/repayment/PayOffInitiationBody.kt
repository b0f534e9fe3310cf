/*
 * Groups four nullable string codes: detailed account type, united credit type, credit currency
 * and credit serial number.
 */
package com.ralraro.requests.repayment

class PayOffInitiationBody(
    var detailedAccountTypeCode: String?,
    var unitedCreditTypeCode: String?,
    var creditCurrencyCode: String?,
    var creditSerialNumber: String?
)
