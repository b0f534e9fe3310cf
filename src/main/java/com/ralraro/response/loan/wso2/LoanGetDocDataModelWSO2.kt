/*
 * Wraps the document stream as a nullable String, default null.
 */
package com.ralraro.response.loan.wso2

data class LoanGetDocDataModelWSO2 (val docStream:String? = null)
