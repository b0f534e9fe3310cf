/*
 * Describes one onboarding form field: its display texts, input validation, keyboard type, IME
 * action and length limit.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.model

interface IOnboardingFieldTypeOperations {
    val title: String
    val placeholder: String
    val subTitle: String
    fun getValidationError(input: String): String?
    val error: String
    fun shouldCheckValidationOnTextChange(): Boolean
    val imeAction: Int
    val keyboardType: Int
    val maxCharacterLength: Int
}
