/*
 * Wraps a single non-null Hebrew party name string in a small immutable holder.
 */
package com.ralraro.response.loan.wso2

class PartyNameAssessment(val hebrew: String) {}
