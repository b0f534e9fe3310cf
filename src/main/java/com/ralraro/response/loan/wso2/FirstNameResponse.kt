/*
 * Holds a first name in both Hebrew and English, each required.
 */
package com.ralraro.response.loan.wso2

class FirstNameResponse(
        val hebrew: String,
        val english: String

)
