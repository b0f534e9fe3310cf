/*
 * Holds one required boolean switch, unlike the nullable string switch in
 * ExecutePayoffRequestBody, which defaults to "1".
 */
package com.ralraro.requests.repayment.wso2

class RepaymentDoneInputResponse(
    var partyAcceptationExistanceSwitch: Boolean
)
