/*
 * Request body holding only a mutable population type, null by default.
 */
package com.ralraro.requests.loan.wso2

class GetCreditProposalsBodyWSO2(
    var populationType: String? = null
)
