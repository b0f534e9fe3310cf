/*
 * Holds an account id model and a credit product code model, both required.
 */
package com.ralraro.requests.loan.wso2

class LoanStartRequestBodyWSO2(
    var accountId: AccountIdRequestModelWSO2,
    var creditProductUniqueCode: CreditProductUniqueCodeRequestModelWSO2
)
