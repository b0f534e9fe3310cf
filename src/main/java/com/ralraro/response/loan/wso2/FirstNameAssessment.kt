/*
 * Wraps one required Hebrew first name string, with no English field.
 */
package com.ralraro.response.loan.wso2

class FirstNameAssessment(
        val hebrew: String
)
