/*
 * Exposes a form's OnboardingField list with checks for completeness and validity.
 */
package com.valvinia.payments.paymentsapp.modules.nabat411.model

import java.util.ArrayList

interface IOnboardingFormTypeOperations {
    fun isValidForm(): Boolean
    fun allFieldsAreFilled(): Boolean
    fun getItems(): ArrayList<OnboardingField>
}
