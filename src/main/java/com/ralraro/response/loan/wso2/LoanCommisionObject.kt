/*
 * Plain value holder for loan commission fields; each field is nullable and defaults to null.
 */
package com.ralraro.response.loan.wso2

data class LoanCommisionObject(
    val collectionCommissionCode: Int? = null,
    val collectionCharge: Int? = null,
    val isDiscountAvailable: Boolean? = null,
    val isHandlingChargeCodeDefined: Boolean? = null,
    val handlingCharge: Int? = null,
)
