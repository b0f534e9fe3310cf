/*
 * Pairs a payment type's numeric code with its text description; both are mutable and may be null.
 */
package com.ralraro.response.repayment

data class ValuesItem(

        var paymentTypeCode: Int? = null,
        var paymentTypeDescription: String? = null

)
