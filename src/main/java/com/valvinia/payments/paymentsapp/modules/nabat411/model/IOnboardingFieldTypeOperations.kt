package com.valvinia.payments.paymentsapp.modules.nabat411.model

/**
 * Per-field-type text, keyboard and length settings for an onboarding input.
 */
interface IOnboardingFieldTypeOperations {
    fun getTitle(): String
    fun getPlaceholder(): String
    fun getSubTitle(): String
    fun getValidationError(input: String): String
    fun getError(): String
    fun shouldCheckValidationOnTextChange(): Boolean
    fun getImeAction(): Int
    fun getKeyboardType(): Int
    fun getMaxCharacterLength(): Int
}
