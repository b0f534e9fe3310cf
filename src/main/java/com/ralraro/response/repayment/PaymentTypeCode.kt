/*
 * Holds an optional numeric code with its list of payment type entries, each carrying a code and
 * description.
 */
package com.ralraro.response.repayment

data class PaymentTypeCode(
        var code: Int? = null,
        var values: List<ValuesItem>? = null) {

}
