/*
 * One combo option with risk value, code, text and order; none nullable.
 */
package com.ralraro.response.loan.wso2

class ComboDataResponse(
    val questionRiskValue : Int ,
    val questionValueCode : Int ,
    val questionValueDescription : String,
    val comboOrder : Int

)
