/*
 * Identifies a loan request by id together with a non-null originating system number.
 */
package com.ralraro.requests.loan

data class BitInitRequestBody(
    val loanRequestId: String,
    val originalSystemId: Int
)
