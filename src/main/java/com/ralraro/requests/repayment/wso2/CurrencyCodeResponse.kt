package com.ralraro.requests.repayment.wso2

/**
 * The loan's currency code, sent as a nested object.
 */
class CurrencyCodeResponse(
    var code: Int
)
