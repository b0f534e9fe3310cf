/*
 * Holds a required code string and a description that defaults to null.
 */
package com.ralraro.requests.loan.wso2

class LoanPurposeCodeRequestModelWSO2 (
    var code: String,
    var desc: String? = null)
