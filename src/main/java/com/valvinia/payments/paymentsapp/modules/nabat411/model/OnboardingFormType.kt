/*
 * Lists the onboarding form steps and maps each one to its intro and outro animation asset file
 * names, a FAQ type, and whether a continue button is shown.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.model

enum class OnboardingFormType {
    Name,
    BirthDay,
    Address,
    Gender,
    Usage,
    Email;

    fun getAnimationIntro(): String {
        return when (this) {
            Name -> "1_ID_intro.json"
            BirthDay -> "2_birthday_intro.json"
            Address -> "3_address_intro.json"
            Gender -> "4_id_card_intro.json"
            Usage -> "5_usage_filled_intro.json"
            Email -> "6_usage_filled_intro.json"
        }
    }

    fun getAnimationOutro(): String {
        return when (this) {
            Name -> "1_ID_outro.json"
            BirthDay -> "2_birthday_outro.json"
            Address -> "3_address_outro.json"
            Gender -> "4_id_card_outro.json"
            Usage -> "5_usage_filled_outro.json"
            Email -> "6_usage_filled_outro.json"
        }
    }

    /**
     * Every step returns 0.
     */
    fun getFaqType():Int{
     return when (this) {
            Name,
            BirthDay,
            Address,
            Gender,
            Usage,
            Email -> 0
        }
    }
    /**
     * The when is exhaustive with no else, so a new step must be given a value here. Address,
     * Gender and Usage return false.
     */
    fun shouldShowContinueButton(): Boolean {
        return when (this) {
            Name, BirthDay, Email -> true
            Address, Gender, Usage -> false
        }
    }
}
