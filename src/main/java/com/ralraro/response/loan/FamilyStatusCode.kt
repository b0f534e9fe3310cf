/*
 * Holds a nullable numeric code and a nullable list of values.
 */
package com.ralraro.response.loan

data class FamilyStatusCode(
    val code : Int? = null,
    val values : List<ValuesItem>? = null
)
