/*
 * Holds a non-null party name in Hebrew and English; as a plain class, equality is by reference.
 */
package com.ralraro.response.loan.wso2

class PartyNameResponse(val hebrew: String, val english: String) {
}
