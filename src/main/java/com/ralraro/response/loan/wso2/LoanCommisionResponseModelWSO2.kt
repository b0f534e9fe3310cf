/*
 * Carries commission code, charge and discount flag, each nullable with a null default.
 */
package com.ralraro.response.loan.wso2

data class LoanCommisionResponseModelWSO2(val collectionCommissionCode: Int? = null,
                                          val collectionCharge: Int? = null,
                                          val isDiscountAvailable: Boolean? = null)
