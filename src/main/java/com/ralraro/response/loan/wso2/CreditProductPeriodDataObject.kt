/*
 * Period settings: payment type code, month range, and whether the minimum or maximum bound is
 * flexible.
 */
package com.ralraro.response.loan.wso2

data class CreditProductPeriodDataObject(
    var paymentPeriodTypeCode: Int? = null,
    var periodRangeInMonth  : MinMaxInt  ?   = null,
    var isFlexibleMinPeriod  : Boolean ? =null,
    var isFlexibleMaxPeriod : Boolean ? =null

)
