/*
 * Action type and id are required; submitRequest is read-only and stays null unless passed in.
 */
package com.ralraro.requests.loan.wso2

class POSOnSubmitRequestBodyWSO2 (
    var actionType: String,
    var id: String,
    val submitRequest: SubmitRequestObject? = null
)
